// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which is not served here.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out a delivery service that is not available: no pack is on the device, every pack is
 * reported as failed (API not available), and a download fails at once.
 */
public final class AssetPackManagerFactory {
    /** Error code of a delivery service that is not available. */
    private static final int API_NOT_AVAILABLE = -5;
    private static final int FAILED = 5, CANCELED = 6;

    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        return new Unavailable();
    }

    private static final class Unavailable implements AssetPackManager {
        private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();

        @Override
        public AssetPackLocation getPackLocation(String packName) {
            return null;
        }

        @Override
        public Task<AssetPackStates> getPackStates(List<String> packNames) {
            return Tasks.forResult(states(packNames, FAILED, API_NOT_AVAILABLE));
        }

        @Override
        public Task<AssetPackStates> fetch(List<String> packNames) {
            AssetPackStates states = states(packNames, FAILED, API_NOT_AVAILABLE);
            for (AssetPackState state : states.packStates().values())
                for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners))
                    listener.onStateUpdate(state);
            return Tasks.forResult(states);
        }

        @Override
        public AssetPackStates cancel(List<String> packNames) {
            return states(packNames, CANCELED, 0);
        }

        @Override
        public Task<Void> removePack(String packName) {
            return Tasks.forResult(null);
        }

        @Override
        public void registerListener(AssetPackStateUpdateListener listener) {
            listeners.add(listener);
        }

        @Override
        public void clearListeners() {
            listeners.clear();
        }

        private static AssetPackStates states(List<String> packNames, int status, int errorCode) {
            Map<String, AssetPackState> map = new HashMap<>();
            for (String name : packNames)
                map.put(name, new State(name, status, errorCode));
            return new AssetPackStates() {
                @Override
                public Map<String, AssetPackState> packStates() {
                    return map;
                }
            };
        }
    }

    private static final class State extends AssetPackState {
        private final String name;
        private final int status;
        private final int errorCode;

        State(String name, int status, int errorCode) {
            this.name = name;
            this.status = status;
            this.errorCode = errorCode;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public int status() {
            return status;
        }

        @Override
        public int errorCode() {
            return errorCode;
        }

        @Override
        public long bytesDownloaded() {
            return 0;
        }

        @Override
        public long totalBytesToDownload() {
            return 0;
        }

        @Override
        public int transferProgressPercentage() {
            return 0;
        }
    }
}
