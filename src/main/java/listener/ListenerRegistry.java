/*
 * Registers a callback for results of a given class, paired with an Executor.
 */
package listener;

import java.util.concurrent.Executor;

public interface ListenerRegistry {

    <T> void register(Class<T> type, Executor executor, ResultCallback<? super T> callback);
}
