/*
 * Singleton ArrayBase subclass that reports the name "getArray" and whose isEnabled always returns
 * true.
 */
package dataaccess;

public final class ArrayGetter extends ArrayBase {
    public static final ArrayGetter INSTANCE = new ArrayGetter();
    private static final String NAME = "getArray";

    private ArrayGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
