/*
 * Static forwards to kotlin.sequences.SequencesKt. Queries such as contains, count, first,
 * minWith, toList and toSet consume the sequence when called. Transforms such as filter, map,
 * scan, zip, take and drop return a new Sequence and do no work until it is iterated. joinToString
 * first fills in left-out arguments from a bit mask and then forwards.
 */
package app.sequence;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

/**
 * The operations part of the sequence facade: each member is the Kotlin standard library's
 * sequence operation of that role.
 */
public class SequenceOperations {
    static boolean contains(Sequence sequence, Object element) {
        return kotlin.sequences.SequencesKt.contains(sequence, element);
    }

    /**
     * Walks the whole sequence, so it does not return on an infinite one.
     */
    static int count(Sequence sequence) {
        return kotlin.sequences.SequencesKt.count(sequence);
    }

    static Iterable asIterable(Sequence sequence) {
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }

    /**
     * Every element of other comes after all elements of sequence, so other is never reached when
     * sequence is infinite.
     */
    static Sequence plusSequence(Sequence sequence, Sequence other) {
        return kotlin.sequences.SequencesKt.plus(sequence, other);
    }

    static Sequence filter(Sequence sequence, Function1 predicate) {
        return kotlin.sequences.SequencesKt.filter(sequence, predicate);
    }

    static Sequence filterNotNull(Sequence sequence) {
        return kotlin.sequences.SequencesKt.filterNotNull(sequence);
    }

    /**
     * Reads only the first element and throws NoSuchElementException when the sequence is empty.
     */
    static Object first(Sequence sequence) {
        return kotlin.sequences.SequencesKt.first(sequence);
    }

    /**
     * Bits of mask mark the arguments the caller left out, in order from the separator (bit 0)
     * to the transform (bit 5); those take the defaults ", ", "", "", -1, "..." and none.
     */
    static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix,
                               int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        // Example: mask 62 sets bits 1 to 5 and keeps only the given separator, so elements 1, 2,
        // 3 with separator "-" give "1-2-3".
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 8) != 0) limit = -1;
        if ((mask & 16) != 0) truncated = "...";
        if ((mask & 32) != 0) transform = null;
        // A negative limit means no limit; with limit 2 and truncated "...", elements 1, 2, 3 give
        // "1, 2, ...".
        return kotlin.sequences.SequencesKt.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform);
    }

    static Sequence map(Sequence sequence, Function1 transform) {
        return kotlin.sequences.SequencesKt.map(sequence, transform);
    }

    static Sequence mapNotNull(Sequence sequence, Function1 transform) {
        // Elements whose transform result is null are left out.
        return kotlin.sequences.SequencesKt.mapNotNull(sequence, transform);
    }

    static Object minWith(Sequence sequence, Comparator comparator) {
        // Throws NoSuchElementException on an empty sequence; among equal minimums, the first one
        // met is returned.
        return kotlin.sequences.SequencesKt.minWithOrThrow(sequence, comparator);
    }

    static Sequence scan(Sequence sequence, Object initial, Function2 operation) {
        // Yields initial first and then each running result: 1, 2, 3 with initial 0 and addition
        // give 0, 1, 3, 6.
        return kotlin.sequences.SequencesKt.scan(sequence, initial, operation);
    }

    static Sequence dropWhile(Sequence sequence, Function1 predicate) {
        // Only the leading run is skipped: 1, 5, 2, dropping while below 3, gives 5, 2.
        return kotlin.sequences.SequencesKt.dropWhile(sequence, predicate);
    }

    static Sequence takeWhile(Sequence sequence, Function1 predicate) {
        // Stops at the first element that fails the predicate, even if later ones would pass.
        return kotlin.sequences.SequencesKt.takeWhile(sequence, predicate);
    }

    static List toList(Sequence sequence) {
        return kotlin.sequences.SequencesKt.toList(sequence);
    }

    static Set toSet(Sequence sequence) {
        // Keeps the order in which elements are first met and drops later duplicates by equals.
        return kotlin.sequences.SequencesKt.toSet(sequence);
    }

    static Sequence zip(Sequence sequence, Sequence other) {
        // Yields Kotlin Pair elements and stops at the end of the shorter sequence.
        return kotlin.sequences.SequencesKt.zip(sequence, other);
    }

    static Sequence drop(Sequence sequence, int n) {
        // A negative n throws IllegalArgumentException, and the same holds for take.
        return kotlin.sequences.SequencesKt.drop(sequence, n);
    }

    static Sequence take(Sequence sequence, int n) {
        return kotlin.sequences.SequencesKt.take(sequence, n);
    }

    static Sequence sortedWith(Sequence sequence, Comparator comparator) {
        // Lazy but stateful: the first iteration reads every element and sorts them all, keeping
        // equal elements in their original order.
        return kotlin.sequences.SequencesKt.sortedWith(sequence, comparator);
    }
}
