// Stand-in for DivKit's DivTypefaceProvider (DivKit is not served by any registry here): the four
// typefaces a DivKit view draws its text with.
package com.yandex.div.core.font;

import android.graphics.Typeface;

public interface DivTypefaceProvider {
    Typeface getRegular();

    Typeface getMedium();

    Typeface getLight();

    Typeface getBold();
}
