package serialization;

import codec.Serializer;

public final class EmptySerializers {

  /**
   * A zero-length array cannot change, so one shared instance suffices.
   */
  public static final Serializer<?>[] EMPTY_SERIALIZERS = new Serializer<?>[0];
}
