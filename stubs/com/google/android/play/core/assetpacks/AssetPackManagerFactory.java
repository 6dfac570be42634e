// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which is not served here.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands out a delivery service that serves packs from a local folder instead of the store: pack
 * "name" is the folder name/ under the store folder (the system property "assetpacks.store", else
 * the app's external files folder "assetpacks", else files/assetpacks-store). A fetch copies it, on a
 * worker thread, to files/assetpacks/name/assets (its location from then on), while the listeners
 * get, on the main thread: pending, downloading (bytes so far / total) as the copy goes, transferring,
 * completed. A pack the store folder lacks fails with "pack unavailable".
 */
public final class AssetPackManagerFactory {
    /** Status codes (AssetPackStatus); 7 is what the game reads as "on the store, not on the device". */
    private static final int PENDING = 1, DOWNLOADING = 2, TRANSFERRING = 3, COMPLETED = 4, FAILED = 5, CANCELED = 6, WAITING = 7;
    /** Error codes (AssetPackErrorCode). */
    private static final int NO_ERROR = 0, PACK_UNAVAILABLE = -2, INTERNAL_ERROR = -100;

    private static LocalFolder instance;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application)
            instance = new LocalFolder(application);
        return instance;
    }

    private static final class LocalFolder implements AssetPackManager {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "asset-pack-download");
            thread.setDaemon(true);
            return thread;
        });
        private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
        /** Packs being downloaded, with their latest state. */
        private final Map<String, State> running = new HashMap<>();

        LocalFolder(Context context) {
            this.context = context;
        }

        private File storeFolder() {
            String property = System.getProperty("assetpacks.store");
            if (property != null && !property.isEmpty())
                return new File(property);
            File external = context.getExternalFilesDir("assetpacks");
            return external != null ? external : new File(context.getFilesDir(), "assetpacks-store");
        }

        private File source(String packName) {
            return new File(storeFolder(), packName);
        }

        private File installed(String packName) {
            return new File(new File(new File(context.getFilesDir(), "assetpacks"), packName), "assets");
        }

        @Override
        public AssetPackLocation getPackLocation(String packName) {
            File folder = installed(packName);
            if (!folder.isDirectory())
                return null;
            String path = folder.getAbsolutePath();
            return new AssetPackLocation() {
                @Override
                public String assetsPath() {
                    return path;
                }
            };
        }

        private synchronized State stateOf(String packName) {
            State now = running.get(packName);
            if (now != null)
                return now;
            File folder = installed(packName);
            if (folder.isDirectory()) {
                long size = size(folder);
                return new State(packName, COMPLETED, NO_ERROR, size, size);
            }
            File source = source(packName);
            if (source.isDirectory())
                return new State(packName, WAITING, NO_ERROR, 0, size(source));
            return new State(packName, FAILED, PACK_UNAVAILABLE, 0, 0);
        }

        @Override
        public Task<AssetPackStates> getPackStates(List<String> packNames) {
            Map<String, AssetPackState> map = new HashMap<>();
            for (String name : packNames)
                map.put(name, stateOf(name));
            return Tasks.forResult(states(map));
        }

        @Override
        public Task<AssetPackStates> fetch(List<String> packNames) {
            Map<String, AssetPackState> map = new HashMap<>();
            for (String name : packNames) {
                State state = stateOf(name);
                if (state.status == WAITING) {
                    state = new State(name, PENDING, NO_ERROR, 0, state.total);
                    synchronized (this) {
                        running.put(name, state);
                    }
                    State pending = state;
                    // Copies run one at a time on this app's single worker thread. The library
                    // leaves the download to the Play Store, outside the app's process.
                    worker.execute(() -> copy(pending));
                }
                map.put(name, state);
                post(state);
            }
            return Tasks.forResult(states(map));
        }

        /** Copies the pack from the store folder to its location, telling the listeners the progress. */
        private void copy(State pending) {
            String name = pending.name;
            long total = pending.total;
            File temp = new File(installed(name).getParentFile().getParentFile(), name + ".download");
            delete(temp);
            long[] done = {0};
            long[] told = {-1};
            try {
                copyFolder(source(name), temp, bytes -> {
                    if (bytes > 0) done[0] += bytes;
                    // About one update per percent, and one at the end of each file.
                    if (bytes < 0 || done[0] - told[0] >= Math.max(1, total / 100)) {
                        told[0] = done[0];
                        if (!update(new State(name, DOWNLOADING, NO_ERROR, done[0], total)))
                            throw new IOException("canceled");
                    }
                });
                if (!update(new State(name, DOWNLOADING, NO_ERROR, done[0], total)))
                    throw new IOException("canceled");
                update(new State(name, TRANSFERRING, NO_ERROR, done[0], total));
                File target = installed(name);
                target.getParentFile().mkdirs();
                if (!temp.renameTo(target))
                    throw new IOException("can't move the pack to " + target);
                finish(new State(name, COMPLETED, NO_ERROR, done[0], total));
            } catch (IOException e) {
                delete(temp);
                synchronized (this) {
                    if (running.get(name) == null)
                        return; // canceled: told already
                }
                finish(new State(name, FAILED, INTERNAL_ERROR, done[0], total));
            }
        }

        /** Records and posts a state of a running download; false once it has been canceled. */
        private boolean update(State state) {
            synchronized (this) {
                if (!running.containsKey(state.name))
                    return false;
                running.put(state.name, state);
            }
            post(state);
            return true;
        }

        private void finish(State state) {
            synchronized (this) {
                running.remove(state.name);
            }
            post(state);
        }

        private void post(State state) {
            main.post(() -> {
                for (AssetPackStateUpdateListener listener : listeners)
                    listener.onStateUpdate(state);
            });
        }

        @Override
        public AssetPackStates cancel(List<String> packNames) {
            Map<String, AssetPackState> map = new HashMap<>();
            for (String name : packNames) {
                State was;
                synchronized (this) {
                    was = running.remove(name);
                }
                if (was != null) {
                    State canceled = new State(name, CANCELED, NO_ERROR, was.downloaded, was.total);
                    post(canceled);
                    map.put(name, canceled);
                } else {
                    map.put(name, stateOf(name));
                }
            }
            return states(map);
        }

        @Override
        public Task<Void> removePack(String packName) {
            delete(installed(packName).getParentFile());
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
    }

    private interface Progress {
        /** bytes copied since the last call; -1 at the end of a file. */
        void copied(long bytes) throws IOException;
    }

    private static void copyFolder(File from, File to, Progress progress) throws IOException {
        File[] children = from.listFiles();
        if (children == null)
            throw new IOException("can't read " + from);
        to.mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyFolder(child, target, progress);
                continue;
            }
            try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    progress.copied(n);
                }
            }
            progress.copied(-1);
        }
    }

    private static long size(File file) {
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                size += size(child);
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    private static AssetPackStates states(Map<String, AssetPackState> map) {
        return new AssetPackStates() {
            @Override
            public Map<String, AssetPackState> packStates() {
                return map;
            }
        };
    }

    private static final class State extends AssetPackState {
        private final String name;
        private final int status;
        private final int errorCode;
        private final long downloaded;
        private final long total;

        State(String name, int status, int errorCode, long downloaded, long total) {
            this.name = name;
            this.status = status;
            this.errorCode = errorCode;
            this.downloaded = downloaded;
            this.total = total;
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
            return downloaded;
        }

        @Override
        public long totalBytesToDownload() {
            return total;
        }

        @Override
        public int transferProgressPercentage() {
            // These are fixed steps here: 50 for any transfer and 100 once completed. The library
            // reports the real percentage of the transfer.
            return status == COMPLETED ? 100 : status == TRANSFERRING ? 50 : 0;
        }
    }
}
