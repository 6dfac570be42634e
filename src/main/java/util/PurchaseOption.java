package util;

/**
 * A finished operation that may have failed.
 */
public interface PurchaseOption {
    /**
     * The failure, or null when the operation succeeded.
     */
    Throwable getError();
}
