// Stand-in for DivKit's TabTextStyleProvider (a DivKit class known here only by its R8 name), over a typeface provider (DivKit is not served by any registry here).
package com.yandex.div.internal.widget.tabs;

public class u_2 {
    private final x9.b typefaceProvider;

    public u_2(x9.b typefaceProvider) {
        this.typefaceProvider = typefaceProvider;
    }
}
