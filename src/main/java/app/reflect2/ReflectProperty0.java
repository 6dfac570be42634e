/*
 * A property read with no receiver: get returns the value, and it is also a Function0, with a
 * getter and a delegate.
 */
package app.reflect2;

import kotlin.jvm.functions.Function0;

public interface ReflectProperty0<V> extends ReflectPropertyBase<V>,Function0<V>  {


    /**
     * <p> Gets the value of the property.
     */
    V get();

    ReflectProperty0.ReflectGetter0<V> getGetter();

    Object getDelegate();

    public interface ReflectGetter0<V> extends ReflectPropertyBase.ReflectPropertyAccessor<V>, Function0<V> {
    }
}
