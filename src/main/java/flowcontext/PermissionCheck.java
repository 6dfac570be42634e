/*
 * isAllowed returns true for every context and never reads its argument.
 */
package flowcontext;

public final class PermissionCheck {
	public static boolean isAllowed(FlowContext context) {
		return true;
	}
}
