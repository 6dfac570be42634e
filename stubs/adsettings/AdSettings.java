// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package adsettings;

/** Settings of the ad SDK for one game id. */
public class AdSettings {
    private final String gameId;

    public AdSettings(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }
}
