/*
 * Singleton OptStringArrayBase subclass whose only added behaviour is reporting the name
 * "getOptStringFromArray".
 */
package dataaccess;

public final class OptStringFromArrayGetter extends OptStringArrayBase {
    public static final OptStringFromArrayGetter INSTANCE = new OptStringFromArrayGetter();
    private static final String NAME = "getOptStringFromArray";

    private OptStringFromArrayGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }
}
