package app.expression;

/**
 * An event an expression handler receives.
 */
public interface Event {
}
