package app.reflect2;

import lang.VoidResult;

/**
 * The return type is fixed to VoidResult, whatever V is.
 */
public interface ReflectValueFunction<V> extends ReflectFunction<VoidResult> {
}
