// Stand-in for DivKit's in-memory template store (DivKit is not served by any registry here).
package task;

public class ResultQueue<T> {
}
