/*
 * Wraps a single serializer in a final public field.
 */
package serialization;

import kotlinx.serialization.KSerializer;

final class SerializerHolder<T> {

    public final KSerializer<T> serializer;

    public SerializerHolder(KSerializer<T> serializer) {
        this.serializer = serializer;
    }
}
