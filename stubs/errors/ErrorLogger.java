// Stand-in for the default of DivKit's ParsingErrorLogger.logTemplateError (DivKit is not served by any registry here).
package errors;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    /** A template error is logged as a plain error. */
    public static void onErrorMessage(ErrorSink sink, Exception error, String templateId) {
        sink.onError(error);
    }
}
