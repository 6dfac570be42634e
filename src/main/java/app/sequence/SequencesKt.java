/*
 * Gathers sequence helpers behind one static entry point. Each method passes its arguments
 * unchanged to SequenceOperations, SequenceGenerators, SequenceBuilders or SequenceCollections and
 * returns what that call returns. The Sequence used here is kotlin.sequences.Sequence from the
 * import, not this package's Sequence interface, so types such as EmptySequence do not match these
 * parameters. No method adds checks, so the behaviour on empty or null input is whatever the
 * delegate does.
 */
package app.sequence;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

/**
 * Calls are qualified with SequenceOperations even though this class extends it. An unqualified
 * call with the same signature would resolve to the method in this class and recurse forever.
 */
public final class SequencesKt extends SequenceOperations {
    public static boolean contains(Sequence contains, Object element) {
        return SequenceOperations.contains(contains, element);
    }

    public static int count(Sequence count) {
        return SequenceOperations.count(count);
    }

    public static Iterable asIterable(Sequence sequence) {
        return SequenceOperations.asIterable(sequence);
    }

    public static Sequence plusSequence(Sequence sequence, Sequence sequence2) {
        return SequenceOperations.plusSequence(sequence, sequence2);
    }

    public static Sequence filter(Sequence filter, Function1 predicate) {
        return SequenceOperations.filter(filter, predicate);
    }

    public static Sequence filterNotNull(Sequence filterNotNull) {
        return SequenceOperations.filterNotNull(filterNotNull);
    }

    public static Object first(Sequence first) {
        return SequenceOperations.first(first);
    }

    /**
     * Every parameter, including the trailing n2 and o after getter, is forwarded in the same
     * position without defaults or checks.
     */
    public static String joinToString(Sequence joinToString, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, int limit, CharSequence truncated, Function1 getter,
                                      int n2, Object o) {
        return SequenceOperations.joinToString(joinToString, separator, prefix, postfix, limit, truncated, getter, n2, o);
    }

    public static Sequence map(Sequence map, Function1 transform) {
        return SequenceOperations.map(map, transform);
    }

    public static Sequence mapNotNull(Sequence mapNotNull, Function1 transform) {
        return SequenceOperations.mapNotNull(mapNotNull, transform);
    }

    public static Object minWith(Sequence minWith, Comparator comparator) {
        return SequenceOperations.minWith(minWith, comparator);
    }

    public static Sequence scan(Sequence scan, Object suggestion, Function2 operation) {
        return SequenceOperations.scan(scan, suggestion, operation);
    }

    public static Sequence dropWhile(Sequence dropWhile, Function1 predicate) {
        return SequenceOperations.dropWhile(dropWhile, predicate);
    }

    public static Sequence takeWhile(Sequence takeWhile, Function1 predicate) {
        return SequenceOperations.takeWhile(takeWhile, predicate);
    }

    /**
     * This is the only helper that delegates to SequenceGenerators; block is a two-argument
     * function.
     */
    public static Sequence sequence(Function2 block) {
        return SequenceGenerators.sequence(block);
    }

    /**
     * The builder helpers from here to constrainOnce, emptySequence and iterate go to
     * SequenceBuilders rather than SequenceOperations.
     */
    public static Sequence generateSequence(Function0 block) {
        return SequenceBuilders.generateSequence(block);
    }

    public static Sequence asSequence(Iterator asSequence) {
        return SequenceBuilders.asSequence(asSequence);
    }

    public static Sequence constrainOnce(Sequence constrainOnce) {
        return SequenceBuilders.constrainOnce(constrainOnce);
    }

    public static Sequence emptySequence() {
        return SequenceBuilders.emptySequence();
    }

    public static Sequence iterate(Object seedFunction, Function1 nextFunction) {
        return SequenceBuilders.iterate(seedFunction, nextFunction);
    }

    public static List toList(Sequence toList) {
        return SequenceOperations.toList(toList);
    }

    public static Set toSet(Sequence toSet) {
        return SequenceOperations.toSet(toSet);
    }

    public static Sequence zip(Sequence sequence, Sequence other) {
        return SequenceOperations.zip(sequence, other);
    }

    /**
     * Sorting into a set is delegated to SequenceCollections.
     */
    public static SortedSet toSortedSet(Sequence toSortedSet) {
        return SequenceCollections.toSortedSet(toSortedSet);
    }

    public static Sequence drop(Sequence sequence, int n) {
        return SequenceOperations.drop(sequence, n);
    }

    public static Sequence take(Sequence take, int n) {
        return SequenceOperations.take(take, n);
    }

    public static Sequence sortedWith(Sequence sortedWith, Comparator comparator) {
        return SequenceOperations.sortedWith(sortedWith, comparator);
    }
}
