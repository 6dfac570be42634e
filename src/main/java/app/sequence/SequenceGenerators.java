/*
 * Forwards to Kotlin's sequence builder; the suspending block runs only as elements are requested
 * and pauses at each yield.
 */
package app.sequence;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

/**
 * The builder part of the sequence facade: a sequence whose elements a suspending block yields
 * one at a time, on demand.
 */
final class SequenceGenerators {
    private SequenceGenerators() {
    }

    static Sequence sequence(Function2 block) {
        return kotlin.sequences.SequencesKt.sequence(block);
    }
}
