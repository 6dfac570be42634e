package water.sim;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * The {@code SurfaceColumn} class represents a single vertical segment of the water surface in a physics-based
 * simulation. It manages the height, velocity, and physical interaction with other bodies on the surface.
 *
 * <p><b>Key Features:</b>
 * <ul>
 *     <li>Tracks surface height, target height, and velocity for realistic fluid simulation.</li>
 *     <li>Handles physics interactions, such as collisions with {@link Body}.</li>
 *     <li>Provides functionality to update column behavior based on forces like tension and damping.</li>
 * </ul>
 */
public class SurfaceColumn {

    // ==================== INSTANCE VARIABLES ====================

    /**
     * The x-coordinate of the column in the 2D game world.
     */
    private float x;

    /**
     * The y-coordinate of the column in the 2D game world.
     */
    private float y;

    /**
     * The physics body associated with this column, if applicable.
     */
    private Body body;

    /**
     * The target height of the column, calculated based on surrounding water dynamics.
     */
    private float targetHeight;

    /**
     * The current height of the column.
     */
    private float height;

    /**
     * The velocity of the column, influencing its movement.
     */
    private float velocity;

    // ==================== CONSTRUCTOR ====================

    /**
     * Constructs a new {@code SurfaceColumn} with the specified parameters.
     *
     * @param x            The x-coordinate of the column.
     * @param y            The y-coordinate of the column.
     * @param targetHeight The target height of the column.
     * @param height       The initial height of the column.
     * @param velocity     The initial velocity of the column.
     */
    public SurfaceColumn(float x, float y, float targetHeight, float height, float velocity) {
        // With height equal to targetHeight and velocity 0, the column stays at rest until
        // something changes its velocity or height.
        this.targetHeight = targetHeight;
        this.height = height;
        this.velocity = velocity;

        setX(x);  // Update the column's x-coordinate
        setY(y);  // Update the column's y-coordinate
    }

    // ==================== GETTERS AND SETTERS ====================

    /**
     * Returns the physics body interacting with this column.
     *
     * @return The physics {@link Body}, or {@code null} if none.
     */
    public Body getBody() {
        return body;
    }

    /**
     * Returns the current height of the column.
     *
     * @return The height of the column.
     */
    public float getHeight() {
        return height;
    }

    /**
     * Returns the velocity of the column.
     *
     * @return The velocity of the column.
     */
    public float getVelocity() {
        return velocity;
    }

    /**
     * Returns the target height of the column.
     *
     * @return The target height of the column.
     */
    public float getTargetHeight() {
        // No setter exists, so the target stays as constructed. For target 10, height 9, velocity
        // 0 and tension and damping of 0.025, one update gives velocity 0.025 and height 9.025.
        return targetHeight;
    }

    /**
     * Associates a physics body with this column.
     *
     * @param Body The physics {@link Body} to associate.
     */
    public void setBody(Body Body) {
        // WaterActor treats null as no body splashing this column, so the next qualifying contact
        // gets the stronger first kick.
        this.body = Body;
    }

    /**
     * Updates the height of the column.
     *
     * @param height The new height value.
     */
    public void setHeight(float height) {
        // Height is an absolute y value, not an offset from y. WaterActor passes pos.y + height as
        // both the target and the starting height.
        this.height = height;
    }

    /**
     * Updates the velocity of the column.
     *
     * @param velocity The new velocity value.
     */
    public void setVelocity(float velocity) {
        // Velocity is the height change per update call, with no time step, so the motion depends
        // on how often update runs.
        this.velocity = velocity;
    }

    // ==================== PHYSICS UPDATE ====================

    /**
     * Updates the height and velocity of the column based on surrounding forces.
     * This method applies spring-like physics to smoothly adjust the column height.
     *
     * @param damping The damping factor, controlling oscillation amplitude.
     * @param tension The tension factor, controlling how quickly the column moves toward its target height.
     */
    public void update(float damping, float tension) {
        // Calculate the distance between the target height and the current height
        float displacement = targetHeight - height;

        // Update the velocity with tension and damping forces
        velocity += tension * displacement - velocity * damping;

        // Update the height with the calculated velocity
        height += velocity;
    }

    /**
     * Gets the x-coordinate of the column.
     *
     * @return The x-coordinate.
     */
    public float getX() {
        return x;
    }

    /**
     * Sets the x-coordinate of the column.
     *
     * @param x The new x-coordinate.
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * Gets the y-coordinate of the column.
     *
     * @return The y-coordinate.
     */
    public float getY() {
        // y is the base of the drawn water section, while height is its top.
        return y;
    }

    /**
     * Sets the y-coordinate of the column.
     *
     * @param y The new y-coordinate.
     */
    public void setY(float y) {
        this.y = y;
    }
}
