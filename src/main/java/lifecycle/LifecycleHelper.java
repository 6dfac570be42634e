/*
 * Static entry points, one per lifecycle event, each taking a listener; every body is empty, so
 * calling them does nothing and never invokes the listener's own methods.
 */
package lifecycle;

public final class LifecycleHelper {

    public static void onCreate(LifecycleListener listener) {
    }

    public static void onStart(LifecycleListener listener) {
    }

    public static void onResume(LifecycleListener listener) {
    }

    public static void onPause(LifecycleListener listener) {
    }

    public static void onStop(LifecycleListener listener) {
    }

    public static void onDestroy(LifecycleListener listener) {
    }

    public static void onRestart(LifecycleListener listener) {
    }

    public static void onSave(LifecycleListener listener) {
    }

    public static void onLowMemory(LifecycleListener listener) {
    }
}
