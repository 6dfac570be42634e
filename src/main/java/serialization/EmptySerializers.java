/*
 * One shared zero-length serializer array, so callers need not allocate a new empty one.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public final class EmptySerializers {

  public static final KSerializer<?>[] EMPTY_SERIALIZERS = new KSerializer<?>[0];
}
