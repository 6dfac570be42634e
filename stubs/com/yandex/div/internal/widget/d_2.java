// Stand-in for DivKit's DivLayoutParams (kept under the R8 name the code uses): margin layout params with two more values, read by e() and f() and set by o() and p() (DivKit is not served by any registry here).
package com.yandex.div.internal.widget;

import android.view.ViewGroup;

public class d_2 extends ViewGroup.MarginLayoutParams {
    private int first;
    private int second;

    public d_2(int width, int height) {
        super(width, height);
    }

    public int e() {
        return first;
    }

    public int f() {
        return second;
    }

    public void o(int value) {
        first = value;
    }

    public void p(int value) {
        second = value;
    }
}
