/*
 * Checks three world-4 bosses with the static helpers of BossesWorld3And4Test. startFight reaches
 * phase 3, count waits for the first spawned shot of the expected class, and moves checks that the
 * shot travels over 20 frames. The pig test goes on to beat the boss in ghost mode and waits for
 * the win result. Every test exits the level in finally.
 */
package enemy2;

import static enemy2.BossesWorld3And4Test.count;
import static enemy2.BossesWorld3And4Test.first;
import static enemy2.BossesWorld3And4Test.moves;
import static enemy2.BossesWorld3And4Test.startFight;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import enemies2.EnemyBullet;
import enemies2.FireDragonEnemy;
import enemies2.ProjectileEnemy;
import enemies2.SeekerBullet;
import enemies2.ShotBullet;
import screens.ResultPopup;
import testutil.LevelHarness;

/**
 * The world-4 bosses whose attacks start from the scheduler once the BossPoint starts the fight
 * (startBattle clears collidable) and the boss is charged: each spawns its own shots, which fly.
 */
public class WorldFourBossesTest {

    @Test
    public void dragonFlyPassesOverTheGroundThrowingFireballs() throws Exception {
        LevelHarness level = LevelHarness.load("boss-dragonfly-4-1", 1, 1, 1);
        try {
            FireBoss boss = startFight(level, FireBoss.class);
            // Attack 1: the ground pass (attacking), throwing fireballs (FireDragonEnemy, ExtraData_1 "0#1#FireDragon#1").
            level.game.until("the ground pass", boss::isAttacking, 600);
            level.game.until("a fireball", () -> count(level, FireDragonEnemy.class) > 0, 900);
            // The fireball checked is the first one found on the stage.
            assertTrue("the fireball flies", moves(level, first(level, FireDragonEnemy.class)));
        } finally {
            level.exit();
        }
    }

    @Test
    public void spiderBitesSpittingFireWhereItStands() throws Exception {
        LevelHarness level = LevelHarness.load("boss-spider-4-3", 1, 1, 3);
        try {
            SpiderBoss boss = startFight(level, SpiderBoss.class);
            // Attack 1: the bite, spitting fire (ProjectileEnemy, a BOSS_nhen_cuclua skeleton, ExtraData_1).
            level.game.until("a spit", () -> count(level, ProjectileEnemy.class) > 0, 900);
            assertTrue("the spit flies", moves(level, first(level, ProjectileEnemy.class)));
            // Between bites it paces at its own speed (1/s): it stays on the arena floor (at its spawn
            // point's 22.4/s it slid off the arena and fell).
            assertTrue("on the floor", level.call(() -> boss.getPhysicsBody().getPosition().y) > 1f);
        } finally {
            level.exit();
        }
    }

    @Test
    public void pigShootsSeekersOrArrowRainAndItsDefeatByThrowsEndsTheLevelWon() throws Exception {
        LevelHarness level = LevelHarness.load("boss-pig-4-5", 1, 1, 5);
        try {
            Boss boss = startFight(level, Boss.class);
            // Attack 1 picks seeker shots (SeekerBullet, ExtraData_1 "0#1#Bullet_pig#1") or the arrow
            // rain (ShotBullet, from its LockpickGroup row); either shot flies.
            level.game.until("a shot", () -> count(level, SeekerBullet.class) + count(level, ShotBullet.class) > 0, 900);
            // The pig picks either attack, so a seeker is looked for first, and a ShotBullet is
            // used when first returns null.
            EnemyBullet shot = first(level, SeekerBullet.class);
            assertTrue("the shot flies", moves(level, shot != null ? shot : first(level, ShotBullet.class)));
            // Fire-key throws beat it, resting at gravity 0 or not: its death step plays and the walk out ends the level won.
            level.ghost(true);
            level.beat(boss);
            level.game.until("the win result", () -> ResultPopup.instance != null && ResultPopup.instance.isActive(), 3000);
        } finally {
            level.exit();
        }
    }
}
