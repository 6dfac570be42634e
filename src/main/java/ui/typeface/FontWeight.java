/*
 * Four font weights, each mapped to the matching typeface of a DivTypefaceProvider.
 */
package ui.typeface;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.yandex.div.core.font.DivTypefaceProvider;

public enum FontWeight {
    REGULAR,

    MEDIUM,

    BOLD,

    LIGHT;

    public Typeface getTypeface(@NonNull DivTypefaceProvider typefaceSet) {
        switch (this) {
            case BOLD:
                return typefaceSet.getBold();
            case MEDIUM:
                return typefaceSet.getMedium();
            case LIGHT:
                return typefaceSet.getLight();
            // REGULAR and any other value fall through to the regular typeface.
            case REGULAR:
            default:
                return typefaceSet.getRegular();
        }
    }
}
