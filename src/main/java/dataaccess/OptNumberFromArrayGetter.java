/*
 * Singleton OptNumberArrayBase subclass whose only added behaviour is reporting the name
 * "getOptNumberFromArray".
 */
package dataaccess;

public final class OptNumberFromArrayGetter extends OptNumberArrayBase {
    public static final OptNumberFromArrayGetter INSTANCE = new OptNumberFromArrayGetter();
    private static final String NAME = "getOptNumberFromArray";

    private OptNumberFromArrayGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }
}
