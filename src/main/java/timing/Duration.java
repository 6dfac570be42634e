/*
 * Marks are made only through ofRaw; a mark's elapsedNanos is MonotonicTimeSource's current value
 * minus the reading it stores, so it grows as the source advances.
 */
package timing;

/**
 * Readings of the monotonic time source.
 */
final class Duration {
    private Duration() {
    }

    /**
     * A mark holding one raw reading of MonotonicTimeSource.
     */
    static final class Mark implements TimeMark {
        private final long reading;

        private Mark(long reading) {
            this.reading = reading;
        }

        static Mark ofRaw(long reading) {
            return new Mark(reading);
        }

        /**
         * The raw reading for a count of nanoseconds since the source started; the two are the
         * same number.
         */
        static long toRaw(long nanos) {
            return nanos;
        }

        @Override
        public long elapsedNanos() {
            // Example: a mark made at reading 1000, with the source now at 4500, reports 3500.
            return MonotonicTimeSource.INSTANCE.currentValue() - reading;
        }

        @Override
        public String toString() {
            return "Mark(" + reading + ")";
        }
    }
}
