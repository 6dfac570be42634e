/*
 * Applies an operation repeatedly, passing each result through the combiner to form the next
 * input, and returns the last result.
 */
package app.retry;

public final class IterationKt {
   public static final <TInput, TResult, TException extends Throwable> TResult iterateApply(int count, TInput input, PurchaseOption<TInput, TResult, TException> operation, ResultCombiner<TInput, TResult> combiner) throws TException {
      // A count below 1 still applies once; otherwise at most count times, stopping early on a
      // null input: count 3 with null after the second apply returns that second result.
      if (count < 1) {
         return operation.apply(input);
      } else {
         Object result;
         do {
            result = operation.apply(input);
            input = combiner.combine(input, (TResult) result);
            if (input == null) {
               break;
            }

            --count;
         } while (count >= 1);

          return (TResult) result;
      }
   }

}
