/*
 * Runs work and logs the tag and error of any Exception it throws instead of letting it escape; an
 * Error still propagates.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;

/** Runs a piece of work and logs, instead of throwing, whatever it throws. */
public class TryCatch {
	public static void normal(Runnable work, String tag) {
		try {
			work.run();
		} catch (Exception e) {
			if (Gdx.app != null)
				Gdx.app.error(tag, "failed", e);
			else
				System.err.println(tag + ": " + e);
		}
	}
}
