/*
 * Declares a lookup that maps a name to an untyped Object value.
 */
package app.expression;

public interface StringLookup {
    Object get(String name);
}
