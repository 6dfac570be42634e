/*
 * Singleton DictOptBase subclass whose only added behaviour is reporting the name
 * "getOptIntegerFromDict".
 */
package dataaccess;

public final class OptIntegerFromDictGetter extends DictOptBase {
    public static final OptIntegerFromDictGetter INSTANCE = new OptIntegerFromDictGetter();
    private static final String NAME = "getOptIntegerFromDict";

    private OptIntegerFromDictGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }
}
