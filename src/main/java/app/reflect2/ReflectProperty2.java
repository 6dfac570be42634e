package app.reflect2;

import function.SuspendFunction2;

public interface ReflectProperty2<D, E, V> extends ReflectPropertyBase<V>, SuspendFunction2<D, E, V> {

    /**
     * Takes two receivers, d of type D first and e of type E second.
     */
    V get(D d, E e);

    ReflectProperty2.ReflectGetter2<D, E, V> getGetter();

    public interface ReflectGetter2<D, E, V> extends ReflectPropertyBase.ReflectPropertyAccessor<V>, SuspendFunction2<D, E, V> {
    }
}
