/*
 * Executor that runs each command synchronously on the calling thread, shared through one
 * INSTANCE.
 */
package executor;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {
	public static final DirectExecutor INSTANCE = new DirectExecutor();

	@Override
    public void execute(Runnable command) {
		command.run();
	}

	private DirectExecutor() {
	}
}
