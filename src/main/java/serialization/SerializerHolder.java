package serialization;

import codec.Serializer;

/**
 * Wraps one serializer in a public final field that is never reassigned.
 */
final class SerializerHolder<T> {

    public final Serializer<T> serializer;

    public SerializerHolder(Serializer<T> serializer) {
        this.serializer = serializer;
    }
}
