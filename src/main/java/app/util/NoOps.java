/*
 * Provides noOp, a static method whose body is empty.
 */
package app.util;

public final class NoOps {
    public static void noOp() {}
}
