/*
 * Builds comparators and compares values through Kotlin's ComparisonsKt, for Java callers.
 */
package app.sort;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/**
 * The comparison part of the ComparatorUtils facade, on the Kotlin standard library.
 */
final class Comparisons {
    private Comparisons() {
    }

    /** Compares by the first selector, then the next on a tie, and so on. */
    static Comparator comparing(Function1... selectors) {
        // Needs at least one selector, or it throws IllegalArgumentException; the selector results
        // are compared as compareValues does.
        return ComparisonsKt.compareBy(selectors);
    }

    /** Null sorts before any value. */
    static int compareValues(Comparable a, Comparable b) {
        // With no nulls the result is a.compareTo(b); compareValues(null, 5) is negative.
        return ComparisonsKt.compareValues(a, b);
    }

    static Comparator naturalOrder() {
        return ComparisonsKt.naturalOrder();
    }
}
