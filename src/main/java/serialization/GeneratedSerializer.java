package serialization;

import codec.Serializer;

public interface GeneratedSerializer<T> extends Serializer<T> {
  Serializer<?>[] childSerializers();

  Serializer<?>[] typeParametersSerializers();

  public static final class Helper {
    /**
     * Always returns the shared zero-length array; the argument is ignored.
     */
    public static <T> Serializer<?>[] emptyChildSerializers(GeneratedSerializer<T> serializer) {
      return EmptySerializers.EMPTY_SERIALIZERS;
    }
  }
}
