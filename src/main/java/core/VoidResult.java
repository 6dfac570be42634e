/*
 * An enum singleton whose toString returns "VoidResult" instead of the constant name.
 */
package core;

/**
 * The one value of a call that returns nothing (the role of Kotlin's Unit), used as a type
 * argument where a callback or continuation completes without a result.
 */
public enum VoidResult {
    INSTANCE;

    @Override
    public String toString() {
        return "VoidResult";
    }
}
