package app.component;

/**
 * Common type of the components; a component adds no members of its own.
 */
public interface ComponentBase {
}
