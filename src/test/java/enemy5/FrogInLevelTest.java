/*
 * Loads the hopper level and puts the player 5 left of the frog. It waits for the frog to come
 * into view, checks that it stays put for 60 frames, then waits for a hop of more than 0.3 to the
 * left.
 */
package enemy5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testutil.LevelHarness;

/** Map_3_1's hopper (Frog): in view it waits its 2 s, then hops along its heading. */
public class FrogInLevelTest {

    @Test
    public void itWaitsThenHops() throws Exception {
        LevelHarness level = LevelHarness.load("frog-3-1", 1, 0, 1);
        try {
            Frog frog = level.actors(Frog.class).get(0);
            float x0 = level.call(() -> frog.getPhysicsBody().getPosition().x);
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(x0 - 5, 1.7f, 0));
            // isCollidable turning false is the signal used for the frog coming into view.
            level.game.until("the frog in view", () -> !frog.isCollidable(), 300);
            level.game.frames(60);
            // Within 0.01 of x0 after 60 frames means the frog is still waiting.
            assertEquals("still waiting", x0, level.call(() -> frog.getPhysicsBody().getPosition().x), 0.01f);
            // The hop counts once x drops more than 0.3 below the start, toward the player.
            level.game.until("the hop", () -> frog.getPhysicsBody().getPosition().x < x0 - 0.3f, 300);
        } finally {
            level.exit();
        }
    }
}
