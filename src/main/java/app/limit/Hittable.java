package app.limit;

/**
 * Marks an object that a rate limit can count hits on.
 */
public interface Hittable {
}
