/*
 * Single-method listener that receives a ResultEvent typed by T.
 */
package listener;

public interface ResultCallback<T> {
    void onResult(ResultEvent<T> event);
}
