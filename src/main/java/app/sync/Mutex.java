/*
 * Declares a lock with an optional owner: isLocked, a non-blocking tryLock, a suspending lock and
 * unlock. DefaultImpls holds static helpers that call tryLock or unlock, dropping the owner when a
 * flag bit says it was left out.
 */
package app.sync;

import core.VoidResult;

import kotlin.coroutines.Continuation;

public interface Mutex {
    boolean isLocked();

    boolean tryLock(Object owner);

    Object lock(Object owner, Continuation<? super VoidResult> cb);

    void unlock(Object owner);

    // Default-argument helpers: bit 0 of flag means the owner was left out.
    final class DefaultImpls {

        public static boolean tryLock(Mutex impl, Object owner, int flag, Object ignored) {
            // A non-null last argument is rejected with UnsupportedOperationException before
            // anything else runs.
            if (ignored != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            }
            // With flag 1, tryLock(null) is called whatever owner was passed; with flag 0 the
            // owner passes through unchanged.
            if ((flag & 1) != 0) {
                owner = null;
            }
            return impl.tryLock(owner);
        }

        public static void unlock(Mutex impl, Object owner, int flag, Object ignored) {
            if (ignored != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            if ((flag & 1) != 0) {
                owner = null;
            }
            impl.unlock(owner);
        }
    }
}
