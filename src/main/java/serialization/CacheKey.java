/*
 * Wraps a ReflectType so that two types with an equal classifier, equal arguments and the same
 * nullability map to the same cache entry, with a hash built from the same three parts.
 */
package serialization;

import app.reflect2.ReflectType;

/**
 * Key of a serializer cache entry: a type, compared by its classifier, its type arguments and
 * whether it is marked nullable (annotations are left out).
 */
final class CacheKey {
    private final ReflectType type;

    CacheKey(ReflectType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CacheKey)) {
            return false;
        }
        ReflectType that = ((CacheKey) other).type;
        return type.getClassifier().equals(that.getClassifier())
                && type.getArguments().equals(that.getArguments())
                && type.isMarkedNullable() == that.isMarkedNullable();
    }

    @Override
    public int hashCode() {
        // Uses the same three parts as equals, so equal keys hash alike; a non-nullable type with
        // classifier hash 1 and argument hash 0 gives 31 * 31 + 1237 = 2198.
        return 31 * (31 * type.getClassifier().hashCode() + type.getArguments().hashCode()) + Boolean.hashCode(type.isMarkedNullable());
    }
}
