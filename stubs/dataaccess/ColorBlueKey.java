// Stand-in for a DivKit colour-component selector (DivKit is not served by any registry here).
package dataaccess;

public final class ColorBlueKey implements ColorComponentKey {
    public static final ColorBlueKey INSTANCE = new ColorBlueKey();

    private ColorBlueKey() {
    }
}
