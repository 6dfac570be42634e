/*
 * Helpers for VariableController: a default-argument bridge for subscribeToVariablesChange, and
 * getVariables, which returns an empty list whatever controller it gets.
 */
package variables;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class VariablesKt {
    public static /* synthetic */ com.yandex.div.core.e_2 subscribeToVariablesChange$default(VariableController variableController, List list, boolean z, Function1 callback, int i, Object obj) {
        // A non-null last argument throws. Bit 2 of the mask marks the boolean as omitted, in
        // which case it becomes false.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribeToVariablesChange");
        }
        if ((i & 2) != 0) {
            z = false;
        }
        return variableController.subscribeToVariablesChange(list, z, callback);
    }

    public static final List getVariables(VariableController variableController) {
        return CollectionsKt.emptyList();
    }
}
