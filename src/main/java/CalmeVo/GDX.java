/*
 * Static helpers shared across the game. Typed preference reads and writes forward to Pref, and
 * the Vector2 math returns fresh vectors without changing its inputs. Random numbers and frame
 * delta come from LogicGDX, logging works with or without a running libGDX application, and small
 * scene2d helpers handle sizing, delays and button pulses. Only the constructor and roundFloat
 * need an instance; the constructor records itself and creates Pref when none exists yet.
 */
package CalmeVo;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import math.Easing;

/**
 * Shared helpers of the game: the "Save" preferences (through Pref), vector math on Vector2, random
 * numbers, logging and small actor helpers. new GDX() must run before any preference is read.
 */
public class GDX {
	/**
	 * Set by the constructor; no static helper here reads it.
	 */
	public static GDX instance;

	/** A callback that receives one value, e.g. a download progress, a pack path or a travelled distance. */
	public interface Runnable_Path<T> {
		void Run(T value);
	}

	/** A callback that receives one value once a job is done (e.g. the path of a downloaded pack). */
	public interface Runnable_Value<T> {
		void Run(T value);
	}

	/**
	 * A second construction replaces instance but keeps the existing Pref, because Pref is created
	 * only while getPrefs returns null.
	 */
	public GDX() {
		instance = this;
		if (Pref.getPrefs() == null)
			new Pref();
	}

	public Preferences getPrefs() {
		return Pref.getPrefs();
	}

	// ---------------------------------------------------------------- preferences

	public static int GetPrefInteger(String key, int defaultValue) {
		// These eight methods only forward the key and value to Pref's typed accessor of the same
		// kind.
		return Pref.getInt(key, defaultValue);
	}

	public static void SetPrefInteger(String key, int value) {
		Pref.putInt(key, value);
	}

	public static boolean GetPrefBoolean(String key, boolean defaultValue) {
		return Pref.getBool(key, defaultValue);
	}

	public static void SetPrefBoolean(String key, boolean value) {
		Pref.putBool(key, value);
	}

	public static float GetPrefFloat(String key, float defaultValue) {
		return Pref.getFloat(key, defaultValue);
	}

	public static void SetPrefFloat(String key, float value) {
		Pref.putFloat(key, value);
	}

	public static String GetPrefString(String key, String defaultValue) {
		return Pref.getString(key, defaultValue);
	}

	public static void SetPrefString(String key, String value) {
		Pref.putString(key, value);
	}

	// ---------------------------------------------------------------- vector math

	public static float magnitude(float x, float y) {
		// Euclidean length of (x, y); (3, 4) gives 5.
		return (float) Math.sqrt(x * x + y * y);
	}

	/** A new vector v / d ("chia" = divide). */
	public static Vector2 ChiaFloatVect(float d, Vector2 v) {
		// Each component is divided by d; a d of 0 gives infinite or NaN components under float
		// rules.
		return new Vector2(v.x / d, v.y / d);
	}

	/** A new vector v * k ("nhan" = multiply). */
	public static Vector2 NhanFloatVect(float k, Vector2 v) {
		return new Vector2(v.x * k, v.y * k);
	}

	public static float Distance(Vector2 a, Vector2 b) {
		return a.dst(b);
	}

	public static float distance(Vector2 a, Vector2 b) {
		return Distance(a, b);
	}

	public static float distanceX(Vector2 a, Vector2 b) {
		return Math.abs(a.x - b.x);
	}

	public static float distanceY(Vector2 a, Vector2 b) {
		return Math.abs(a.y - b.y);
	}

	/**
	 * A new point moved from current toward target by at most maxStep; the target itself once it
	 * is within maxStep.
	 */
	public static Vector2 MoveTowards(Vector2 current, Vector2 target, float maxStep) {
		float dx = target.x - current.x;
		float dy = target.y - current.y;
		// From (0, 0) toward (3, 4) with maxStep 2, dist is 5 and the result is (1.2, 1.6); with
		// maxStep 6 the result is a copy of (3, 4).
		float dist = magnitude(dx, dy);
		// The dist == 0 test also stops a negative maxStep from dividing by zero when current
		// equals target.
		if (dist <= maxStep || dist == 0)
			return new Vector2(target);
		return new Vector2(current.x + dx / dist * maxStep, current.y + dy / dist * maxStep);
	}

	/** The part of v that lies along the line (plane) whose normal is planeNormal: v minus its projection on the normal. */
	public static Vector2 ProjectVectorOnPlane(Vector2 planeNormal, Vector2 v) {
		// Normal (0, 2) and v (3, 4) give len2 4, k = 8 / 4 = 2 and the result (3, 0); a zero
		// normal returns a copy of v.
		float len2 = planeNormal.len2();
		if (len2 == 0)
			return new Vector2(v);
		float k = v.dot(planeNormal) / len2;
		return new Vector2(v.x - planeNormal.x * k, v.y - planeNormal.y * k);
	}

	/** Hermite interpolation from a to b, t clamped to 0..1. */
	public static float SmoothStep(float from, float to, float t) {
		t = MathUtils.clamp(t, 0f, 1f);
		// Eases in and out: t 0.25 becomes 0.15625 and t 0.5 stays 0.5, so from 0 to 10 at t 0.25
		// gives 1.5625.
		t = t * t * (3f - 2f * t);
		return from + (to - from) * t;
	}

