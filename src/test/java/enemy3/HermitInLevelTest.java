/*
 * Two in-level tests of ground enemies that charge a player standing 3 units to their left. For
 * the hermit, the test waits for its charge and checks that the player is linked to the hermit's
 * weapon. It then checks that the hermit has not been charged and has moved left after 60 frames.
 * For the pangolin, the test waits for the charge and then for the pangolin to travel more than
 * 0.5 left of its start.
 */
package enemy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import testutil.LevelHarness;

/**
 * Map_1_6's hermit (ThrowerEnemy): it charges only a player standing on its own ground, the one
 * its foot sensor took up (its weapon), which the player's landing links it to. Map_1_9's
 * pangolin (ChargingEnemy) turns round to charge a player standing behind it.
 */
public class HermitInLevelTest {

    @Test
    public void itChargesThePlayerStandingOnItsGround() throws Exception {
        LevelHarness level = LevelHarness.load("hermit-1-6", 0, 0, 6);
        try {
            ThrowerEnemy hermit = level.actors(ThrowerEnemy.class).get(0);
            float x0 = level.call(() -> hermit.getPhysicsBody().getPosition().x);
            // The player is placed 3 left of the hermit at height 1.7, on the hermit's ground.
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(x0 - 3, 1.7f, 0));
            level.game.until("the charge", hermit::isAttacking, 120);
            // assertSame requires the hermit's weapon and the player's linked actor to be the very
            // same object.
            assertSame(level.call(hermit::getWeapon), level.call(() -> level.scene.getPlayer().getLinkedActor()));
            assertFalse(level.call(hermit::isCharged));
            // It heads for the player on its left.
            level.game.frames(60);
            // signum gives -1 only if the hermit ended left of x0; if it did not move, signum is 0
            // and the assertion fails.
            assertEquals(-1f, Math.signum(level.call(() -> hermit.getPhysicsBody().getPosition().x) - x0), 0f);
        } finally {
            level.exit();
        }
    }

    @Test
    public void thePangolinTurnsToChargeAPlayerBehindIt() throws Exception {
        LevelHarness level = LevelHarness.load("pangolin-1-9", 0, 0, 9);
        try {
            ChargingEnemy pangolin = level.actors(ChargingEnemy.class).get(0);
            float x0 = level.call(() -> pangolin.getPhysicsBody().getPosition().x);
            // It faces right; the player lands on its ground to its left.
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(x0 - 3, 1.7f, 0));
            level.game.until("the charge", pangolin::isAttacking, 240);
            // The pangolin must get more than 0.5 past its start, which a turn on the spot would
            // not do.
            level.game.until("it charges left", () -> pangolin.getPhysicsBody().getPosition().x < x0 - 0.5f, 180);
        } finally {
            level.exit();
        }
    }
}
