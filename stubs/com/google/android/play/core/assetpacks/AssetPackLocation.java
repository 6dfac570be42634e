// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which is not served here.
package com.google.android.play.core.assetpacks;

public abstract class AssetPackLocation {
    /** Folder of the pack's assets on the device. */
    public abstract String assetsPath();
}
