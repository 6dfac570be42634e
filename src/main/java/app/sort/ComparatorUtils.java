/*
 * Static pass-throughs: comparing, compareValues and naturalOrder delegate to Comparisons, and the
 * pick methods use Kotlin's maxOf. pickInt returns the largest of all its arguments, and
 * pickComparable returns the larger of two, keeping the first when they are equal.
 */
package app.sort;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class ComparatorUtils {
    public static Comparator comparing(Function1... selectors) {
        return Comparisons.comparing(selectors);
    }

    public static int compareValues(Comparable comparable, Comparable comparable2) {
        return Comparisons.compareValues(comparable, comparable2);
    }

    public static Comparator naturalOrder() {
        return Comparisons.naturalOrder();
    }

    public static int pickInt(int i, int... others) {
        return ComparisonsKt.maxOf(i, others);
    }

    public static Comparable pickComparable(Comparable comparable, Comparable comparable2) {
        return ComparisonsKt.maxOf(comparable, comparable2);
    }
}
