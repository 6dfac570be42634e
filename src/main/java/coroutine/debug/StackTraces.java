package coroutine.debug;

public final class StackTraces {
    private static final String COROUTINE_TAG = "_COROUTINE";

    public static final StackTraceElement createTrace(Throwable throwable, String marker) {
        StackTraceElement buildTrace = buildTrace(throwable, marker);
        return buildTrace;
    }

    // builds a synthetic frame named after the marker, at the throwable's top location
    private static final StackTraceElement buildTrace(Throwable throwable, String marker) {
        // Index 0 is where the throwable was created. An empty stack trace would throw
        // ArrayIndexOutOfBoundsException.
        StackTraceElement current = throwable.getStackTrace()[0];
        return new StackTraceElement(COROUTINE_TAG + "." + marker, "_", current.getFileName(), current.getLineNumber());
    }
}
