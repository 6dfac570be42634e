/*
 * Singleton ColorBase subclass built with ColorAlphaKey.INSTANCE; it adds only the name
 * "getColorAlpha".
 */
package dataaccess;

public final class ColorAlphaGetter extends ColorBase {
    public static final ColorAlphaGetter INSTANCE = new ColorAlphaGetter();
    private static final String NAME = "getColorAlpha";

    private ColorAlphaGetter() {
        super(ColorAlphaKey.INSTANCE);
    }

    @Override
    public String name() {
        return NAME;
    }
}
