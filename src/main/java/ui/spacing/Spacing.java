/*
 * Two value types that describe how items are spaced: DefaultSpacing with one fixed distance
 * between item centres, and StretchSpacing with an item gap and a maximum count of visible items.
 * Each compares by value and has matching hashCode and toString.
 */
package ui.spacing;

public interface Spacing {

    final class DefaultSpacing implements Spacing {

        public DefaultSpacing(float spaceBetweenCenters) {
            this.spaceBetweenCenters = spaceBetweenCenters;
        }

        private final float spaceBetweenCenters;

        public final float getSpaceBetweenCenters() {
            return this.spaceBetweenCenters;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof DefaultSpacing)) return false;
            var local = (DefaultSpacing) other;
            // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
            // matches hashCode built from floatToIntBits.
            return (Float.compare(this.spaceBetweenCenters, local.spaceBetweenCenters) == 0);
        }

        @Override
        public int hashCode() {
            // Equal spacings share the same bits, so they get the same hash.
            return Float.floatToIntBits(this.spaceBetweenCenters);
        }

        @Override
        public String toString() {
            return ("Default(spaceBetweenCenters=" + this.spaceBetweenCenters + ")");
        }
    }

    final class StretchSpacing implements Spacing {
        private final float itemSpacing;

        private final int maxVisibleItems;

        public StretchSpacing(float itemSpacing, int maxVisibleItems) {
            this.itemSpacing = itemSpacing;
            this.maxVisibleItems = maxVisibleItems;
        }

        public final float getItemSpacing() {
            return this.itemSpacing;
        }

        public final int getMaxVisibleItems() {
            return this.maxVisibleItems;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof StretchSpacing)) return false;
            var local = (StretchSpacing) other;
            // The float is compared bit-consistently with hashCode, then the item counts must
            // match.
            if (Float.compare(this.itemSpacing, local.itemSpacing) != 0) return false;
            return (this.maxVisibleItems == local.maxVisibleItems);
        }

        @Override
        public int hashCode() {
            // Combines the float bits and the count with the factor 31; the int product may
            // overflow and wrap, which is harmless for hashing.
            return Float.floatToIntBits(this.itemSpacing) * 31 + this.maxVisibleItems;
        }

        @Override
        public String toString() {
            return ("Stretch(itemSpacing=" + this.itemSpacing + ", maxVisibleItems=" + this.maxVisibleItems + ")");
        }
    }
}
