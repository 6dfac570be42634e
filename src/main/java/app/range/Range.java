/*
 * A generic membership test over Comparable values.
 */
package app.range;

public interface Range<T extends Comparable<? super T>> {

   boolean contains(T item);
}
