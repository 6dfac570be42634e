/*
 * Creates float ranges for the Ranges facade as ClosedFloatRange objects that hold both given
 * ends.
 */
package app.range;

/**
 * The float part of the Ranges facade.
 */
final class FloatRangeFunctions {
   private FloatRangeFunctions() {
   }

   /** The closed range from start to end, both included. */
   static Range floatRangeTo(float start, float end) {
      return new ClosedFloatRange(start, end);
   }
}
