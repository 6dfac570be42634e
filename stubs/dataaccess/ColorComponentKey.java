// Stand-in for DivKit's colour-component selectors (DivKit is not served by any registry here).
package dataaccess;

public interface ColorComponentKey {
}
