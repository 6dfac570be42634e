/*
 * Single-instance coroutine dispatcher that hands every task to SharedDispatcher.INSTANCE with
 * TaskConstants.DISPATCH_CONTEXT. The last flag is false for normal dispatch and true for yield
 * dispatch.
 */
package app.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.LimitedDispatcherKt;

import kotlinx.coroutines.CoroutineDispatcher;

final class ImmediateDispatcher extends CoroutineDispatcher {
    public static final ImmediateDispatcher INSTANCE = new ImmediateDispatcher();

    private ImmediateDispatcher() {
    }

    @Override
    public void dispatch(CoroutineContext cancellationHandler, Runnable runnable) {
        SharedDispatcher.INSTANCE.dispatchTask(runnable, TaskConstants.DISPATCH_CONTEXT, false);
    }

    @Override
    public void dispatchYield(CoroutineContext cancellationHandler, Runnable runnable) {
        SharedDispatcher.INSTANCE.dispatchTask(runnable, TaskConstants.DISPATCH_CONTEXT, true);
    }

    /**
     * checkParallelism rejects invalid values first. Any request at or above MAX_PARALLELISM
     * returns this dispatcher itself, and a smaller one gets the base class's limited view.
     */
    @Override
    public CoroutineDispatcher limitedParallelism(int i) {
        LimitedDispatcherKt.checkParallelism(i);
        return i >= TaskConstants.MAX_PARALLELISM ? this : super.limitedParallelism(i);
    }
}
