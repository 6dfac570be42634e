/*
 * CancellationException that records the kotlinx Job it concerns; the field is transient, so
 * serialization drops it, and the one-argument constructor leaves it null.
 */
package app.job;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class JobCancellationException extends CancellationException {
        public final transient Job job;

        public JobCancellationException(String message, Job job) {
            super(message);
            this.job = job;
        }

    public JobCancellationException(String message) {
        this(message, null);
    }
}
