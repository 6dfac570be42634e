/*
 * Loads level Map_1_7, moves the player near its one turret, waits for a shot, and checks that the
 * shot loads its skeleton and flies toward the player.
 */
package enemies2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import app.game.hazard.TurretActor;
import testutil.LevelHarness;

/** The turret of Map_1_7 fires its FireUp shots once the player is near, in the level's own world. */
public class TurretShotTest {

    @Test
    public void turretFiresShotsThatBuildTheirSkeleton() throws Exception {
        // The level and its actors are read and changed only through the harness, and exit in
        // finally tears it down even when an assertion fails.
        LevelHarness level = LevelHarness.load("turret-1-7", 0, 0, 7);
        try {
            List<TurretActor> turrets = level.actors(TurretActor.class);
            assertEquals(1, turrets.size());
            TurretActor turret = turrets.get(0);
            // Places the player 4 units left of the turret at height 1.7.
            level.call(() -> { level.scene.getPlayer().getPhysicsBody().setTransform(turret.getX() - 4, 1.7f, 0); return null; });
            List<BulletTurretEnemy> shots = level.actors(BulletTurretEnemy.class);
            // Polls in steps of 15 frames, up to 600 frames, until a shot actor exists.
            for (int i = 0; i < 40 && shots.isEmpty(); i++) {
                level.game.frames(15);
                shots = level.actors(BulletTurretEnemy.class);
            }
            // Exactly one shot is expected at that point.
            assertEquals(1, shots.size());
            BulletTurretEnemy shot = shots.get(0);
            // The shot's skeleton (FireUp, from ExtraData "0#1#FireUp#3") was queued by nobody: it is loaded on demand.
            assertEquals("FireUp", level.call(shot::getAssetName));
            assertTrue(level.call(() -> shot.getSpine() != null));
            // The start position is taken so that movement over the next 20 frames can be checked.
            float x0 = level.call(() -> shot.getPhysicsBody().getPosition().x);
            level.game.frames(20);
            // It flies from the muzzle toward the player, who stands left of the turret.
            assertTrue(level.call(() -> shot.getPhysicsBody().getPosition().x) < x0);
        } finally {
            level.exit();
        }
    }
}

