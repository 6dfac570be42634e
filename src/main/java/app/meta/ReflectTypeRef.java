/*
 * A TypeToken marker for reflection code that adds no members.
 */
package app.meta;

import types.TypeToken;

public interface ReflectTypeRef<T> extends TypeToken<T> {
}
