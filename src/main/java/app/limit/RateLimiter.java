/*
 * Wraps a RateLimitStore and forwards each checkLimit call to it with a fixed interval,
 * adjustment, unit and limit.
 */
package app.limit;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class RateLimiter {

    @NonNull
    private final RateLimitStore store;

    public RateLimiter(@NonNull RateLimitStore store) {
        this.store = store;
    }

    public void checkLimit(@NonNull String key, long durationMillis, @NonNull TimeUnit timeUnit) {
        // durationMillis is read in timeUnit and converted, so 2 with SECONDS gives 2000; the
        // store then always gets MILLISECONDS, interval 1, adjustment 10000 and limit 50.
        long expiryDurationMillis = timeUnit.toMillis(durationMillis);
        long intervalMillis = 1L;
        long expiryAdjustmentMillis = 10000L;
        TimeUnit defaultTimeUnit = TimeUnit.MILLISECONDS;
        int limit = 50;

        store.recordAttempt(key, expiryDurationMillis, intervalMillis, expiryAdjustmentMillis, defaultTimeUnit, limit);
    }
}
