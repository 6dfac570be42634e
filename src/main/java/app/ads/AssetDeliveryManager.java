package app.ads;

import CalmeVo.GDX;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks one pack at a time: each download() call replaces all registered callbacks, so only the
 * most recent pack name has a progress and completion callback.
 */
public class AssetDeliveryManager {
    private final String TAG = "AssetDelivery";

    private Activity activity;
    private AssetPackManager packManager;
    private AssetPackState packState;
    private long totalBytes = 0L;

    private boolean downloading = false;

    private Map<String, GDX.Runnable_Path> completeCallbacks;
    private Map<String, GDX.Runnable_Path> progressCallbacks;

    public AssetDeliveryManager(Activity activity) {
        this.activity = activity;
        this.completeCallbacks = new HashMap<>();
        this.progressCallbacks = new HashMap<>();
        this.packManager = com.google.android.play.core.assetpacks.AssetPackManagerFactory.getInstance(this.activity.getApplicationContext());
    }

    /**
     * Creates a listener for state updates.
     *
     * @param packName pack for which we are getting a status.
     */
    private AssetPackStateUpdateListener createStateListener(final String packName) {
        // The listener captures packName so that every state update is routed with the name it was
        // registered for.
        return state -> {
            onStateUpdate(packName, state);
        };
    }

    /**
     * Returns a path to the downloaded and ready to use asset pack. If asset pack wasn't downloaded
     * yet, returns null.
     *
     * @param packName pack for which we are requesting a location.
     */
    private String getPackPath(String packName) {
        com.google.android.play.core.assetpacks.AssetPackLocation location = packManager.getPackLocation(packName);
        // A null location means the pack is not yet on the device. Callers treat a null return as
        // "not ready".
        return (location == null) ? null : location.assetsPath();
    }

    /**
     * Requests info about the asset pack. Once the state is known, the download may be started.
     *
     * @param packName pack for which we are requesting a status.
     */
    private void requestPack(String packName) {
        packManager
                .getPackStates(Collections.singletonList(packName))
                .addOnCompleteListener(task -> {
                    // The status arrives asynchronously. onStatusFetched decides whether a
                    // download starts.
                    onStatusFetched(packName, task);
                });
    }

    private void retryDownload(final String packName) {
        startDownload(packName);
    }

    private void completePack(final String packName) {
        final String path = getPackPath(packName);

        // The pack is not on disk yet, so its status is requested again instead of reporting
        // completion.
        if (path == null) {
            requestPack(packName);
        } else {
            // The completion callback runs at most once. Both callbacks are removed afterwards, so
            // a later downloading update for this pack finds no progress callback and cancels it.
            if (completeCallbacks.get(packName) != null) {
                completeCallbacks.get(packName).Run(path);
                completeCallbacks.remove(packName);
                if (progressCallbacks.containsKey(packName)) {
                    progressCallbacks.remove(packName);
                }
            }
        }

        // This is cleared on both branches, even while a new status request is still pending.
        downloading = false;
    }

    /**
     * Callback that runs when there is an update for the asset pack.
     *
     * @param packName pack for which we are updating a status.
     * @param state    the state object that is passed to the listener.
     */
    private void onStateUpdate(String packName, AssetPackState state) {
        switch (state.status()) {
            case 1: // pending
                Log.i(TAG, "Pending");
                break;
            case 2: // downloading
                
                long downloaded = state.bytesDownloaded();
                long total = state.totalBytesToDownload();

                // For example, 30,000,000 of 120,000,000 bytes gives 25.0. With a total of 0 the
                // double division gives Infinity, which is clamped to 100, or NaN, which casts to
                // 0.
                double percent = downloaded * 100.0 / total;

                if (percent < 0) percent = 0;
                if (percent > 100) percent = 100;

                // If no progress callback is registered for this pack, for example because
                // download() was called for another pack, the transfer is cancelled.
                if (packName != null && !packName.equals("") && progressCallbacks != null && progressCallbacks.size() > 0 && progressCallbacks.containsKey(packName) && progressCallbacks.get(packName) != null)
                    progressCallbacks.get(packName).Run((int) percent);
                else
                    cancelPack(packName);

                Log.i("Packed_Run_DOWNLOADINGg", TAG);
                break;
            case 3: // transferring
                Log.i("Packed_Run_TRANSFERRING", TAG);
                break;
            case 4: // completed
                downloaded = state.bytesDownloaded();
                total = state.totalBytesToDownload();
                percent = downloaded * 100.0 / total;

                if (percent < 0) percent = 0;
                if (percent > 100) percent = 100;

                // Unlike the downloading case, a missing progress callback does not cancel here.
                if (packName != null && !packName.equals("") && progressCallbacks != null && progressCallbacks.size() > 0 && progressCallbacks.containsKey(packName) && progressCallbacks.get(packName) != null)
                    progressCallbacks.get(packName).Run((int) percent);

                completePack(packName);

                Log.i("Packed_Run_COMPLETED", TAG);
                break;
            case 5: // failed
                // The completion callback receives a null path on failure and stays registered.
                if (completeCallbacks.get(packName) != null)
                    completeCallbacks.get(packName).Run(null);
                Log.i("Packed_Run_FAILED", TAG);
                break;
            case 6: // canceled
                // Cancellation only clears the flag. The callbacks stay registered.
                downloading = false;
                Log.i("Packed_Run_CANCELED", TAG);
                break;
        }
    }

