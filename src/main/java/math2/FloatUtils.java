package math2;

public final class FloatUtils {

    static final float clampToward(float value, float target, float maxStep) {
        // Snaps to target only when the gap is within maxStep, inclusive. Otherwise value is
        // returned unchanged and no step is taken. With value 1.0 and maxStep 0.1, target 1.05
        // gives 1.05 but target 1.5 gives 1.0.
        if (Math.abs(target - value) <= maxStep) {
            return target;
        }
        return value;
    }

    // Uses a maxStep of 0.0001 when bit 2 of defaultsMask is set
    static float clampTowardDefault(float value, float target, float maxStep, int defaultsMask, Object marker) {
        // marker is not read. Any mask with the 2 bit set overrides the caller's maxStep.
        return clampToward(value, target, (defaultsMask & 2) != 0 ? 0.0001F : maxStep);
    }

}
