/*
 * Final LimitBase subclass that adds no members of its own.
 */
package app.limit;

public final class DefaultRateLimit extends LimitBase {}
