/*
 * launchVelocity evaluates the class comment's formula directly, and the other two methods return
 * its value unchanged.
 */
package trajectory;

import com.badlogic.gdx.math.MathUtils;

/**
 * The launch speed of a thrown body. distance is the horizontal gap to the target, height how far
 * the launch point sits above the target (negative when the target is higher), gravity the
 * magnitude of the world's gravity, angle the launch angle in radians. Under gravity g the body
 * reaches the target when v² = g·d² / (2·cos²θ·(d·tanθ + h)).
 */
public final class TrajectoryMath {

    private TrajectoryMath() {
    }

    public static float launchVelocity(float distance, float height, float gravity, float angle) {
        float cos = MathUtils.cos(angle);
        // Example: d 10, h 0, θ 45°, g 9.8 give cos² 0.5 and a denominator of 10, so v² = 980/10 =
        // 98 and v ≈ 9.9. When d·tanθ + h is zero the result is infinite, or NaN if distance is
        // also zero; when it is negative the root is NaN.
        float denominator = 2 * cos * cos * (distance * (float) Math.tan(angle) + height);
        return (float) Math.sqrt(gravity * distance * distance / denominator);
    }

    // The shots call the same solve by these names.
    public static float launchAngle(float distance, float height, float gravity, float angle) {
        return launchVelocity(distance, height, gravity, angle);
    }

    public static float launchSpeed(float distance, float height, float gravity, float angle) {
        return launchVelocity(distance, height, gravity, angle);
    }
}
