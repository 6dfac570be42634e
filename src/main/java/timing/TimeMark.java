package timing;

/**
 * A reading of a TimeSource, to measure the time passed since it was taken.
 */
public interface TimeMark {
    /**
     * Nanoseconds passed since this mark was taken.
     */
    long elapsedNanos();
}
