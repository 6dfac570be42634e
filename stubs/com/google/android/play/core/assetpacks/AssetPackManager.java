// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which is not served here.
package com.google.android.play.core.assetpacks;

import com.google.android.gms.tasks.Task;

import java.util.List;

public interface AssetPackManager {
    /** Where a pack is on the device, null while it is not. */
    AssetPackLocation getPackLocation(String packName);

    Task<AssetPackStates> getPackStates(List<String> packNames);

    /** Starts downloading the packs; progress reaches the registered listeners. */
    Task<AssetPackStates> fetch(List<String> packNames);

    AssetPackStates cancel(List<String> packNames);

    Task<Void> removePack(String packName);

    void registerListener(AssetPackStateUpdateListener listener);

    void clearListeners();
}
