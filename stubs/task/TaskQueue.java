// Stand-in for DivKit's template provider (DivKit is not served by any registry here).
package task;

public interface TaskQueue<T> {
    /** The provider that holds no templates. */
    final class Default {
        private static final TaskQueue<Object> EMPTY = new TaskQueue<Object>() {
        };

        private Default() {
        }

        @SuppressWarnings("unchecked")
        public static <T> TaskQueue<T> get() {
            return (TaskQueue<T>) EMPTY;
        }
    }
}
