/*
 * An immutable pair of an event type and its payload; the generic parameter ties the payload's
 * static type to its Class token.
 */
package listener;

/**
 * An event of type T handed to the callbacks registered for that type, with its payload.
 */
public final class ResultEvent<T> {
    private final Class<T> type;
    private final T payload;

    public ResultEvent(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<T> getType() {
        return type;
    }

    public T getPayload() {
        return payload;
    }
}
