/*
 * Singleton ColorBase subclass built with ColorBlueKey.INSTANCE; it adds only the name
 * "getColorBlue".
 */
package dataaccess;

public final class ColorBlueGetter extends ColorBase {
    public static final ColorBlueGetter INSTANCE = new ColorBlueGetter();
    private static final String NAME = "getColorBlue";

    private ColorBlueGetter() {
        super(ColorBlueKey.INSTANCE);
    }

    @Override
    public String name() {
        return NAME;
    }
}
