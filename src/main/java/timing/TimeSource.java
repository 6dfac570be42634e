/*
 * Creates a TimeMark for the present moment; MonotonicTimeSource implements it.
 */
package timing;

public interface TimeSource {
    TimeMark markNow();
}
