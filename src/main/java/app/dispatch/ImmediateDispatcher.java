package app.dispatch;

import be.q_2;

import app.job.h0_2;

/**
 * Singleton that routes all work to SharedDispatcher under DISPATCH_CONTEXT.
 */
final class ImmediateDispatcher extends h0_2 {
    public static final ImmediateDispatcher INSTANCE = new ImmediateDispatcher();

    private ImmediateDispatcher() {
    }

    @Override
    public void G0(ed.g_2 cancellationHandler, Runnable runnable) {
        SharedDispatcher.INSTANCE.dispatchTask(runnable, TaskConstants.DISPATCH_CONTEXT, false);
    }

    @Override
    public void H0(ed.g_2 cancellationHandler, Runnable runnable) {
        SharedDispatcher.INSTANCE.dispatchTask(runnable, TaskConstants.DISPATCH_CONTEXT, true);
    }

    @Override
    public h0_2 J0(int i) {
        q_2.a(i);
        // Requests at or above MAX_PARALLELISM get this shared instance; smaller ones defer to the
        // superclass.
        return i >= TaskConstants.MAX_PARALLELISM ? this : super.J0(i);
    }
}
