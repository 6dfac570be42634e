/*
 * Copies size, margins and two further values from one LayoutParams onto another in place and
 * returns the updated object.
 */
package layout;

import android.view.ViewGroup;

public final class LayoutParamsUtils {
    /**
     * Public entry that only delegates.
     */
    public static final ViewGroup.LayoutParams copyLayoutParams(
            ViewGroup.LayoutParams currentParams,
            ViewGroup.LayoutParams copyParams
    ) {
        return copyLayoutParamsInternal(currentParams, copyParams);
    }

    private static final ViewGroup.LayoutParams copyLayoutParamsInternal(
            ViewGroup.LayoutParams currentParams,
            ViewGroup.LayoutParams copyParams
    ) {
        // A null source leaves currentParams unchanged; a null currentParams with a non-null
        // source throws NullPointerException.
        if (copyParams == null) {
            return currentParams;
        }
        currentParams.width = copyParams.width;
        currentParams.height = copyParams.height;
        // Margins copy only when both sides are MarginLayoutParams; despite the names,
        // sourceMarginParams is the object being written.
        if (currentParams instanceof ViewGroup.MarginLayoutParams
                && copyParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams sourceMarginParams =
                    (ViewGroup.MarginLayoutParams) currentParams;
            ViewGroup.MarginLayoutParams targetMarginParams =
                    (ViewGroup.MarginLayoutParams) copyParams;
            sourceMarginParams.leftMargin = targetMarginParams.leftMargin;
            sourceMarginParams.topMargin = targetMarginParams.topMargin;
            sourceMarginParams.rightMargin = targetMarginParams.rightMargin;
            sourceMarginParams.bottomMargin = targetMarginParams.bottomMargin;
            // Start and end margins are copied only when the source has relative margins set.
            if (targetMarginParams.isMarginRelative()) {
                sourceMarginParams.setMarginStart(targetMarginParams.getMarginStart());
                sourceMarginParams.setMarginEnd(targetMarginParams.getMarginEnd());
            }
        }
        // When both params are d_2, the values read by f() and e() are passed to p() and o().
        if (currentParams instanceof com.yandex.div.internal.widget.d_2
                && copyParams instanceof com.yandex.div.internal.widget.d_2) {
            com.yandex.div.internal.widget.d_2 sourcePaddingParams =
                    (com.yandex.div.internal.widget.d_2) currentParams;
            com.yandex.div.internal.widget.d_2 targetPaddingParams =
                    (com.yandex.div.internal.widget.d_2) copyParams;
            sourcePaddingParams.p(targetPaddingParams.f());
            sourcePaddingParams.o(targetPaddingParams.e());
        }
        return currentParams;
    }
}
