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