    /**
     * Checks status of the asset pack and starts the downloading when the pack is in the
     * waiting state and smaller than 150 MB.
     *
     * @param packName pack for which we are requesting a status.
     * @param task     the Task object that carries the pack states.
     */
    private void onStatusFetched(String packName, Task task) {
        try {
            // The result map is keyed by pack name. A failed task or a bad cast lands in the catch
            // block, and no callback runs.
            AssetPackState state = (AssetPackState) ((com.google.android.play.core.assetpacks.AssetPackStates)task.getResult()).packStates().get(packName);
            packState = state;

            if (state != null) {
                if (state.status() == 7) {
                    totalBytes = packState.totalBytesToDownload();

                    if (totalBytes > 0) {
                        // Integer division: 157,286,399 bytes gives 149 and starts the download,
                        // while 157,286,400 gives 150 and does not. Larger packs are only logged,
                        // and no callback runs.
                        long massMb = totalBytes / 1048576L;
                        if (massMb < 150) { //<150MB
                            startDownload(packName);
                        }
                    }
                }

                Log.d("AssetDelivery", "status: " + packState.status() + ", name: " + packState.name() + ", errorCode: " + packState.errorCode() + ", bytesDownloaded: " + packState.bytesDownloaded() + ", totalBytesToDownload: " + packState.totalBytesToDownload() + ", transferProgressPercentage: " + packState.transferProgressPercentage());
            }
        }
        catch (Exception ex) {
            Log.d("MainActivity", ex.getMessage());
        }
    }

    private void startDownload(final String packName) {
        if (getPackPath(packName) == null) {

            // Progress resets to 0 before the request. This relies on download() having registered
            // a progress callback for packName.
            progressCallbacks.get(packName).Run(0);

            packManager.clearListeners();

            // The listener is registered before the download request so that the first updates
            // reach onStateUpdate.
            packManager.registerListener(createStateListener(packName));

            // Request pack download.
            List<String> packs = new ArrayList<>();
            packs.add(packName);
            packManager.fetch(packs);
        } else {
            // The pack is already on the device, so completion is reported without downloading.
            completePack(packName);
        }
    }

    public void cancelPack(String packName) {
        packManager.cancel(Collections.singletonList(packName));
        // The flag clears immediately, without waiting for the canceled state.
        downloading = false;
    }

    public void download(String packName, GDX.Runnable_Path progressCallback, GDX.Runnable_Path completeCallback) {
        if (progressCallbacks != null && progressCallbacks.size() > 0) {
            progressCallbacks.clear();
        }

        if (completeCallbacks != null && completeCallbacks.size() > 0) {
            completeCallbacks.clear();
        }

        // Set before the status fetch, so isDownloading() is true while the status is being
        // checked.
        downloading = true;

        progressCallbacks.put(packName, progressCallback);
        completeCallbacks.put(packName, completeCallback);

        retryDownload(packName);
    }

    public boolean isPackReady(String packName) {
        return (getPackPath(packName) != null);
    }

    public void removePack(final String packName) {
        if (isPackReady(packName)) {
            // Removal is attempted only for a pack that currently has a location.
            packManager.removePack(packName);
        }
    }

    public boolean isDownloading() {
        return downloading;
    }
}
