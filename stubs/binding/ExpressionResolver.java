// Stand-in for DivKit's ExpressionResolver, which evaluates expressions against the variables in scope (DivKit is not served by any registry here).
package binding;

public interface ExpressionResolver {
}
