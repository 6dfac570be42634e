/*
 * Static access to the libGDX Preferences store named "Save". Constructing a Pref opens the store.
 * Until then every getter throws, except getInt, and every put throws, except putInt, which opens
 * the store lazily. Every put flushes to disk at once through setChange. Getters without a default
 * return false, -1 or "".
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Pref {
	private static Preferences pref;
	private static boolean isChange;

	public Pref() {
		pref = Gdx.app.getPreferences("Save");
	}

	/** The open store, or null before the first new Pref(). */
	public static Preferences getPrefs() {
		return pref;
	}

	public static void flush() {
		pref.flush();
	}

	public static boolean getBool(String key) {
		return getBool(key, false);
	}

	public static boolean getBool(String key, boolean defaultValue) {
		return pref.getBoolean(key, defaultValue);
	}

	public static float getFloat(String key) {
		return getFloat(key, -1);
	}

	public static float getFloat(String key, float defaultValue) {
		return pref.getFloat(key, defaultValue);
	}

	public static int getInt(String key) {
		return getInt(key, -1);
	}

	/**
	 * Any exception from the store is swallowed and 0 is returned, not the default. So getInt
	 * before the store is opened, or for a key holding a non-integer value, gives 0.
	 */
	public static int getInt(String key, int defaultValue) {
		int re = 0;
		try {
			re = pref.getInteger(key, defaultValue);
		} catch (Exception e) {
		}
		return re;
	}

	public static long getLong(String key) {
		return getLong(key, -1L);
	}

	public static long getLong(String key, long defaultValue) {
		return pref.getLong(key, defaultValue);
	}

	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defaultValue) {
		return pref.getString(key, defaultValue);
	}

	public static void putBool(String key, boolean value) {
		pref.putBoolean(key, value);
		setChange();
	}

	public static void putFloat(String key, float value) {
		pref.putFloat(key, value);
		setChange();
	}

	public static void putInt(String key, int value) {
		if (pref == null) {
			pref = Gdx.app.getPreferences("Save");
		}
		pref.putInteger(key, value);
		setChange();
	}

	public static void putLong(String key, long value) {
		pref.putLong(key, value);
		setChange();
	}

	public static void putString(String key, String value) {
		pref.putString(key, value);
		setChange();
	}

	public static void update() {

	}

	/**
	 * Writes the store to disk on every put, so a batch of puts costs one write each.
	 */
	private static void setChange() {
		pref.flush();
	}
}
