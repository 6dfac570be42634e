/*
 * Builds an Android BlendModeColorFilter that blends one color into drawn content using the given
 * mode.
 */
package graphics;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class ColorFilters {
    public static BlendModeColorFilter createBlendFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }
}
