/*
 * Loads the level with the arrow thrower and checks there is exactly one. It checks that the
 * thrower's asset name equals GameConfig.thodanName and that its skeleton exists. The player is
 * placed 5 units to its left, the test polls for an ArrowShot, and it checks that the arrow moves
 * left.
 */
package enemy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import app.level.GameConfig;
import app.sprites.ArrowShot;
import testutil.LevelHarness;

/** The arrow thrower of Map_1_5 (ArrowBoy): its skeleton named through setName, and its arrows. */
public class ArrowThrowerInLevelTest {

    @Test
    public void throwerBuildsItsNamedSkeletonAndThrowsArrows() throws Exception {
        LevelHarness level = LevelHarness.load("arrowboy-1-5", 0, 0, 5);
        try {
            List<ArrowThrower> throwers = level.actors(ArrowThrower.class);
            assertEquals(1, throwers.size());
            ArrowThrower thrower = throwers.get(0);
            // The asset name must equal GameConfig.thodanName, the name set on the skeleton.
            assertEquals(GameConfig.thodanName, level.call(thrower::getAssetName));
            assertTrue(level.call(() -> thrower.getSpine() != null));
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(thrower.getX() - 5, 1.7f, 0));
            List<ArrowShot> arrows = level.actors(ArrowShot.class);
            // Polls every 15 frames at most 40 times, 600 frames in all, and stops as soon as an
            // arrow appears.
            for (int i = 0; i < 40 && arrows.isEmpty(); i++) {
                level.game.frames(15);
                arrows = level.actors(ArrowShot.class);
            }
            // It throws at the player on its left: an arrow leaves it flying left.
            assertEquals(1, arrows.size());
            ArrowShot arrow = arrows.get(0);
            float x0 = level.call(() -> arrow.getPhysicsBody().getPosition().x);
            level.game.frames(10);
            // A smaller x after 10 frames means the arrow flies left, toward the player.
            assertTrue(level.call(() -> arrow.getPhysicsBody().getPosition().x) < x0);
        } finally {
            level.exit();
        }
    }
}
