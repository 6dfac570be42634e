package app.noop;

/**
 * Shared no-op singleton.
 */
public final class NoOp {
    public static final NoOp INSTANCE = new NoOp();

    /** Performs no operation. */
    public static final void doNothing() {
        // intentionally empty
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private NoOp() {}
}
