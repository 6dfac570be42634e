/*
 * Collects a sequence into a natural-order SortedSet, keeping equal elements once; the elements
 * must be mutually Comparable.
 */
package app.sequence;

import java.util.SortedSet;

import kotlin.sequences.Sequence;

/**
 * The collections part of the sequence facade.
 */
final class SequenceCollections {
    private SequenceCollections() {
    }

    static SortedSet toSortedSet(Sequence sequence) {
        return kotlin.sequences.SequencesKt.toSortedSet(sequence);
    }
}
