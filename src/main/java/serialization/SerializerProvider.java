package serialization;

import codec.Serializer;
import app.reflect2.ReflectProperty;

/**
 * Supplies a Serializer of T for one reflected property.
 */
public interface SerializerProvider<T> {
  Serializer<T> provideSerializer(ReflectProperty<Object> property);
}
