/*
 * Checks that one run of a repeating timer calls its action once and reports that no repeat is
 * wanted.
 */
package app.timer;

import static org.junit.Assert.assertEquals;

import core.VoidResult;
import org.junit.Test;

public class RepeatingTimerTest {
    @Test
    public void runOnceRunsTheActionAndAsksForNoRepeat() {
        int[] runs = {0};
        RepeatingTimer timer = new RepeatingTimer("refresh", true, () -> {
            runs[0]++;
            return VoidResult.INSTANCE;
        });

        // The returned -1 is the "no repeat" answer, and the action ran exactly once.
        assertEquals(-1L, timer.runOnce());
        assertEquals(1, runs[0]);
    }
}
