/*
 * Creates coroutine mutexes backed by MutexImpl and holds two marker symbols built once in the
 * static initializer; only the NO_OWNER marker has a getter.
 */
package app.sync;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexImpl;

public final class MutexKt {

    private static final Symbol noOwnerMarker;
    private static final Symbol alreadyLockedMarker;

    public static final Mutex createMutex(boolean locked) {
        // MutexImpl(true) starts out locked; through createMutex$default with flag bit 0 set, the
        // mutex always starts unlocked.
        return new MutexImpl(locked);
    }

    // Default-argument variant: bit 0 of flag means locked was left out.
    public static Mutex createMutex$default(boolean locked, int flag, Object ignored) {
        if ((flag & 1) != 0) {
            locked = false;
        }
        return createMutex(locked);
    }

    public static final Symbol getNoOwnerMarker() {
        return noOwnerMarker;
    }

    static {
        noOwnerMarker = new Symbol("NO_OWNER");
        alreadyLockedMarker = new Symbol("ALREADY_LOCKED_BY_OWNER");
    }
}
