/*
 * Declares how Variable objects are listed, looked up by name, removed and observed, and how
 * callbacks from Variable to VoidResult are subscribed. Several subscription methods return an e_2
 * value. It extends StringSource.
 */
package variables;

import java.util.List;

import kotlin.jvm.functions.Function1;

import model.Variable;

import app.query.Query;

import refs.ValueRef;

import core.VoidResult;

import app.expression.StringSource;

public interface VariableController extends StringSource {
    List<Variable> getAllVariables();

    com.yandex.div.core.e_2 bindVariableValue(String name, ValueRef ref, boolean immediate, Function1<? super Variable, VoidResult> callback);

    void clearSubscriptions();

    Variable getVariable(String name);

    void observeTrigger(Query query, Function1<? super Variable, VoidResult> callback);

    void removeVariable(Variable variable);

    com.yandex.div.core.e_2 subscribeToVariables(List<String> names, Function1<? super Variable, VoidResult> callback);

    /**
     * VariablesKt.subscribeToVariablesChange$default supplies false for the boolean when callers
     * omit it.
     */
    com.yandex.div.core.e_2 subscribeToVariablesChange(List<String> names, boolean immediate, Function1<? super Variable, VoidResult> callback);

    void unsubscribeAll();
}
