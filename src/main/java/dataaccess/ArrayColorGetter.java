/*
 * Singleton ArrayColorBase subclass whose only added behaviour is reporting the name
 * "getArrayColor".
 */
package dataaccess;

public final class ArrayColorGetter extends ArrayColorBase {
    public static final ArrayColorGetter INSTANCE = new ArrayColorGetter();
    private static final String NAME = "getArrayColor";

    private ArrayColorGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }
}
