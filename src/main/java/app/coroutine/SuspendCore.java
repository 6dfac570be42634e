/*
 * Thin wrappers over kotlin.coroutines intrinsics for code in this package. One builds a coroutine
 * without starting it, one wraps a continuation with its dispatcher, and two call a suspend lambda
 * directly with its completion.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Creation, interception and start of coroutines, on the Kotlin coroutine intrinsics. The two
 * start helpers run the suspend function at once in the caller's thread and return either its
 * result or the suspension marker.
 */
final class SuspendCore {
    private SuspendCore() {
    }

    static Continuation createCoroutine(Function2 block, Object receiver, Continuation completion) {
        // The coroutine does not run until its continuation is resumed, and it is not yet bound to
        // a dispatcher.
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    static Continuation intercept(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }

    static Object startCoroutine(Function2 block, Object receiver, Continuation completion) {
        // Calling the function with completion runs it now; when it returns the suspension marker,
        // completion receives the result later.
        return block.invoke(receiver, completion);
    }

    static Object startWithReceiver(Function3 block, Object receiver, Object second, Continuation completion) {
        return block.invoke(receiver, second, completion);
    }
}
