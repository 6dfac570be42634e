package app.sort;

import java.util.Comparator;

import md.l_2;

/**
 * Static facade. Every method forwards its arguments unchanged to Comparisons or GameplayScreen.
 */
public final class ComparatorUtils extends ComparatorsBase {
    public static Comparator comparing(l_2... selectors) {
        return Comparisons.comparing(selectors);
    }

    public static int compareValues(Comparable comparable, Comparable comparable2) {
        return Comparisons.compareValues(comparable, comparable2);
    }

    public static Comparator naturalOrder() {
        return Comparisons.naturalOrder();
    }

    /**
     * The pick helpers delegate to GameplayScreen, unlike the comparison helpers, which use
     * Comparisons.
     */
    public static int pickInt(int i, int... others) {
        return GameplayScreen.pickInt(i, others);
    }

    public static Comparable pickComparable(Comparable comparable, Comparable comparable2) {
        return GameplayScreen.pickComparable(comparable, comparable2);
    }
}
