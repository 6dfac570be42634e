/*
 * Loads Map_1_2 and steps its turtle through its shell states by dropping the player onto it. The
 * sliding shell must then kill a beetle. A second level checks that a shell left alone turns back
 * into a walking turtle.
 */
package enemies4;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;

import enemies3.WalkingEnemy;
import testutil.LevelHarness;

/**
 * Map_1_2's turtle (ShellEnemySpawner): a stomp shuts it in its shell, a second sends the shell
 * sliding, and the sliding shell hits the enemy in its way through the same contact path as a thrown
 * weapon.
 */
public class ShellInLevelTest {

    /**
     * Reads the private state field through reflection as a string, so lambdas can compare it. A
     * checked failure is rethrown unchecked.
     */
    static String state(ShellEnemy shell) {
        try {
            return String.valueOf(LevelHarness.field(shell, "state"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void twoStompsSendTheShellSlidingAndItKnocksOutTheBeetle() throws Exception {
        LevelHarness level = LevelHarness.load("shell-1-2", 0, 0, 2);
        try {
            ShellEnemySpawner turtle = level.actors(ShellEnemySpawner.class).get(0);
            WalkingEnemy beetle = level.actors(WalkingEnemy.class).get(0);
            // Each pass does one stomp and waits for the next state: first a standing shell, then
            // a moving one.
            for (String expected : new String[] {"STANDING_SHELL", "MOVING_SHELL"}) {
                level.run(() -> {
                    Body p = level.scene.getPlayer().getPhysicsBody(), t = turtle.getPhysicsBody();
                    // The player starts 0.4 units left of and 1.6 units above the turtle, already
                    // falling at 3 units per second.
                    p.setTransform(t.getPosition().x - 0.4f, t.getPosition().y + 1.6f, 0);
                    p.setLinearVelocity(0, -3);
                });
                // Waits up to 120 frames for the expected state.
                level.game.until(expected, () -> expected.equals(state(turtle)), 120);
                // After each stomp the player is moved off the turtle to x 17.
                level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(17f, 1.7f, 0));
            }
            // The beetle, put in the shell's run (it slides between the gate and the pipe, x 19.2 to 21.6).
            level.run(() -> beetle.getPhysicsBody().setTransform(21.2f, 1.61f, 0));
            // Waits up to 300 frames for the beetle's health to reach 0 or less, then requires it
            // to be fully dead.
            level.game.until("the beetle hit", () -> beetle.getHealth().getValue() <= 0, 300);
            assertTrue(level.call(beetle::isFullyDead));
        } finally {
            level.exit();
        }
    }

    @Test
    public void aTurtleLeftInItsShellWalksOnAgain() throws Exception {
        LevelHarness level = LevelHarness.load("shell-walks-on", 0, 0, 2);
        try {
            ShellEnemySpawner turtle = level.actors(ShellEnemySpawner.class).get(0);
            // The same single stomp as before, meant to leave the turtle in a standing shell.
            level.run(() -> {
                Body p = level.scene.getPlayer().getPhysicsBody(), t = turtle.getPhysicsBody();
                p.setTransform(t.getPosition().x - 0.4f, t.getPosition().y + 1.6f, 0);
                p.setLinearVelocity(0, -3);
            });
            level.game.until("STANDING_SHELL", () -> "STANDING_SHELL".equals(state(turtle)), 120);
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(17f, 1.7f, 0));
            // Five seconds in the shell, then it comes out and walks at its speed again.
            level.game.until("walking again", () -> "WALKING".equals(state(turtle)), 600);
            // Walking also requires a non-zero horizontal speed, within 300 more frames.
            level.game.until("moving again", () -> turtle.getPhysicsBody().getLinearVelocity().x != 0, 300);
        } finally {
            level.exit();
        }
    }
}
