// Stand-in for a DivKit binding of a view to a variable (DivKit is not served by any registry here).
package variables;

public interface Binding {
}
