/*
 * Loads the level, puts the player 5 units left of each swimmer at height 1.7 to bring it into
 * view, then steps frames until the expected motion shows, with each wait capped at a frame count.
 */
package app.enemy;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;

import testutil.LevelHarness;

/**
 * Map_1_4's swimmers in their world: the cuttlefish (Cuttle) winds up and dives once in view; the
 * bomb fish (BombFish) swims up and down its DistMove.
 */
public class SwimmersInLevelTest {

    @Test
    public void cuttleDivesAndBombFishPatrolsItsDistance() throws Exception {
        LevelHarness level = LevelHarness.load("swimmers-1-4", 0, 0, 4);
        try {
            Cuttle c = level.actors(Cuttle.class).get(0);
            Body cuttle = level.call(c::getPhysicsBody);
            // Positions are read before the player moves, so the dive is measured from the resting
            // spot.
            float cx = level.call(() -> cuttle.getPosition().x), cy = level.call(() -> cuttle.getPosition().y);
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(cx - 5, 1.7f, 0));
            // Its attack animation plays, then it launches upward (up-left or up-right).
            level.game.until("the dive", () -> cuttle.getPosition().y > cy + 0.5f, 200);

            TurretEnemy f = level.actors(TurretEnemy.class).get(0);
            Body fish = level.call(f::getPhysicsBody);
            // The patrol is measured from the spawn position, not from wherever the body is now.
            float fx = level.call(() -> fish.getPosition().x), fy = level.call(() -> f.getSpawnPosition().y);
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(fx - 5, 1.7f, 0));
            // DistMove 2: it swims between its spawn and 2 below it.
            level.game.until("down", () -> fish.getPosition().y < fy - 1.5f, 200);
            level.game.until("turned up", () -> fish.getLinearVelocity().y > 0, 120);
            level.game.until("up again", () -> fish.getPosition().y > fy - 0.5f, 200);
            assertTrue(level.call(() -> fish.getPosition().y) > fy - 2.2f);
        } finally {
            level.exit();
        }
    }
}
