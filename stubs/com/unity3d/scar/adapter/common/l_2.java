// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package com.unity3d.scar.adapter.common;

/** Runs work for the ad views (here at once, on the calling thread). */
public final class l_2 {
    private l_2() {
    }

    public static void a(Runnable work) {
        work.run();
    }
}
