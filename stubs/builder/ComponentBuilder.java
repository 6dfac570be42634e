// Stand-in for DivKit's parsing environment: an error logger and a template provider (DivKit is not served by any registry here).
package builder;

import error.ErrorSink;
import model.Item;
import task.TaskRunner;

public class ComponentBuilder {
    private final ErrorSink errors;
    private final TaskRunner<Item> templates;

    public ComponentBuilder(ErrorSink errors, TaskRunner<Item> templates) {
        this.errors = errors;
        this.templates = templates;
    }
}
