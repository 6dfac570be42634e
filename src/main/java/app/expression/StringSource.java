/*
 * Declares one method that turns a source string into an untyped Object.
 */
package app.expression;

public interface StringSource {
    Object get(String source);
}
