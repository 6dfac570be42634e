// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which is not served here.
package com.google.android.play.core.assetpacks;

import java.util.Map;

public abstract class AssetPackStates {
    /** State of each pack asked for, by pack name. */
    public abstract Map<String, AssetPackState> packStates();
}
