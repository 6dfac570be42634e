// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package addata;

/** One ad placement request. */
public class AdData {
    private final String id;

    public AdData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
