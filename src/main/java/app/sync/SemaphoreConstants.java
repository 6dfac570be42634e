/*
 * Holds two values fixed when the class loads. The segment size comes from the system property
 * when it is set to an integer, and is 16 otherwise.
 */
package app.sync;

import kotlinx.coroutines.internal.Symbol;

/**
 * Slots per semaphore segment and the marker a cancelled slot holds.
 */
final class SemaphoreConstants {
    /** Same setting and default as the coroutine library's semaphore. */
    private static final int SEGMENT_SIZE = Integer.getInteger("kotlinx.coroutines.semaphore.segmentSize", 16);
    /**
     * Created once, so every caller gets the same instance and can compare it with ==.
     */
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    private SemaphoreConstants() {
    }

    static int getSegmentSize() {
        return SEGMENT_SIZE;
    }

    static Symbol getCancelledMarker() {
        return CANCELLED;
    }
}
