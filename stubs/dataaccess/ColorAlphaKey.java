// Stand-in for a DivKit colour-component selector (DivKit is not served by any registry here).
package dataaccess;

public final class ColorAlphaKey implements ColorComponentKey {
    public static final ColorAlphaKey INSTANCE = new ColorAlphaKey();

    private ColorAlphaKey() {
    }
}
