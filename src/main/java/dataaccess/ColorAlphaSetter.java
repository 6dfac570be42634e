/*
 * Singleton ColorSetterBase subclass built with ColorAlphaSetKey.INSTANCE; it adds only the name
 * "setColorAlpha".
 */
package dataaccess;

public final class ColorAlphaSetter extends ColorSetterBase {
    public static final ColorAlphaSetter INSTANCE = new ColorAlphaSetter();
    private static final String NAME = "setColorAlpha";

    private ColorAlphaSetter() {
        super(ColorAlphaSetKey.INSTANCE);
    }

    @Override
    public String name() {
        return NAME;
    }
}
