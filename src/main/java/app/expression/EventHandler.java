/*
 * Declares a single callback that receives an Event together with a heap string.
 */
package app.expression;

public interface EventHandler {
    void handle(Event event, String heap);
}
