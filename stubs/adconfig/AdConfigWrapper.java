// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package adconfig;

import adsettings.AdSettings;

/** The ad SDK configuration built from the settings. */
public class AdConfigWrapper {
    private final AdSettings settings;

    public AdConfigWrapper(AdSettings settings) {
        this.settings = settings;
    }

    public AdSettings getSettings() {
        return settings;
    }
}
