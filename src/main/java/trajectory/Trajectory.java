/*
 * configure splits the launch speed into vx and vy, takes the flight time as distance over vx and
 * evaluates the parabola at equal steps of that time. build only settles the direction first, and
 * each call replaces the array that getPoints returns.
 */
package trajectory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import util.PathParams;

/**
 * The points of a thrown body's parabola, from the launch point until it has covered the
 * horizontal distance to its target. The throwers and arcing shots move from point to point.
 */
public class Trajectory {

    private final PathParams params;
    private Vector2[] points = new Vector2[0];

    public Trajectory() {
        this(new PathParams());
    }

    public Trajectory(PathParams params) {
        this.params = params;
    }

    /**
     * start: launch point; speed: launch speed (TrajectoryMath); distance: horizontal gap to the
     * target; gravity: its magnitude; angle: launch angle in radians; direction: +1 right, -1 left.
     */
    public void configure(Vector2 start, float speed, float distance, float gravity, float angle, int direction) {
        // At least two points, so count - 1 is never zero; with the default resolution of 30 the
        // steps are flightTime/29 apart.
        int count = Math.max(params.resolution, 2);
        points = new Vector2[count];
        float vx = speed * MathUtils.cos(angle);
        float vy = speed * MathUtils.sin(angle);
        float flightTime = vx != 0 ? distance / vx : 0;
        for (int i = 0; i < count; i++) {
            // Example: speed 10 at 45° and distance 14.14 give vx ≈ 7.07 and a flight of 2 s; with
            // gravity 9.8 the last point is 14.14 across and 14.14 − 19.6 ≈ −5.5 in height. A
            // vertical launch (vx 0) gives flight time 0, so every point is the start.
            float t = flightTime * i / (count - 1);
            points[i] = new Vector2(start.x + direction * vx * t, start.y + vy * t - 0.5f * gravity * t * t);
        }
    }

    /**
     * As configure; toward is the horizontal offset to the target, and when towardTarget is set the
     * path heads to its side whatever the direction given.
     */
    public void build(Vector2 start, float speed, float distance, float gravity, float angle, Vector2 toward,
            boolean towardTarget, int direction) {
        if (towardTarget && toward.x != 0)
            direction = toward.x > 0 ? 1 : -1;
        configure(start, speed, distance, gravity, angle, direction);
    }

    public Vector2[] getPoints() {
        return points;
    }
}
