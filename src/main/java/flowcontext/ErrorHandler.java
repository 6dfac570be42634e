/*
 * ErrorSink that passes plain errors to ErrorReporter.dispatchError with its owner, and errors
 * with a message to ErrorLogger.onErrorMessage with itself as the sink.
 */
package flowcontext;

import errors.ErrorLogger;
import errors.ErrorSink;

public final class ErrorHandler implements ErrorSink {
	public final ErrorReporter owner;

	public ErrorHandler(ErrorReporter owner) {
		this.owner = owner;
	}

	@Override
	public final void onError(Exception error) {
		ErrorReporter.dispatchError(owner, error);
	}

	@Override
    public void onErrorMessage(Exception error, String msg) {
		ErrorLogger.onErrorMessage(this, error, msg);
	}
}
