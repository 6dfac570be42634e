// Stand-in for DivKit's EntityTemplate, a parsed template of an entity of type T (DivKit is not served by any registry here).
package tasks;

public interface Task2<T> {
}
