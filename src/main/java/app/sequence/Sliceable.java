/*
 * Adds drop and take to Sequence, each returning a Sequence of T.
 */
package app.sequence;

public interface Sliceable<T> extends Sequence<T> {
    Sequence<T> drop(int i);

    Sequence<T> take(int i);
}
