/*
 * Places the player 6 left of the level's only walker and lets 60 frames pass so the walker
 * reacts. It samples the walker's x, then checks that 30 more frames take it more than 0.2 to the
 * left.
 */
package game.enemy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import testutil.LevelHarness;

/** The walker of Map_1_1 (Goomba) in its level's world: it walks once in view. */
public class GoombaPatrolTest {

    @Test
    public void walkerWalksOnceThePlayerIsNear() throws Exception {
        LevelHarness level = LevelHarness.load("goomba-1-1", 0, 0, 1);
        try {
            List<EnemyActor> walkers = level.actors(EnemyActor.class);
            // Exactly one walker is required, since the test follows walkers.get(0).
            assertEquals(1, walkers.size());
            EnemyActor goomba = walkers.get(0);
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(goomba.getPhysicsBody().getPosition().x - 6, 1.7f, 0));
            // These 60 frames let the walker notice the player before x0 is sampled, so the
            // measured move is its walk.
            level.game.frames(60);
            float x0 = level.call(() -> goomba.getPhysicsBody().getPosition().x);
            level.game.frames(30);
            // It walks by itself once the player is near (toward the player, on its left).
            assertTrue(level.call(() -> goomba.getPhysicsBody().getPosition().x) < x0 - 0.2f);
        } finally {
            level.exit();
        }
    }
}
