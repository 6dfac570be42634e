/*
 * A one-receiver property that is also a property base, with no members of its own.
 */
package app.reflect2;

public interface ReflectMemberProperty<T, V> extends ReflectProperty1<T, V>, ReflectPropertyBase<V> {
}
