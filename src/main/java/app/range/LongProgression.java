/*
 * Iterates the longs from start to last by step, counting down when step is not positive. The
 * iteration ends only when it hits last exactly, so last must be start plus a whole number of
 * steps.
 */
package app.range;

import kotlin.collections.LongIterator;

import java.util.NoSuchElementException;

public final class LongProgression
   extends LongIterator {

   private final long step;

   private final long last;

   private boolean hasNextValue;

   private long next;

   public LongProgression(long start, long last, long step) {

      this.step = step;
      this.last = last;
      // Empty when start is already past last in the step's direction, e.g. 5 to 1 with step 1.
      // next then holds last, so nextLong throws at once.
      this.hasNextValue = this.step > 0 ? start <= last : start >= last;
      this.next = this.hasNextValue ? start : this.last;
   }

   @Override
   public long nextLong() {

      long n = this.next;
      // Reaching last returns it once and ends the iteration instead of stepping past it.
      if (n == last) {

         if (!hasNextValue) throw new NoSuchElementException();
         hasNextValue = false;
      }
      else {

         next = step + n;
      }

      return n;
   }

   @Override
   public boolean hasNext() {

      return hasNextValue;
   }
}
