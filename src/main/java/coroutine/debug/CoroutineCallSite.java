/*
 * Returns a synthetic CallSiteMarker frame that carries the file and line where getCallSite
 * creates its Exception.
 */
package coroutine.debug;

public final class CoroutineCallSite {
    public final StackTraceElement getCallSite() {
        StackTraceElement element = StackTraces.createTrace(new Exception(), CallSiteMarker.class.getSimpleName());
        return element;
    }
}
