/*
 * Context for a flow: it gives an error sink, a cancellation flag and the queue of Task2 tasks.
 */
package flowcontext;

import errors.ErrorSink;

import queue.TaskQueue;

import tasks.Task2;

public interface FlowContext {
	ErrorSink getErrorSink();

	boolean isCancelled();

	TaskQueue<Task2<?>> getTasks();
}
