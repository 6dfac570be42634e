/*
 * Exercises the world-3 and world-4 bosses in their shipped levels. startFight is the shared
 * entry, also used by WorldFourBossesTest: it requires exactly one boss of the type, moves the
 * player onto the BossPoint, waits for phase 3 with the boss out of its intro, checks the full
 * boss bar and reseeds MathUtils.random. count, first and collect walk the stage's actor tree
 * recursively, so shots and minions added under nested groups are found. moves compares a body's
 * position across 20 frames. Each test waits for its boss's spawns by class and exits the level in
 * finally.
 */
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

import enemies2.CherryBullet;
import enemies2.DocEnemy;
import enemies2.RotatingEnemy;
import enemies3.FlyingEnemy;
import enemy4.WalkerEnemy;
import enemies2.SlidingEnemy;
import screens.GameplayHud;
import screens.ResultPopup;
import testutil.LevelHarness;

/**
 * The bosses of worlds 3 and 4 (enemy2.WalkingEnemy family) in their shipped levels: the player
 * steps on the BossPoint trigger, the intro runs (camera walk, HUD bars, the boss bar filling) and
 * the boss fights with its own attacks; hits bring its health down and its defeat ends the fight.
 */
public class BossesWorld3And4Test {

    /** Actors of the given class on the level's stage (shots and minions join it as they spawn). */
    static int count(LevelHarness level, Class<?> type) {
        // The search starts at the stage root, so every group under it is visited.
        return count(level.scene.getCamera().getStage().getRoot(), type);
    }

