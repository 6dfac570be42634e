/*
 * checkLimit passes the recorder its key, the expiry in milliseconds (2 seconds becomes 2000) and
 * values it supplies itself: interval 1, adjustment 10000, unit MILLISECONDS and limit 50. The
 * lambda records them in that order.
 */
package app.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RateLimiterTest {
    @Test
    public void checkLimitRecordsTheAttemptWithTheFixedSettings() {
        List<Object> recorded = new ArrayList<>();
        RateLimiter limiter = new RateLimiter((key, expiry, interval, adjustment, unit, limit) ->
                recorded.addAll(Arrays.asList(key, expiry, interval, adjustment, unit, limit)));

        limiter.checkLimit("ads", 2, TimeUnit.SECONDS);

        assertEquals(Arrays.asList("ads", 2000L, 1L, 10000L, TimeUnit.MILLISECONDS, 50), recorded);
        assertTrue(StringPredicate.INSTANCE.always().matches("x"));
        assertFalse(StringPredicate.INSTANCE.never().matches("x"));
    }
}
