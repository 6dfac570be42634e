// Stand-in for a DivKit colour-component function base class (DivKit is not served by any registry
// here): a function known by its name, working on the colour component its key names.
package dataaccess;

public abstract class ColorBase {
    private final ColorComponentKey key;

    protected ColorBase(ColorComponentKey key) {
        this.key = key;
    }

    public abstract String name();

    public boolean isEnabled() {
        return false;
    }
}
