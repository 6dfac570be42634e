// Stand-in for DivKit's Expression: a value of type T, fixed or computed from variables (DivKit is not served by any registry here).
package expression;

public abstract class Expression<T> {
}
