/*
 * A property read from two receivers, D and E, through get or its getter, and usable as a
 * Function2.
 */
package app.reflect2;

import kotlin.jvm.functions.Function2;

public interface ReflectProperty2<D, E, V> extends ReflectPropertyBase<V>, Function2<D, E, V> {

    V get(D d, E e);

    ReflectProperty2.ReflectGetter2<D, E, V> getGetter();

    public interface ReflectGetter2<D, E, V> extends ReflectPropertyBase.ReflectPropertyAccessor<V>, Function2<D, E, V> {
    }
}
