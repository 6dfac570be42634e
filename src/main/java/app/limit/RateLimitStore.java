/*
 * Records one attempt against a key, given expiry, interval, adjustment, time unit and limit.
 */
package app.limit;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public interface RateLimitStore {

    void recordAttempt(@NonNull String key, long expiryDurationMillis, long intervalMillis, long expiryAdjustmentMillis, @NonNull TimeUnit timeUnit, int limit);
}
