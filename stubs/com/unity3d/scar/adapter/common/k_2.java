// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package com.unity3d.scar.adapter.common;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Base of an ad adapter: its signal provider, its loaded ads by id and its listener. */
public abstract class k_2 {
    /** Signal provider. */
    protected Object a;
    /** Loaded ads by ad id. */
    protected Map<String, Object> b_3 = new ConcurrentHashMap<>();
    /** The adapter's listener. */
    protected d_2<m_2> d;

    public k_2(d_2<m_2> listener) {
        d = listener;
    }

    /** Loads a rewarded ad. */
    public abstract void d(Context context, addata.AdData adData, h_2 listener);

    /** Loads a banner ad into the layout. */
    public abstract void f(Context context, RelativeLayout layout, addata.AdData adData, int width, int height, g_2 listener);

    /** Loads an interstitial ad. */
    public abstract void g(Context context, addata.AdData adData, i_2 listener);
}
