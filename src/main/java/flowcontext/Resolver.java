/*
 * Resolves data to a value of type V, given a flow context.
 */
package flowcontext;

public interface Resolver<D, V> {
	V resolve(FlowContext context, D data);
}
