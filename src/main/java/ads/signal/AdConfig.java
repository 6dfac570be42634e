/*
 * Declares ad settings read through getters: whether ads are enabled, the coroutine scope to use
 * and a timeout in seconds, plus a suspending prepare step whose default body in DefaultImpls
 * completes immediately.
 */
package ads.signal;

import core.VoidResult;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public interface AdConfig {

    Boolean isEnabled();

    CoroutineScope getScope();

    Double getTimeoutSeconds();

    Object prepare(Continuation<? super VoidResult> cb);

    final class DefaultImpls {

        // Default body of prepare(): does nothing and completes at once.
        public static Object prepare(AdConfig $this, Continuation<? super VoidResult> cb) {
            VoidResult unit = VoidResult.INSTANCE;
            return unit;
        }
    }
}
