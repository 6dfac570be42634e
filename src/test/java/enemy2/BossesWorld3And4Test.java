package enemy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import enemies2.RotatingEnemy;
import enemies2.SlidingEnemy;
import screens.GameplayHud;
import testutil.LevelHarness;

/**
 * The bosses of worlds 3 and 4 (enemy2.WalkingEnemy family) in their shipped levels: the player
 * steps on the BossPoint trigger, the intro runs (camera walk, HUD bars, the boss bar filling) and
 * the boss fights with its own attacks; hits bring its health down and its defeat ends the fight.
 */
public class BossesWorld3And4Test {

    /** Actors of the given class on the level's stage (shots and minions join it as they spawn). */
    static int count(LevelHarness level, Class<?> type) {
        return count(level.scene.getCamera().getStage().getRoot(), type);
    }

    static int count(Actor a, Class<?> type) {
        int n = type.isInstance(a) ? 1 : 0;
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) n += count(c, type);
        return n;
    }

    /** Puts the player on the level's BossPoint trigger and waits for the fight (BattleScene phase 3). */
    static <T extends WalkingEnemy> T startFight(LevelHarness level, Class<T> type) throws Exception {
        List<T> bosses = level.actors(type);
        assertEquals(1, bosses.size());
        T boss = bosses.get(0);
        assertTrue("the boss waits for the fight", level.call(boss::isFinished));
        // BossPoint lies at x 11.2..12 (1120 px) on the ground.
        level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(11.6f, 1.7f, 0));
        level.game.until("the fight", () -> level.scene.getPhase() == 3 && !boss.isFinished(), 3000);
        // The boss bar filled to full health during the intro.
        assertEquals(1f, level.call(() -> GameplayHud.instance.healthBar.getValue()), 0.001f);
        // The fight runs frame by frame from here; its random picks (patrol ranges, shot angles) are seeded.
        level.run(() -> MathUtils.random.setSeed(1));
        return boss;
    }

    @Test
    public void snailShootsRollsIgnoresHitsWhileRollingAndItsDefeatEndsTheFight() throws Exception {
        LevelHarness level = LevelHarness.load("boss-snail-3-10", 1, 0, 10);
        try {
            SnailBoss snail = startFight(level, SnailBoss.class);
            // Attack 1: magic shots (SlidingEnemy, ExtraData_1).
            level.game.until("a magic shot", () -> count(level, SlidingEnemy.class) > 0, 600);
            // A hit from the player's weapon between rolls costs health, shown on the boss bar.
            level.run(() -> snail.onHitCountChanged(1));
            assertEquals(9, (int) level.call(() -> snail.getHealth().getValue()));
            assertEquals(0.9f, level.call(() -> GameplayHud.instance.healthBar.getValue()), 0.001f);
            // Attack 2: the roll, firing rotating shots (RotatingEnemy, ExtraData_2); hits are ignored.
            level.game.until("the roll", snail::isSecondAttack, 900);
            level.game.until("a rotating shot", () -> count(level, RotatingEnemy.class) > 0, 600);
            level.run(() -> snail.onHitCountChanged(1));
            assertEquals(9, (int) level.call(() -> snail.getHealth().getValue()));
            // The roll ends dazed; a stomp then costs 50 health: the boss is beaten.
            level.game.until("dazed", () -> (snail.getName() + "_choang").equals(snail.getSpine().mySpine.cur_animation), 1800);
            level.run(() -> {
                Body b = snail.getPhysicsBody(), p = level.scene.getPlayer().getPhysicsBody();
                p.setTransform(b.getPosition().x + 0.5f, b.getPosition().y + 1.4f, 0);
                p.setAwake(true);
            });
            level.game.until("the stomp", () -> snail.getHealth().getValue() <= 0, 120);
            assertTrue(level.call(snail::isDead));
            // The fight ends: the scene stops the boss's attacks and starts the exit walk (phase 4).
            level.game.until("the exit walk", () -> level.scene.getPhase() == 4 && !level.scene.isBossActive(), 600);
            assertFalse(level.call(snail::isSecondAttack));
        } finally {
            level.exit();
        }
    }
}

