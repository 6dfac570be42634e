/*
 * Receives an object's fields one at a time, each under a FieldDescriptor, as numbers, booleans or
 * nested objects. Every add returns the context so calls can be chained, and any of them may fail
 * with IOException.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ObjectEncoderContext {

    @NonNull
    ObjectEncoderContext addDouble(@NonNull FieldDescriptor field, double value) throws IOException;

    @NonNull
    ObjectEncoderContext addInt(@NonNull FieldDescriptor field, int value) throws IOException;

    @NonNull
    ObjectEncoderContext addLong(@NonNull FieldDescriptor field, long value) throws IOException;

    @NonNull
    ObjectEncoderContext addBoolean(@NonNull FieldDescriptor field, boolean value) throws IOException;

    @NonNull
    ObjectEncoderContext addObject(@NonNull FieldDescriptor field, @Nullable Object value) throws IOException;
}
