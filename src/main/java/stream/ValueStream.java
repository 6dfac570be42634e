package stream;

/**
 * A stream of values of type T, read as they arrive.
 */
public interface ValueStream<T> {
}
