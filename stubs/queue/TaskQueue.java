// Stand-in for DivKit's TemplateProvider (DivKit is not served by any registry here).
package queue;

public interface TaskQueue<T> {
}
