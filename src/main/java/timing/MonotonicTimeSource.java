/*
 * Singleton time source whose readings are nanoseconds since this class was loaded, taken from
 * System.nanoTime. markNow and currentValue wrap that reading through Duration.Mark, and both
 * difference methods use Kotlin's saturating arithmetic, so results clamp instead of overflowing.
 */
package timing;

import kotlin.time.DurationUnit;
import kotlin.time.LongSaturatedMathKt;

public final class MonotonicTimeSource implements TimeSource {
    public static final MonotonicTimeSource INSTANCE = new MonotonicTimeSource();
    private static final long startNanos = System.nanoTime();

    private final long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }

    public final long nanosBetween(long j, long j2) {
        return LongSaturatedMathKt.saturatingOriginsDiff(j, j2, DurationUnit.NANOSECONDS);
    }

    public final long elapsedSince(long j) {
        return LongSaturatedMathKt.saturatingDiff(elapsedNanos(), j, DurationUnit.NANOSECONDS);
    }

    @Override
    public TimeMark markNow() {
        return Duration.Mark.ofRaw(currentValue());
    }

    public long currentValue() {
        return Duration.Mark.toRaw(elapsedNanos());
    }

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }

    private MonotonicTimeSource() {}
}
