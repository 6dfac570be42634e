// Stand-in for a DivKit expression-function base class (DivKit is not served by any registry here):
// a function known by its name.
package dataaccess;

public abstract class ArrayBooleanBase {
    public abstract String name();

    public boolean isEnabled() {
        return false;
    }
}
