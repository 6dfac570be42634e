/*
 * Empty class; CoroutineCallSite uses only its simple name as a label for synthetic stack frames.
 */
package coroutine.debug;

final class CallSiteMarker {
    public CallSiteMarker() {
    }
}
