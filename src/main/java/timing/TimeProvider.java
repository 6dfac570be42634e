/*
 * Supplies the current time as a nanosecond count.
 */
package timing;

public interface TimeProvider {
    long currentNanos();
}
