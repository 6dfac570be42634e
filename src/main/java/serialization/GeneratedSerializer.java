/*
 * A serializer that also exposes the serializers of its child elements and type parameters; Helper
 * returns the shared empty array for serializers with no children.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public interface GeneratedSerializer<T> extends KSerializer<T> {
  KSerializer<?>[] childSerializers();

  KSerializer<?>[] typeParametersSerializers();

  public static final class Helper {
    public static <T> KSerializer<?>[] emptyChildSerializers(GeneratedSerializer<T> serializer) {
      return EmptySerializers.EMPTY_SERIALIZERS;
    }
  }
}
