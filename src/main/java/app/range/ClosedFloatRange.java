/*
 * A closed float interval from start to endInclusive, with both ends included, used through the
 * Range interface.
 */
package app.range;

final class ClosedFloatRange implements Range {

   private final float start;

   private final float endInclusive;

   public ClosedFloatRange(float start, float endInclusive) {
      this.start = start;
      this.endInclusive = endInclusive;
   }

   @Override
   public boolean contains(Comparable comparable) {
      // Any Number is accepted and compared as its float value; a non-Number argument throws
      // ClassCastException.
      return containsFloat(((Number)comparable).floatValue());
   }

   public boolean containsFloat(float f) {
      return f >= this.start && f <= this.endInclusive;
   }

   public boolean isEmpty() {
      // Written as a negated <= so that a NaN bound also makes the range empty.
      return !(this.start <= this.endInclusive);
   }

   @Override
   public boolean equals(Object other) {
      // All empty ranges are equal, e.g. 5..1 equals 3..2.
      return other instanceof ClosedFloatRange &&
              ((isEmpty() && ((ClosedFloatRange)other).isEmpty()) ||
                      (this.start == ((ClosedFloatRange)other).start && this.endInclusive == ((ClosedFloatRange)other).endInclusive));
   }

   @Override
   public int hashCode() {
      // Empty ranges share the hash -1, matching equals.
      return isEmpty() ? -1 : (31 * Float.floatToIntBits(this.start) + Float.floatToIntBits(this.endInclusive));
   }

   @Override
   public String toString() {
      return this.start + ".." + this.endInclusive;
   }
}
