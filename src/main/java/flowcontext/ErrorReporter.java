/*
 * Wraps a FlowContext so that errors reported through it are recorded here and also forwarded,
 * while scope, cancellation and tasks come from the wrapped context. The sink it hands out is an
 * ErrorHandler built around this reporter.
 */
package flowcontext;

import java.util.ArrayList;
import java.util.List;

import errors.ErrorSink;
import queue.TaskQueue;
import tasks.Task2;

/**
 * A context that keeps every error reported through it and passes each on to the error sink of
 * the context it wraps; everything else is the wrapped context's.
 */
public final class ErrorReporter implements ScopedContext {
	private final FlowContext scope;
	private final List<Exception> errors = new ArrayList<>();
	private final ErrorSink errorSink = new ErrorHandler(this);

	public ErrorReporter(FlowContext scope) {
		this.scope = scope;
	}

	/**
	 * The error is added to the list before the wrapped sink sees it, so it stays recorded even if
	 * that sink throws.
	 */
	static void dispatchError(ErrorReporter owner, Exception error) {
		owner.errors.add(error);
		owner.scope.getErrorSink().onError(error);
	}

	/**
	 * Returns the live list, not a copy: later errors show up in a list already obtained, and a
	 * caller's changes affect this reporter.
	 */
	public List<Exception> getErrors() {
		return errors;
	}

	@Override
	public FlowContext getScope() {
		return scope;
	}

	@Override
	public ErrorSink getErrorSink() {
		return errorSink;
	}

	@Override
	public boolean isCancelled() {
		return scope.isCancelled();
	}

	@Override
	public TaskQueue<Task2<?>> getTasks() {
		return scope.getTasks();
	}
}
