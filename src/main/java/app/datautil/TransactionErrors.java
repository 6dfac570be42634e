package app.datautil;

import android.os.TransactionTooLargeException;

/**
 * Detects a {@link TransactionTooLargeException} anywhere in a throwable's cause chain.
 */
public final class TransactionErrors {
    /**
     * Returns true if the argument or any throwable reached through getCause() is a
     * TransactionTooLargeException. The argument must be non-null.
     */
    public static final boolean isTransactionTooLarge(Throwable throwable) {
        return hasTooLargeCause(throwable);
    }

    /**
     * Walks the chain one cause per call and stops at the first match or at a null cause.
     */
    private static final boolean hasTooLargeCause(Throwable throwable) {
        if (throwable instanceof TransactionTooLargeException) return true;
        Throwable cause = throwable.getCause();
        // getCause() can legitimately return null; keep calling only when non-null.
        return cause != null ? hasTooLargeCause(cause) : false;
    }
}
