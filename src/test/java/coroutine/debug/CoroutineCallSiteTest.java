/*
 * Checks the artificial stack frames that label coroutine call sites.
 */
package coroutine.debug;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoroutineCallSiteTest {

    @Test
    public void frameIsNamedAfterTheMarkerAtTheThrowablesTopFrame() {
        Exception here = new Exception();
        // createTrace takes the throwable's top frame and renames its class to "_COROUTINE."
        // followed by the marker, with "_" as the method name.
        StackTraceElement frame = StackTraces.createTrace(here, "_BOUNDARY");

        assertEquals("_COROUTINE._BOUNDARY", frame.getClassName());
        assertEquals("_", frame.getMethodName());
        // The file name and line number are copied from that top frame.
        assertEquals("CoroutineCallSiteTest.java", frame.getFileName());
        assertEquals(here.getStackTrace()[0].getLineNumber(), frame.getLineNumber());
    }

    @Test
    public void callSiteIsLabelledWithCallSiteMarker() {
        StackTraceElement frame = new CoroutineCallSite().getCallSite();

        // The file name shows that the trace behind the call site is taken inside
        // CoroutineCallSite itself.
        assertEquals("_COROUTINE.CallSiteMarker", frame.getClassName());
        assertEquals("CoroutineCallSite.java", frame.getFileName());
    }
}
