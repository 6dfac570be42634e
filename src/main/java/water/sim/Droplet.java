package water.sim;

import com.badlogic.gdx.math.Vector2;

/**
 * The {@code Droplet} class represents a small particle in a physics-based water simulation.
 * Each droplet has a position in 2D space and a radius, making it suitable for rendering
 * and interactions in the game world.
 *
 * <p><b>Key Features:</b>
 * <ul>
 *     <li>Tracks 2D position with a {@link Vector2} object.</li>
 *     <li>Has a scalar radius to define its size.</li>
 * </ul>
 */
public class Droplet {

    // ==================== INSTANCE VARIABLES ====================

    /**
     * The position of the droplet in 2D space.
     */
    private Vector2 position;

    /**
     * The radius of the droplet, defining its size.
     */
    private float radius;

    /**
     * The velocity of the droplet, in world units per second.
     */
    private Vector2 velocity;

    /**
     * Creates a droplet thrown from {@code position} with {@code velocity}.
     */
    public Droplet(Vector2 position, Vector2 velocity, float radius) {
        this.position = position;
        this.velocity = velocity;
        this.radius = radius;
    }

    /**
     * Returns the position of the droplet in 2D space.
     *
     * @return The droplet's position as a {@link Vector2}.
     */
    public Vector2 getPosition() {
        // This returns the stored instance itself, so a caller that mutates it moves the droplet.
        // WaterActor draws a square three radii wide at this position.
        return position;
    }

    /**
     * Returns the radius of the droplet.
     *
     * @return The droplet's radius.
     */
    public float getRadius() {
        return radius;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    /**
     * Moves the droplet one step of {@code delta} seconds along its flight under {@code gravity}.
     */
    public void update(float delta, Vector2 gravity) {
        velocity.mulAdd(gravity, delta);
        position.mulAdd(velocity, delta);
    }
}
