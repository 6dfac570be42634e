// Stand-in: the desktop platform services behind GameApp's SettingsStore. The desktop has no ads, no
// analytics, no remote config and no asset-pack downloads: every ad request answers "not shown" at once
// through the callback it gives, remote values are the callers' defaults, and the packs are bundled.
package desktop;

import CalmeVo.GDX;
import app.settings.SettingsStore;
import com.badlogic.gdx.utils.JsonValue;

public class DesktopSettings implements SettingsStore {
    @Override public boolean isLoaded() { return false; }
    @Override public boolean isPaused() { return false; }
    @Override public boolean isActive() { return false; }
    @Override public void setFlag(boolean enabled) { }
    @Override public void setMuted(Boolean enabled) { }
    @Override public void setVolume(Boolean enabled, float v, float v1) { }
    @Override public void setName(String name) { }
    @Override public void setLevel(int level) { }
    @Override public void setTitle(String title) { }
    @Override public void setStage(int index) { }
    @Override public void setIndex(int value) { }
    @Override public void setListener(ChangeListener2 listener) { listener.onChanged(false); }
    @Override public void setCallback(ResultCallback callback) { callback.onResult(true); }
    @Override public void reset() { }
    @Override public void addListener(StateObserver listener) { listener.onUpdate(false); }
    @Override public void onSelect(String mode) { }
    @Override public void setCount(int value) { }
    @Override public int getInt(String key, int def) { return def; }
    @Override public float getFloat(String key, float def) { return def; }
    @Override public String getString(String key, String def) { return def; }
    @Override public boolean hasKey(String key) { return true; }
    @Override public void putJson(String key, JsonValue json) { }
    @Override public void removeKey(String key) { }
    @Override public void requestLoad(String key, GDX.Runnable_Path<Integer> onDone, GDX.Runnable_Path<String> onError) {
        onError.Run(null);
    }
}
