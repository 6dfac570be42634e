// Stand-in for the Unity Ads SCAR adapter (com.unity3d.ads, not served here); names as the adapter code uses them.
package adloaders;

import android.content.Context;

import adconfig.AdConfigWrapper;
import addata.AdData;
import addata.AdLoadCallback;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.m_2;
import com.unity3d.scar.adapter.common.h_2;

/** Loads a rewarded ad: there is none here, so the load never reports an ad loaded. */
public class PlanetAdLoader {
    public PlanetAdLoader(Context context, AdConfigWrapper config, AdData adData, d_2<m_2> adapterListener, h_2 listener) {
    }

    public void load(AdLoadCallback callback) {
    }
}
