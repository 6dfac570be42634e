// Stand-in for DivKit's BindingContext: the view and resolver a div is bound with (DivKit is not served by any registry here).
package binding;

public interface BindingContext {
}
