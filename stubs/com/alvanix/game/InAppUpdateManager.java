// Stand-in for the game's Play in-app update wrapper (Play in-app update is not served here).
package com.alvanix.game;

import android.app.Activity;

/** Checks the store for a newer version: there never is one here, so no update starts. */
public class InAppUpdateManager {
    public InAppUpdateManager(Activity activity) {
    }

    public void checkAndStartUpdate() {
    }
}
