// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package addata;

public interface AdLoadCallback {
    void onAdLoaded();
}
