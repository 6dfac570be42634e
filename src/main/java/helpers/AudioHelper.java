/*
 * Asks the audio manager to reapply its volumes, and does nothing when no manager has been created
 * yet.
 */
package helpers;

import app.audio.AudioManager;

/**
 * Brings the clips back in line with the saved sound settings, e.g. when gameplay starts or after
 * a purchase has changed the ad state.
 */
public class AudioHelper {
	public static void update() {
		if (AudioManager.instance != null)
			AudioManager.instance.refreshVolumes();
	}
}
