/*
 * A shared empty Sequence: its iterator yields nothing, and take and drop return the same
 * singleton for any n, so slicing never creates new objects.
 */
package app.sequence;

import kotlin.collections.EmptyIterator;

import java.util.Iterator;

final class EmptySequence implements Sequence, Sliceable {
    private EmptySequence() {
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    @Override
    public EmptySequence take(int n) {
        return INSTANCE;
    }

    @Override
    public EmptySequence drop(int n) {
        return INSTANCE;
    }

    public static final EmptySequence INSTANCE = new EmptySequence();
}
