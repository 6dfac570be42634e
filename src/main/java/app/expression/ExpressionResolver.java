/*
 * Declares two ways to evaluate a named expression over argument expressions; both return an
 * ExpressionResult.
 */
package app.expression;

import java.util.List;

public interface ExpressionResolver {

    ExpressionResult evaluate(String expressionAsked, List<? extends Expression> arguments);

    ExpressionResult evaluateOrDefault(String expressionAsked, List<? extends Expression> arguments);
}
