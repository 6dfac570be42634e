package app.platform;

import math.Vec2;

/**
 * Path position with an active flag; the Vec2 is kept as passed, not copied.
 */
public class PathPoint {
    Vec2 position;
    boolean active;

    public PathPoint(Vec2 position, boolean active) {
        this.position = position;
        this.active = active;
    }

    public Vec2 getPosition() {
        return position;
    }
}
