/*
 * Flow context that also exposes another FlowContext as its scope.
 */
package flowcontext;

public interface ScopedContext extends FlowContext {
	FlowContext getScope();
}