	// ---------------------------------------------------------------- random

	public static float RandomFloat(float min, float max) {
		// Both random helpers only forward to LogicGDX, so their bounds follow rdFloat and rdInt.
		return LogicGDX.rdFloat(min, max);
	}

	public static int RandomInt(int min, int max) {
		return LogicGDX.rdInt(min, max);
	}

	// ---------------------------------------------------------------- log and ui

	public static void Show(String message) {
		Show("GDX", message);
	}

	public static void Show(String tag, String message) {
		// Standard output is the fallback before a libGDX application exists, as in a plain JVM
		// run.
		if (Gdx.app != null)
			Gdx.app.log(tag, message);
		else
			System.out.println(tag + ": " + message);
	}

	/** Pressed-button feedback: the ClickEvent pulse, oldScale - 0.1, oldScale + 0.1, then newScale over time. */
	public static void ScaleSmooth(Actor actor, float oldScale, float newScale, float time) {
		ClickEvent.ScaleSmooth(actor, oldScale, newScale, time);
	}

	/** The same pulse; onDone (may be null) runs once the actor has settled on newScale. */
	public static void ScaleSmooth(Actor actor, float oldScale, float newScale, float time, Runnable onDone) {
		// Three chained scale steps: 0.05 s down to oldScale - 0.1, then 0.05 s up to oldScale +
		// 0.1, then time seconds to newScale. The whole pulse takes time + 0.1 s, and each step
		// starts from the run action of the step before it.
		GAction.ScaleTo(actor, oldScale - 0.1f, oldScale - 0.1f, 0.05f, Easing.interpolation, Actions.run(() ->
				GAction.ScaleTo(actor, oldScale + 0.1f, oldScale + 0.1f, 0.05f, Easing.interpolation, Actions.run(() ->
						GAction.ScaleTo(actor, newScale, newScale, time, Easing.interpolation,
								onDone == null ? null : Actions.run(onDone))))));
	}

	/** Sizes the actor, puts its align point at (x, y) and adds it to group (when given). */
	public static void setBounds(Actor actor, float x, float y, int align, float width, float height, Group group) {
		// Size comes before position because setPosition with an align uses the width and height
		// to place the align point.
		actor.setSize(width, height);
		actor.setPosition(x, y, align);
		if (group != null)
			group.addActor(actor);
	}

	/** Runs r on the render thread after sec seconds of the actor's time. */
	public static void delay(Actor actor, float sec, Runnable r) {
		// The delay counts the actor's act time, so it pauses while the actor is not being acted.
		actor.addAction(Actions.delay(sec, Actions.run(r)));
	}

	/** The top part (fraction of its height) of a region, e.g. 0.85 cuts the bottom 15 % off. */
	public static TextureRegion getHeighRegion(TextureRegion region, float fraction) {
		// Keeps the full width and truncates the height, so a 100-pixel region with fraction 0.85
		// keeps its top 85 rows.
		return new TextureRegion(region, 0, 0, region.getRegionWidth(), (int) (region.getRegionHeight() * fraction));
	}

	/** Short form of a count: 950, 1.2K, 3M, 1.5B. */
	public static String coolNumberFormat(int n) {
		String[] suffix = {"K", "M", "B"};
		// Values from -999 to 999 come back unchanged.
		if (Math.abs(n) < 1000)
			return String.valueOf(n);
		double v = n;
		int i = -1;
		// Each pass divides by 1000 and moves to the next suffix, stopping at B; an int stays
		// below about 2.1 billion, so B is always enough.
		while (Math.abs(v) >= 1000 && i < suffix.length - 1) {
			v /= 1000;
			i++;
		}
		// Rounds down to one decimal: 1250 gives 1.25, then 1.2, then "1.2K". 3000000 gives 3.0,
		// which prints as "3M" because whole values drop the decimal. For negatives, floor moves
		// away from zero, so -1550 becomes "-1.6K".
		double rounded = Math.floor(v * 10) / 10;
		String text = rounded == (long) rounded ? String.valueOf((long) rounded) : String.valueOf(rounded);
		return text + suffix[i];
	}

	/** Nearest whole number. */
	public float roundFloat(float value) {
		// Math.round on a float yields an int, which is widened back to float; 2.5 gives 3 and
		// -2.5 gives -2.
		return Math.round(value);
	}

	// ---------------------------------------------------------------- platform

	public static boolean isDesktop() {
		// Needs Gdx.app to be set; headless desktop runs also count as desktop.
		Application.ApplicationType type = Gdx.app.getType();
		return type == Application.ApplicationType.Desktop || type == Application.ApplicationType.HeadlessDesktop;
	}

	public static float DeltaTime() {
		return LogicGDX.getDelta();
	}

	/** Runs r (when given) on the render thread. */
	public static void run(Runnable r) {
		// A null r is ignored; any other r runs on the render thread before a later frame renders.
		if (r != null)
			Gdx.app.postRunnable(r);
	}

	public static Pixmap getPixmap(byte[] bytes) {
		return LogicGDX.getPixmap(bytes);
	}
}
