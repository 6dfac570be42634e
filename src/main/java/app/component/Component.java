/*
 * Marker interface that adds no members of its own to ComponentBase.
 */
package app.component;

public interface Component extends ComponentBase {
}
