/*
 * Static helpers that forward to kotlin.math: getSign for longs, and roundToInt or roundToLong for
 * doubles and floats.
 */
package numeric;

import kotlin.math.MathKt;

/**
 * The conversion part of the NumberConversions facade, on kotlin.math: the sign of a long, and
 * rounding to the nearest whole number (a half rounds up).
 */
class NumberConversionBase {
    /** -1, 0 or 1 as the value is negative, zero or positive. */
    static int longToInt(long value) {
        return MathKt.getSign(value);
    }

    /**
     * Ties round towards positive infinity, so 2.5 gives 3 and -2.5 gives -2; a NaN makes
     * roundToInt throw IllegalArgumentException.
     */
    static int doubleToInt(double value) {
        return MathKt.roundToInt(value);
    }

    static int floatToInt(float value) {
        return MathKt.roundToInt(value);
    }

    static long doubleToLong(double value) {
        return MathKt.roundToLong(value);
    }

    static long floatToLong(float value) {
        return MathKt.roundToLong(value);
    }
}
