/*
 * Resolver that can also create a task from data and update an existing task with new data.
 */
package flowcontext;

import tasks.Task2;

public interface Loader2<D, T extends Task2<?>> extends Resolver<D, T> {
	T create(FlowContext context, D data);

	T update(FlowContext parent, T task, D data);
}
