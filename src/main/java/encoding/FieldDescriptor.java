/*
 * Names a field to encode, together with annotations keyed by their annotation type, which
 * encoders can look up. Descriptors are immutable: named gives one with no annotations, while the
 * builder collects annotations in a mutable map and build copies it into an unmodifiable one.
 * Equality and hashing use both the name and the annotation map.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    private final Map<Class<?>, Object> properties;

    @NonNull
    public static FieldDescriptorBuilder builder(@NonNull final String name) {
        return new FieldDescriptorBuilder(name);
    }

    @NonNull
    public static FieldDescriptor named(@NonNull final String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public <T extends Annotation> T getAnnotation(@NonNull final Class<T> annotationType) {
        // The cast holds because addProperty stores each annotation under its own annotationType;
        // returns null when none of that type was added.
        return (T) properties.get(annotationType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }

        final FieldDescriptor that = (FieldDescriptor) obj;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder string = new StringBuilder("FieldDescriptor{");
        string.append("name=").append(name);
        string.append(", properties=")
                .append(properties.values());
        string.append("}");
        return string.toString();
    }

    private FieldDescriptor(@NonNull String name, @NonNull Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public final static class FieldDescriptorBuilder {

        private final String name;
        private Map<Class<?>, Object> properties = null;

        FieldDescriptorBuilder(@NonNull String name) {
            this.name = name;
        }

        @NonNull
        public FieldDescriptor build() {
            // A builder with no annotations shares the empty map; otherwise the map is copied, so
            // later addProperty calls do not change descriptors already built.
            return new FieldDescriptor(
                    name,
                    properties == null ? Collections.<Class<?>, Object>emptyMap() : Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        @NonNull
        public <T extends Annotation> FieldDescriptorBuilder addProperty(@NonNull final T property) {
            if (properties == null) {
                properties = new HashMap<>();
            }

            // A second annotation of the same type replaces the first.
            properties.put(property.annotationType(), property);
            return this;
        }
    }
}
