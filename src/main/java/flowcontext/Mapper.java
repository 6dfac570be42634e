/*
 * Maps a value to data of type D, given a flow context.
 */
package flowcontext;

public interface Mapper<D, V> {
	D map(FlowContext context, V value);
}
