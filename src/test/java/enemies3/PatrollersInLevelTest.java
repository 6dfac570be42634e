/*
 * Loads level Map_1_5 and checks that its bat and ball stay put until the player is near, then
 * move left. A second level checks that landing on the bat adds 100 points.
 */
package enemies3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;

import app.game.hazard.CircleHazard;
import effects.GameManager;
import game.GameplayScreen;
import testutil.LevelHarness;

/**
 * Map_1_5's patrolling flyer (Bats) and rolling ball (FallBall), Actor2s that start paused: each sleeps
 * out of view, wakes once the camera shows it and moves by its heading; a stomp kills the flyer for its
 * points.
 */
public class PatrollersInLevelTest {

    @Test
    public void outOfViewTheySleepInViewTheyMove() throws Exception {
        LevelHarness level = LevelHarness.load("patrollers-1-5", 0, 0, 5);
        try {
            // Each level has one of each, so the first found is the actor under test.
            SpineEnemy bat = level.actors(SpineEnemy.class).get(0);
            CircleHazard ball = level.actors(CircleHazard.class).get(0);
            float batX = level.call(() -> bat.getPhysicsBody().getPosition().x);
            // After 30 frames the bat is still paused and its x has not moved by more than 0.001.
            level.game.frames(30);
            assertTrue(level.call(bat::isPaused));
            assertEquals(batX, level.call(() -> bat.getPhysicsBody().getPosition().x), 0.001f);

            // The player is moved 5 units left of the bat to bring it into view.
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(batX - 5, 1.7f, 0));
            // IsMoveRight false: once awake it heads left.
            level.game.until("the bat awake and flying", () -> bat.getPhysicsBody().getPosition().x < batX - 0.2f, 300);
            assertTrue(!level.call(bat::isPaused));

            float ballX = level.call(() -> ball.getPhysicsBody().getPosition().x);
            // The player is moved 6 units left of the ball in the same way.
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(ballX - 6, 1.7f, 0));
            // It rolls toward the player, spinning.
            level.game.until("the ball rolling", () -> ball.getPhysicsBody().getPosition().x < ballX - 0.5f, 300);
            // A non-zero rotation shows the ball spins as it rolls.
            assertTrue(level.call(ball::getRotation) != 0);
        } finally {
            level.exit();
        }
    }

    @Test
    public void aStompKillsTheFlyerForItsPoints() throws Exception {
        LevelHarness level = LevelHarness.load("patrollers-stomp", 0, 0, 5);
        try {
            SpineEnemy bat = level.actors(SpineEnemy.class).get(0);
            // The game session is read from GameManager's field gameCore through reflection.
            GameplayScreen session = (GameplayScreen) LevelHarness.field(GameManager.instance, "gameCore");
            // The score is taken before the stomp so the gain can be measured.
            int score = level.call(session::getScore);
            // Puts the player 1.2 units straight above the bat so it falls onto it.
            level.run(() -> { Body b = bat.getPhysicsBody(); level.scene.getPlayer().getPhysicsBody().setTransform(b.getPosition().x, b.getPosition().y + 1.2f, 0); });
            // Waits up to 120 frames for the score to rise.
            level.game.until("the stomp", () -> session.getScore() > score, 120);
            // The gain is exactly 100.
            assertEquals(score + 100, (int) level.call(session::getScore));
            assertTrue(level.call(bat::isEnabled2));
        } finally {
            level.exit();
        }
    }
}
