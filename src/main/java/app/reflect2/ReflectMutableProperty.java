/*
 * A receiver-less property that can also be written, through set or through a setter whose result
 * is VoidResult.
 */
package app.reflect2;

import kotlin.jvm.functions.Function1;

import core.VoidResult;

public interface ReflectMutableProperty<V> extends ReflectProperty0<V>, ReflectPropertyBase<V>  {

    void set(V v);

    ReflectMutableProperty.ReflectSetter<V> getSetter();

    public interface ReflectSetter<V> extends ReflectValueFunction<V>, Function1<V, VoidResult> {
    }
}
