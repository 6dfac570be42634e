/*
 * Job subtype adding a query for whether cancellation is pending.
 */
package app.job;

import kotlinx.coroutines.Job;

public interface ParentJob extends Job {

   boolean isCancellationPending();
}
