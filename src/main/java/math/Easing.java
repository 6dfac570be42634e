/*
 * Adapts libGDX Interpolation curves to the game's own Easing type. of wraps a curve in an
 * anonymous subclass whose apply delegates to it, and every constant is a named use built that
 * way.
 */
package math;

import com.badlogic.gdx.math.Interpolation;

/**
 * The named easing curves of the game's actions. Each one is a libGDX Interpolation, so it goes
 * to Actions.* as it is and to the GAction helpers that take an Easing.
 */
public abstract class Easing extends Interpolation {
	/** The default ease in and out. */
	public static final Easing standard = of(Interpolation.fade);
	/**
	 * Each of() call builds a separate wrapper, so standard, interpolation and move give the same
	 * curve but are distinct objects; only LINEAR shares its object with linear.
	 */
	public static final Easing interpolation = of(Interpolation.fade);
	public static final Easing move = of(Interpolation.fade);
	public static final Easing linear = of(Interpolation.linear);
	public static final Easing LINEAR = linear;
	public static final Easing smooth = of(Interpolation.smooth);
	public static final Easing easeIn = of(Interpolation.pow2In);
	public static final Easing easeOut = of(Interpolation.pow2Out);
	/** Grows past the target and settles back on it. */
	public static final Easing popup = of(Interpolation.swingOut);
	public static final Easing popIn = of(Interpolation.swingOut);
	public static final Easing scaleIn = of(Interpolation.swingOut);
	/** Springs around the target a few times before it rests. */
	public static final Easing starPop = of(Interpolation.elasticOut);
	/** Swings back at the start and past the target at the end, like a door. */
	public static final Easing doorSwing = of(Interpolation.swing);

	/**
	 * The wrapper holds only the given curve and adds no state of its own, so one instance can
	 * drive any number of actions at once.
	 */
	private static Easing of(final Interpolation curve) {
		return new Easing() {
			@Override
			public float apply(float a) {
				return curve.apply(a);
			}
		};
	}
}
