// Stand-in for DivKit's ContextThemeWrapperWithResourceCache (a DivKit class known here only by its R8 name): a themed context (DivKit is not served by any registry here).
package ba;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class a_2 extends ContextThemeWrapper {
    public a_2(Context base, int themeResId) {
        super(base, themeResId);
    }
}
