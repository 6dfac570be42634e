/*
 * Loads level 1 through LevelHarness and puts its first EnemyActor against the player. Bodies are
 * placed with setTransform and the physics step then resolves the contacts, so each outcome comes
 * from the game's own contact handling.
 */
package screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;

import app.player.PlayerActor;
import game.enemy2.EnemyActor;
import testutil.LevelHarness;

/** Level 1's walker (game.enemy2.EnemyActor) against the player, stepped by real physics. */
public class PlayEnemyTest {

    @Test
    public void aStompKillsTheWalkerAndBouncesThePlayer() throws Exception {
        LevelHarness level = LevelHarness.load("play-stomp", 0, 0, 1);
        try {
            EnemyActor goomba = level.actors(EnemyActor.class).get(0);
            // Dropped from just above its head.
            level.run(() -> { Body b = goomba.getPhysicsBody(); level.scene.getPlayer().getPhysicsBody().setTransform(b.getPosition().x, b.getPosition().y + 1.2f, 0); });
            // A rise faster than 2 upward within 60 frames is taken as the stomp's bounce; the
            // walker's death is checked only after it.
            level.game.until("the stomp", () -> level.scene.getPlayer().getPhysicsBody().getLinearVelocity().y > 2, 60);
            assertTrue("the walker is dead", level.call(goomba::isDead));
        } finally {
            level.exit();
        }
    }

    @Test
    public void aWalkersHitShrinksABigPlayerThenKillsTheSmallOne() throws Exception {
        LevelHarness level = LevelHarness.load("play-hit", 0, 0, 1);
        try {
            PlayerActor player = level.scene.getPlayer();
            // Makes the player big before the hit, so the first contact has a size to take away.
            level.run(() -> player.grow(false));
            // The start's blink over, the player's hull meets enemies; it waits in the walker's way.
            level.game.until("big, the start blink over", () -> player.isBig()
                    && player.getPhysicsBody().getFixtureList().get(5).getFilterData().maskBits == 3858, 300);
            level.run(() -> player.getPhysicsBody().setTransform(21f, 1.7f, 0));
            level.game.until("made small by the hit", () -> !player.isBig(), 300);
            // After the first hit the player must still be alive, only small; the next wait gives
            // the walker up to 600 more for the killing hit.
            assertTrue(!level.call(player::isDead));
            level.game.until("the small player killed", player::isDead, 600);
        } finally {
            level.exit();
        }
    }
}
