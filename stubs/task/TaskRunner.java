// Stand-in for DivKit's caching template provider: a store in front of a fallback provider (DivKit is not served by any registry here).
package task;

public class TaskRunner<T> implements TaskQueue<T> {
    private final ResultQueue<T> cache;
    private final TaskQueue<T> fallback;

    public TaskRunner(ResultQueue<T> cache, TaskQueue<T> fallback) {
        this.cache = cache;
        this.fallback = fallback;
    }
}
