/*
 * Forwards to kotlin.sequences.SequencesKt to create lazy sequences, so no element is computed
 * until the returned sequence is iterated.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * The sources part of the sequence facade: sequences from a function, an iterator, a seed, or
 * none at all.
 */
final class SequenceBuilders {
    private SequenceBuilders() {
    }

    /** Calls next until it returns null. */
    static Sequence generateSequence(Function0 next) {
        // The result is single-use: a second iteration throws IllegalStateException.
        return kotlin.sequences.SequencesKt.generateSequence(next);
    }

    /**
     * Reads the given iterator directly, so the sequence can be iterated only once.
     */
    static Sequence asSequence(Iterator iterator) {
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }

    /**
     * Iterating the returned sequence a second time throws IllegalStateException.
     */
    static Sequence constrainOnce(Sequence sequence) {
        return kotlin.sequences.SequencesKt.constrainOnce(sequence);
    }

    static Sequence emptySequence() {
        return kotlin.sequences.SequencesKt.emptySequence();
    }

    /** The seed, then next applied to the previous element, until next returns null. */
    static Sequence iterate(Object seed, Function1 next) {
        // A null seed gives an empty sequence; from seed 1, a next that returns x + 1 below 3 and
        // null otherwise gives 1, 2, 3.
        return kotlin.sequences.SequencesKt.generateSequence(seed, next);
    }
}
