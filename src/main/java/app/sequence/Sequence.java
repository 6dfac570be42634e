/*
 * The base contract: a type that exposes its elements through iterator().
 */
package app.sequence;

import java.util.Iterator;

public interface Sequence<T> {
    Iterator<T> iterator();
}
