/*
 * A property read from one receiver of type T, through get, its getter or as a Function1.
 */
package app.reflect2;

import kotlin.jvm.functions.Function1;

public interface ReflectProperty1<T, V> extends ReflectPropertyBase<V>, Function1<T, V>  {

    V get(T v);

    ReflectProperty1.ReflectGetter1<T, V> getGetter();

    public interface ReflectGetter1<T, V> extends ReflectPropertyBase.ReflectPropertyAccessor<V>, Function1<T, V> {
    }
}
