/*
 * Callbacks for nine lifecycle events, from creation through pause and save to destruction and low
 * memory.
 */
package lifecycle;

public interface LifecycleListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onSave();

    void onLowMemory();
}
