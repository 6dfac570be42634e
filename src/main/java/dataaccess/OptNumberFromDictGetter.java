/*
 * Singleton OptNumberDictBase subclass whose only added behaviour is reporting the name
 * "getOptNumberFromDict".
 */
package dataaccess;

public final class OptNumberFromDictGetter extends OptNumberDictBase {
    public static final OptNumberFromDictGetter INSTANCE = new OptNumberFromDictGetter();
    private static final String NAME = "getOptNumberFromDict";

    private OptNumberFromDictGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }
}
