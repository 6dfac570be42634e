/*
 * Static helpers for ranges, min, max and clamping, each forwarding its arguments unchanged to
 * RangeFunctions. The one exception is floatRangeTo, which goes to FloatRangeFunctions. Since
 * Ranges extends RangeFunctions, each static method here hides the parent method of the same
 * signature.
 */
package app.range;

public final class Ranges extends RangeFunctions {

   public static Range floatRangeTo(float start, float end) {
      // Returns the raw, unparameterised Range built by FloatRangeFunctions.
      return FloatRangeFunctions.floatRangeTo(start, end);
   }

   public static float maxFloat(float a, float b) {
      return RangeFunctions.maxFloat(a, b);
   }

   public static int maxInt(int a, int b) {
      return RangeFunctions.maxInt(a, b);
   }

   public static long maxLong(long a, long b) {
      return RangeFunctions.maxLong(a, b);
   }

   public static float minFloat(float a, float b) {
      return RangeFunctions.minFloat(a, b);
   }

   public static int minInt(int a, int b) {
      return RangeFunctions.minInt(a, b);
   }

   public static long minLong(long a, long b) {
      return RangeFunctions.minLong(a, b);
   }

   /**
    * Clamps take the value first, then the lower and upper bounds.
    */
   public static double clampDouble(double value, double min, double max) {
      return RangeFunctions.clampDouble(value, min, max);
   }

   public static float clampFloat(float value, float min, float max) {
      return RangeFunctions.clampFloat(value, min, max);
   }

   public static int clampInt(int value, int min, int max) {
      return RangeFunctions.clampInt(value, min, max);
   }

   public static long clampLong(long value, long min, long max) {
      return RangeFunctions.clampLong(value, min, max);
   }

   /**
    * These progression helpers return Kotlin's kotlin.ranges.IntProgression, not the iterator
    * class of the same name in this package.
    */
   public static kotlin.ranges.IntProgression intProgression(int start, int end) {
      return RangeFunctions.intProgression(start, end);
   }

   public static kotlin.ranges.IntProgression reversed(kotlin.ranges.IntProgression progression) {
      return RangeFunctions.reversed(progression);
   }

   public static kotlin.ranges.IntProgression stepped(kotlin.ranges.IntProgression progression, int step) {
      return RangeFunctions.stepped(progression, step);
   }

   public static kotlin.ranges.IntRange intRangeOf(int start, int end) {
      return RangeFunctions.intRangeOf(start, end);
   }
}
