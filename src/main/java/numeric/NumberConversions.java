/*
 * Final facade whose static methods each forward a long, double or float to the same-named
 * NumberConversionBase method and return its int or long result.
 */
package numeric;

public final class NumberConversions extends NumberConversionBase {
    public static int longToInt(long i) {
        return NumberConversionBase.longToInt(i);
    }

    public static int doubleToInt(double d) {
        return NumberConversionBase.doubleToInt(d);
    }

    public static int floatToInt(float f) {
        return NumberConversionBase.floatToInt(f);
    }

    public static long doubleToLong(double d) {
        return NumberConversionBase.doubleToLong(d);
    }

    public static long floatToLong(float f) {
        return NumberConversionBase.floatToLong(f);
    }
}
