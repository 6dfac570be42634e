/*
 * Holds a raw result object and provides a static reader that takes the exception out of a Kotlin
 * Result failure.
 */
package core;

import kotlin.Result;

/**
 * The outcome of a call that either gave a value or failed (the role of Kotlin's Result). A
 * failed outcome is stored as a Kotlin Result failure, so results that come back from Kotlin
 * continuations read the same way.
 */
public final class Outcome<T> {
    private final Object value;

    public Outcome(Object value) {
        this.value = value;
    }

    /**
     * The exception of a failed result, or null when the result holds a value.
     */
    public static Throwable exceptionOf(Object result) {
        // A success is stored as the plain value, so any object that is not a Result.Failure,
        // including null, gives null.
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
