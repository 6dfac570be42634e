// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package adproviders;

import adconfig.AdConfigWrapper;

/** Provides the ad signals for a configuration (none here). */
public class AdProvider {
    public AdProvider(AdConfigWrapper config) {
    }
}
