// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package com.unity3d.scar.adapter.common;

/** Event type the adapter listener receives. */
public interface m_2 {
}
