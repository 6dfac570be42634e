/*
 * Quick checks of small library helpers: a generated sequence, clamping, picking, double-to-int
 * conversion, random bits and a monotonic time mark.
 */
package app.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import app.range.Ranges;
import app.sort.ComparatorUtils;
import kotlin.jvm.functions.Function0;
import numeric.NumberConversions;
import org.junit.Test;
import random.RandomBase;
import timing.MonotonicTimeSource;

public class StdlibFragmentsTest {
    @Test
    public void generateSequenceCallsTheFunctionUntilItGivesNull() {
        int[] left = {3};
        // Counts down 3, 2, 1 and then gives null, which ends the sequence.
        Function0<Object> next = () -> left[0] > 0 ? left[0]-- : null;

        assertEquals(Arrays.asList(3, 2, 1), SequencesKt.toList(SequencesKt.generateSequence(next)));
    }

    @Test
    public void rangeSortNumberRandomAndTimeHelpers() {
        // 15 is above the upper bound, so it clamps to 10.
        assertEquals(10, Ranges.clampInt(15, 0, 10));
        assertEquals(7, ComparatorUtils.pickInt(3, 7, 5));
        // The expected 3 means 2.5 rounds up here instead of being truncated to 2.
        assertEquals(3, NumberConversions.doubleToInt(2.5));
        // A fixed seed makes the hundred draws the same on every run.
        Random source = new Random(7);
        RandomBase random = new RandomBase() {
            @Override
            public Random getRandom() {
                return source;
            }
        };
        for (int i = 0; i < 100; i++) {
            // Three bits must fall in 0 to 7.
            int bits = random.nextBits(3);
            assertTrue(bits >= 0 && bits < 8);
        }
        // Time read back from a fresh mark is never negative.
        assertTrue(MonotonicTimeSource.INSTANCE.markNow().elapsedNanos() >= 0);
    }
}
