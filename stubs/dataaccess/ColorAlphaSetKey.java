// Stand-in for a DivKit colour-component selector (DivKit is not served by any registry here).
package dataaccess;

public final class ColorAlphaSetKey implements ColorComponentKey {
    public static final ColorAlphaSetKey INSTANCE = new ColorAlphaSetKey();

    private ColorAlphaSetKey() {
    }
}
