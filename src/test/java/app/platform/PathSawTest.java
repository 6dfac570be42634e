/*
 * Loads the level, takes the path point as the target and waits for the saw to get half a unit
 * closer to it once the player, 5 units to its left, brings it into view.
 */
package app.platform;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

import testutil.LevelHarness;

/**
 * Map_3_1's path saw (SawPath): its ObjectPath property names another map object (SizePath, Path_N),
 * which the level's map loader links, and in view the saw travels that path.
 */
public class PathSawTest {

    @Test
    public void theSawTravelsItsLinkedPath() throws Exception {
        LevelHarness level = LevelHarness.load("path-saw-3-1", 1, 0, 1);
        try {
            RopeMoverWithRope saw = level.actors(RopeMoverWithRope.class).get(0);
            // Path_1 "5600/640": x 56, y counted up from the map's bottom (12 rows of 80 px).
            Vector2 target = new Vector2(56f, 9.6f - 6.4f);
            float d0 = level.call(() -> saw.getPhysicsBody().getPosition().dst(target));
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(saw.getPhysicsBody().getPosition().x - 5, 1.7f, 0));
            level.game.until("the saw on its way", () -> saw.getPhysicsBody().getPosition().dst(target) < d0 - 0.5f, 400);
        } finally {
            level.exit();
        }
    }
}
