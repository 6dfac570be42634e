package async;

/**
 * The result of an operation that completes later, holding a T once done.
 */
public interface AsyncResult<T> {
}
