/*
 * Single-method check returning a yes or no verdict from a request id, parent div, resolver and
 * query.
 */
package handler;

import app.model.DivNode;
import app.query.Query;
import binding.ExpressionResolver;

public interface ActionValidator {
    boolean validate(
            String requestId,
            DivNode parentDiv,
            ExpressionResolver expressionResolver,
            Query query
    );
}
