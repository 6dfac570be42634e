/*
 * Maps a numeric font weight to one of the four typefaces a DivTypefaceProvider offers.
 */
package ui.typeface;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.yandex.div.core.font.DivTypefaceProvider;

public final class TypefaceSelector {

    /**
     * Подбирает начертание по весу шрифта; отрицательный вес дает жирное начертание.
     */
    @Nullable
    public static Typeface select(DivTypefaceProvider set, int fontWeight) {
        // Ranges are half-open: 0–349 gives light, 350–449 regular, 450–599 medium, and 600 or
        // more bold; 500 gives medium.
        if (fontWeight >= 0 && fontWeight < 350) {
            return set.getLight();
        }
        if (fontWeight >= 350 && fontWeight < 450) {
            return set.getRegular();
        }
        if (fontWeight >= 450 && fontWeight < 600) {
            return set.getMedium();
        }
        return set.getBold();
    }
}
