// Stand-in for the DivKit parsing-error logger a parsing environment reports to (DivKit is not served by any registry here).
package error;

public interface ErrorSink {
}
