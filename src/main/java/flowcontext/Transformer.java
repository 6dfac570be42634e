/*
 * Computes a value from a task and its data, given a flow context.
 */
package flowcontext;

import tasks.Task2;

public interface Transformer<D, T extends Task2<V>, V> {
	V transform(FlowContext context, T task, D data);
}
