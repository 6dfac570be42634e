// Stand-in for DivKit's ParsingErrorLogger (DivKit is not served by any registry here).
package errors;

public interface ErrorSink {
    void onError(Exception error);

    void onErrorMessage(Exception error, String templateId);
}
