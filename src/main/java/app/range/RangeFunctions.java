/*
 * Forwards every call unchanged to the Kotlin standard library's RangesKt, so the library's rules
 * apply. A clamp returns min when the value is below it, max when it is above, and the value
 * itself otherwise. The progression helpers build Kotlin IntProgression and IntRange objects that
 * Java code can iterate.
 */
package app.range;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * The range part of the Ranges facade, on the Kotlin standard library: max* keeps a value at or
 * above a minimum, min* at or below a maximum, clamp* within both.
 */
public class RangeFunctions {
   /**
    * Returns minimum whenever value is below it, so maxFloat(0.5f, 1f) gives 1.
    */
   static float maxFloat(float value, float minimum) {
      return RangesKt.coerceAtLeast(value, minimum);
   }

   static int maxInt(int value, int minimum) {
      return RangesKt.coerceAtLeast(value, minimum);
   }

   static long maxLong(long value, long minimum) {
      return RangesKt.coerceAtLeast(value, minimum);
   }

   static float minFloat(float value, float maximum) {
      return RangesKt.coerceAtMost(value, maximum);
   }

   static int minInt(int value, int maximum) {
      return RangesKt.coerceAtMost(value, maximum);
   }

   static long minLong(long value, long maximum) {
      return RangesKt.coerceAtMost(value, maximum);
   }

   /**
    * coerceIn throws IllegalArgumentException when min is greater than max; clampInt(15, 0, 10)
    * gives 10.
    */
   static double clampDouble(double value, double min, double max) {
      return RangesKt.coerceIn(value, min, max);
   }

   static float clampFloat(float value, float min, float max) {
      return RangesKt.coerceIn(value, min, max);
   }

   static int clampInt(int value, int min, int max) {
      return RangesKt.coerceIn(value, min, max);
   }

   static long clampLong(long value, long min, long max) {
      return RangesKt.coerceIn(value, min, max);
   }

   /** From start down to end, both included. */
   static IntProgression intProgression(int start, int end) {
      // Empty when start is below end: 1 down to 3 yields nothing, while 3 down to 1 yields 3, 2,
      // 1.
      return RangesKt.downTo(start, end);
   }

   static IntProgression reversed(IntProgression progression) {
      return RangesKt.reversed(progression);
   }

   static IntProgression stepped(IntProgression progression, int step) {
      // step must be positive, or Kotlin throws IllegalArgumentException; the direction is kept,
      // so 10 down to 1 with step 3 gives 10, 7, 4, 1.
      return RangesKt.step(progression, step);
   }

   /** From start up to end, end left out. */
   static IntRange intRangeOf(int start, int end) {
      // intRangeOf(2, 5) gives 2, 3, 4, and a start at or above end gives an empty range.
      return RangesKt.until(start, end);
   }
}
