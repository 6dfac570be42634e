/*
 * A reflective function whose result is VoidResult, used as the base of setters.
 */
package app.reflect2;

import core.VoidResult;

public interface ReflectValueFunction<V> extends ReflectFunction<VoidResult> {
}
