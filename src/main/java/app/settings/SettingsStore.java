package app.settings;

import CalmeVo.GDX;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Setters mix boxed Boolean parameters (setMuted, setVolume), which accept null, with a primitive
 * boolean (setFlag).
 */
public interface SettingsStore {

    boolean isLoaded();

    boolean isPaused();

    boolean isActive();

    void setFlag(boolean enabled);

    void setMuted(Boolean enabled);

    void setVolume(Boolean enabled, float v, float v1);

    void setName(String name);

    void setLevel(int level);

    void setTitle(String title);

    void setStage(int index);

    void setIndex(int value);

    void setListener(ChangeListener2 listener);

    void setCallback(app.settings.SettingsStore.ResultCallback callback);

    void reset();

    void addListener(StateObserver listener);

    void onSelect(String mode);

    void setCount(int value);

    int getInt(String key, int def);

    float getFloat(String key, float def);

    String getString(String key, String def);

    boolean hasKey(String key);

    void putJson(String key, JsonValue json);

    void removeKey(String key);

    /**
     * Results come back through callbacks: an Integer through onDone or a String through onError.
     */
    void requestLoad(String key, GDX.Runnable_Path<Integer> onDone, GDX.Runnable_Path<String> onError);

    // The game also calls these services, through GameApp.adManager and GameApp.platformServices,
    // under the descriptive names below; each one is the store method named beside it.

    /** Network connected (isLoaded). */
    default boolean isConnected() { return isLoaded(); }

    default boolean isOnline() { return isLoaded(); }

    default boolean isNetworkAvailable() { return isLoaded(); }

    default boolean isAvailable() { return isLoaded(); }

    default boolean isReady() { return isLoaded(); }

    /** A rewarded video is loaded (isActive). */
    default boolean isVideoReady() { return isActive(); }

    /** Shows a rewarded video; the observer gets whether it was watched (addListener). */
    default void showVideo(StateObserver observer) { addListener(observer); }

    default void showRewarded(StateObserver observer) { addListener(observer); }

    /** A pack download is running (isPaused). */
    default boolean isDownloadBlocked() { return isPaused(); }

    /** The asset pack is on the device (hasKey). */
    default boolean isPackReady(String pack) { return hasKey(pack); }

    /** Downloads an asset pack: progress in percent, then its path, or null on failure (requestLoad). */
    default void downloadPack(String pack, GDX.Runnable_Path<Integer> onProgress, GDX.Runnable_Path<String> onDone) { requestLoad(pack, onProgress, onDone); }

    /** Cancels the download of a pack (setName). */
    default void markPackMissing(String pack) { setName(pack); }

    /** Removes a downloaded pack (setTitle). */
    default void clearPackDownloaded(String pack) { setTitle(pack); }

    /** Remote-config values, def when absent (getString, getInt). */
    default String getRemoteString(String key, String def) { return getString(key, def); }

    default String getStringValue(String key, String def) { return getString(key, def); }

    default int getIntValue(String key, int def) { return getInt(key, def); }

    /** Opens the store page of another game (onSelect). */
    default void openPackage(String packageName) { onSelect(packageName); }

    /** Opens this game's store page (reset). */
    default void showMoreGames() { reset(); }

    /** Analytics (putJson, removeKey, setIndex, setStage, setCount, setLevel). */
    default void logCustomEvent(String name, JsonValue params) { putJson(name, params); }

    default void logEvent(String name) { removeKey(name); }

    default void onLevelStarted(int level) { setIndex(level); }

    default void logLevelStart(int level) { setIndex(level); }

    default void onLevelCompleted(int level) { setStage(level); }

    default void logLevelWin(int level) { setStage(level); }

    default void onLevelFailed(int level) { setCount(level); }

    default void logRevive(int level) { setLevel(level); }


    interface ChangeListener2 {
        void onChanged(boolean checked);
    }

    interface StateObserver {
        void onUpdate(boolean active);
    }

    interface ResultCallback {
        void onResult(boolean success);
    }
}
