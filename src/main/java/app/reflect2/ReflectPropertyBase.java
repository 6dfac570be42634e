/*
 * Common base for reflective properties, adding const and lateinit flags and the accessor type.
 */
package app.reflect2;

public interface ReflectPropertyBase<V> extends ReflectCallable<V> {

   boolean isConst();

   boolean isLateinit();

   public interface ReflectPropertyAccessor<V> extends ReflectFunction<V> {
   }
}
