package variables;

import callbacks.Callback;

import model.Variable;

import results.VoidResult;

/**
 * Registry of variable observers and bindings. notifyObservers takes the callback it should
 * invoke.
 */
public interface VariableListener {
    void addObserver(Callback<? super Variable, VoidResult> callback);

    void attachBinding(Binding binding);

    void detachBinding(Binding binding);

    Variable getVariable(String name);

    void notifyObservers(Callback<? super Variable, VoidResult> callback);

    void removeObserver(Callback<? super Variable, VoidResult> callback);
}
