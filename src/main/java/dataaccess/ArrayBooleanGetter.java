/*
 * Singleton ArrayBooleanBase subclass whose only added behaviour is reporting the name
 * "getArrayBoolean".
 */
package dataaccess;

public final class ArrayBooleanGetter extends ArrayBooleanBase {
    public static final ArrayBooleanGetter INSTANCE = new ArrayBooleanGetter();
    private static final String NAME = "getArrayBoolean";

    private ArrayBooleanGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }
}
