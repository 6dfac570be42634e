/*
 * Checks that iterateApply keeps feeding the combiner's next input back in until the count runs
 * out or the combiner returns null.
 */
package app.retry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IterationKtTest {
    @Test
    public void retriesWithTheNextInputUntilTheCountRunsOutOrTheCombinerStops() {
        PurchaseOption<Integer, Integer, RuntimeException> times10 = input -> input * 10;

        // Inputs 1, 2 and 3 give 10, 20 and 30, and the count of 3 ends the loop with 30.
        assertEquals(Integer.valueOf(30), IterationKt.iterateApply(3, 1, times10, (input, result) -> input + 1));
        // Input 1 gives 10, which is under 20, so the next input is 2. That gives 20, the combiner
        // returns null, and 20 is the result.
        assertEquals(Integer.valueOf(20), IterationKt.iterateApply(3, 1, times10, (input, result) -> result < 20 ? input + 1 : null));
    }
}
