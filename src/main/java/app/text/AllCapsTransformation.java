/*
 * Upper-cases displayed text with the locale the resources reported at construction, leaving the
 * underlying text unchanged; a null source returns null, and focus changes do nothing.
 */
package app.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformation implements TransformationMethod {
    private Locale locale;

    public AllCapsTransformation(Context context){
        // The locale is captured once, so a later configuration change is not picked up by this
        // instance.
        locale=context.getResources().getConfiguration().locale;
    }
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source!=null? source.toString().toUpperCase(locale):null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }
}
