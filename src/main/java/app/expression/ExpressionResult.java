package app.expression;

/**
 * The value an expression evaluates to.
 */
public interface ExpressionResult {
}
