// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which is not served here.
package com.google.android.play.core.assetpacks;

public abstract class AssetPackState {
    public abstract String name();

    /** 1 pending, 2 downloading, 3 transferring, 4 completed, 5 failed, 6 canceled, 7 waiting. */
    public abstract int status();

    public abstract int errorCode();

    public abstract long bytesDownloaded();

    public abstract long totalBytesToDownload();

    public abstract int transferProgressPercentage();
}
