package app.sync;

import internal.Marker;

public final class MutexKt {

    private static final Marker noOwnerMarker;
    private static final Marker alreadyLockedMarker;

    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }

    // Default-argument variant: bit 0 of flag means locked was left out.
    public static Mutex createMutex$default(boolean locked, int flag, Object ignored) {
        if ((flag & 1) != 0) {
            locked = false;
        }
        return createMutex(locked);
    }

    public static final Marker getNoOwnerMarker() {
        return noOwnerMarker;
    }

    static {
        // Each marker is created once per class load, so every caller of getNoOwnerMarker gets the
        // same instance.
        noOwnerMarker = new Marker("NO_OWNER");
        alreadyLockedMarker = new Marker("ALREADY_LOCKED_BY_OWNER");
    }
}
