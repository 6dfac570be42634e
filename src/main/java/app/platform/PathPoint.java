package app.platform;

import com.badlogic.gdx.math.Vector2;

/**
 * Path position with an active flag; the Vector2 is kept as passed, not copied.
 */
public class PathPoint {
    Vector2 position;
    boolean active;

    public PathPoint(Vector2 position, boolean active) {
        this.position = position;
        this.active = active;
    }

    public Vector2 getPosition() {
        return position;
    }
}
