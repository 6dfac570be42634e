package app.reflect2;

import function.Transform;

public interface ReflectProperty1<T, V> extends ReflectPropertyBase<V>, Transform<T, V>  {

    /**
     * Reads the property from receiver v; the getter does the same as a Transform.
     */
    V get(T v);

    ReflectProperty1.ReflectGetter1<T, V> getGetter();

    public interface ReflectGetter1<T, V> extends ReflectPropertyBase.ReflectPropertyAccessor<V>, Transform<T, V> {
    }
}
