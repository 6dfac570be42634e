// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package com.unity3d.scar.adapter.common;

/** Listener of one rewarded ("planet") ad. */
public interface h_2 {
}
