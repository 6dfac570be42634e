package sink;

/**
 * Where a callback writes its result.
 */
public interface Sink {
}
