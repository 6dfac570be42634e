/*
 * Calls startCoroutine with a block that returns at once and never suspends, so its value comes
 * straight back as the call's result and the completion, which does nothing, is not resumed.
 */
package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import org.junit.Test;

public class CoroutineHelpersKtTest {
    @Test
    public void startCoroutineRunsTheBlockAtOnceAndReturnsItsResult() {
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        Function2<Object, Object, Object> block = (receiver, continuation) -> "hello " + receiver;

        assertEquals("hello world", CoroutineHelpersKt.startCoroutine(block, "world", completion));
        // getSuspendedMarker must be the very COROUTINE_SUSPENDED object, since a suspension is
        // told apart from a result by identity.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), CoroutineHelpersKt.getSuspendedMarker());
    }
}
