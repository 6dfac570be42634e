package enemy3;

import org.junit.Test;

import game.actor.GroundPlatform;
import testutil.LevelHarness;

/**
 * The Hermit of Map_1_6 (enemy3.ThrowerEnemy) in its level's world: landed, it takes the ground it
 * stands on as its own, and a player standing on that ground (linked to it, as every platform
 * links its rider) draws its attack: it comes out of its shell and goes for the player.
 */
public class HermitInLevelTest {

    @Test
    public void theHermitAttacksAPlayerOnItsGround() throws Exception {
        LevelHarness level = LevelHarness.load("hermit-1-6", 0, 0, 6);
        try {
            ThrowerEnemy hermit = level.actors(ThrowerEnemy.class).get(0);
            float hx = level.call(() -> hermit.getPhysicsBody().getPosition().x);
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(hx - 3, 1.7f, 0));
            level.game.until("the hermit on its ground", () -> hermit.getWeapon() instanceof GroundPlatform, 120);
            // The player landed on the same ground and is linked to it.
            level.game.until("the player linked to that ground",
                    () -> level.scene.getPlayer().getLinkedActor() == hermit.getWeapon(), 60);
            level.game.until("the hermit attacking", hermit::isAttacking, 120);
            level.game.until("out of its shell", () -> hermit.getHitGroup().isVisible(), 120);
            level.game.until("going for the player", () -> hermit.getPhysicsBody().getPosition().x < hx - 1, 120);
        } finally {
            level.exit();
        }
    }
}
