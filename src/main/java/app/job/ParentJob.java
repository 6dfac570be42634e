package app.job;

/**
 * A Job that can also report whether a cancellation has been requested but has not finished yet.
 */
public interface ParentJob extends Job {

   boolean isCancellationPending();
}
