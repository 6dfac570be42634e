package app.expression;

/**
 * One argument of an expression evaluation.
 */
public interface Expression {
}
