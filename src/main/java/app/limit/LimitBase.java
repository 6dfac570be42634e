package app.limit;

/**
 * Base of the rate limits.
 */
public abstract class LimitBase {
}
