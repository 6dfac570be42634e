/*
 * Declares adding, removing and notifying Variable callbacks, attaching and detaching Binding
 * objects, and looking up a Variable by name.
 */
package variables;

import kotlin.jvm.functions.Function1;

import model.Variable;

import core.VoidResult;

public interface VariableListener {
    void addObserver(Function1<? super Variable, VoidResult> callback);

    void attachBinding(Binding binding);

    void detachBinding(Binding binding);

    Variable getVariable(String name);

    void notifyObservers(Function1<? super Variable, VoidResult> callback);

    void removeObserver(Function1<? super Variable, VoidResult> callback);
}
