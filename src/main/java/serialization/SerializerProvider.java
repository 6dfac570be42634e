/*
 * Supplies the serializer to use for a given reflected property.
 */
package serialization;

import kotlinx.serialization.KSerializer;
import app.reflect2.ReflectProperty;

public interface SerializerProvider<T> {
  KSerializer<T> provideSerializer(ReflectProperty<Object> property);
}