    static int count(Actor a, Class<?> type) {
        // Depth-first: an actor counts itself if it matches, then adds its children's counts, so a
        // matching Group and its matching children all count.
        int n = type.isInstance(a) ? 1 : 0;
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) n += count(c, type);
        return n;
    }

    /** Puts the player on the level's BossPoint trigger and waits for the fight (BattleScene phase 3). */
    static <T extends WalkingEnemy> T startFight(LevelHarness level, Class<T> type) throws Exception {
        List<T> bosses = level.actors(type);
        // Exactly one boss of the type is required, since every later step acts on bosses.get(0).
        assertEquals(1, bosses.size());
        T boss = bosses.get(0);
        // isFinished is true before the fight; the wait below needs it to turn false once the
        // intro ends.
        assertTrue("the boss waits for the fight", level.call(boss::isFinished));
        // BossPoint lies at x 11.2..12 (1120 px) on the ground.
        level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(11.6f, 1.7f, 0));
        // Phase 3 alone is not enough: the boss must also have left its intro.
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
            // The player keeps out of the roll's way on the ledge inside the arena (x 24..26.4, top 4.8).
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(25.2f, 5.2f, 0));
            level.game.until("a rotating shot", () -> count(level, RotatingEnemy.class) > 0, 600);
            // The same hit during the roll leaves the health at 9.
            level.run(() -> snail.onHitCountChanged(1));
            assertEquals(9, (int) level.call(() -> snail.getHealth().getValue()));
            // The roll ends dazed; a stomp then costs 50 health: the boss is beaten.
            level.game.until("dazed", () -> (snail.getName() + "_choang").equals(snail.getSpine().mySpine.cur_animation), 1800);
            // The roll turns at the edges of the view, locked on the arena: the snail stays right of the closed gate (x 11.2..12).
            assertTrue("the roll stays in the arena", level.call(() -> snail.getPhysicsBody().getPosition().x) > 12f);
            level.run(() -> {
                Body b = snail.getPhysicsBody(), p = level.scene.getPlayer().getPhysicsBody();
                // The player is put 0.5 right of the snail's body and 1.4 above it, so it lands on
                // the snail.
                p.setTransform(b.getPosition().x + 0.5f, b.getPosition().y + 1.4f, 0);
                p.setAwake(true);
            });
            // A health of 0 or less within 120 shows the stomp landed.
            level.game.until("the stomp", () -> snail.getHealth().getValue() <= 0, 120);
            assertTrue(level.call(snail::isDead));
            // The fight ends: the scene stops the boss's attacks and starts the exit walk (phase 4).
            level.game.until("the exit walk", () -> level.scene.getPhase() == 4 && !level.scene.isBossActive(), 600);
            // After the fight ends, the roll flag is cleared.
            assertFalse(level.call(snail::isSecondAttack));
            // Its death step plays (+1000), its body goes, and the walk out ends on the win result.
            level.game.until("the win result", () -> ResultPopup.instance != null && ResultPopup.instance.isActive(), 3000);
        } finally {
            level.exit();
        }
    }

    /** The first actor of the given class on the level's stage, or null. */
    static <T> T first(LevelHarness level, Class<T> type) throws Exception {
        // Collects all matches inside level.call and casts the first, or returns null when there
        // are none; the pig test relies on that null.
        return level.call(() -> {
            List<Actor> all = new java.util.ArrayList<>();
            collect(level.scene.getCamera().getStage().getRoot(), type, all);
            return all.isEmpty() ? null : type.cast(all.get(0));
        });
    }

    /**
     * Same depth-first order as count, so first returns the earliest match in that order.
     */
    static void collect(Actor a, Class<?> type, List<Actor> found) {
        if (type.isInstance(a)) found.add(a);
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, type, found);
    }

    /** Steps frames and tells whether the minion's body moved meanwhile. */
    static boolean moves(LevelHarness level, actor.Actor2 minion) throws Exception {
        // libGDX's Body.getPosition hands back the body's own vector, so cpy keeps the start
        // position from changing as the body moves.
        com.badlogic.gdx.math.Vector2 p0 = level.call(() -> minion.getPhysicsBody().getPosition().cpy());
        level.game.frames(20);
        // A move of 0.05 or less counts as standing still.
        return level.call(() -> minion.getPhysicsBody().getPosition().dst(p0)) > 0.05f;
    }

    @Test
    public void candyThrowsCherriesSummonsFlyingMinionsAndItsDefeatByThrowsEndsTheLevelWon() throws Exception {
        LevelHarness level = LevelHarness.load("boss-candy-4-2", 1, 1, 2);
        try {
            SkillEnemy boss = startFight(level, SkillEnemy.class);
            // Attack 1: cherries (CherryBullet, ExtraData_1 "0#0#Cherry#1") thrown in an arc.
            level.game.until("a cherry", () -> count(level, CherryBullet.class) > 0, 900);
            assertTrue("the cherry flies", moves(level, first(level, CherryBullet.class)));
            // Attack 2: flying minions (enemies3.FlyingEnemy "Enemy_Keo", ExtraData_2) that home in.
            level.game.until("a summoned minion", () -> count(level, FlyingEnemy.class) > 0, 900);
            assertTrue("the minion flies", moves(level, first(level, FlyingEnemy.class)));
            // Fire-key throws reach it and beat it; the walk out ends the level won.
            level.ghost(true);
            level.beat(boss);
            level.game.until("the win result", () -> ResultPopup.instance != null && ResultPopup.instance.isActive(), 3000);
        } finally {
            level.exit();
        }
    }

    @Test
    public void treeShootsFlaresAndPlantsWalkingChildren() throws Exception {
        LevelHarness level = LevelHarness.load("boss-tree-4-6", 1, 1, 6);
        try {
            startFight(level, FlareShooterEnemy.class);
            // Attack 1: aimed poison flares (DocEnemy, ExtraData_1 "0#0#doc#1").
            level.game.until("a flare", () -> count(level, DocEnemy.class) > 0, 900);
            assertTrue("the flare flies", moves(level, first(level, DocEnemy.class)));
            // Attack 2: walking children (enemy4.WalkerEnemy, ExtraData_2 "BOSS_xuongrongnho#...").
            level.game.until("a child", () -> count(level, WalkerEnemy.class) > 0, 900);
            assertTrue("the child walks", moves(level, first(level, WalkerEnemy.class)));
        } finally {
            level.exit();
        }
    }
}
