/*
 * Opens a 1280×720 LWJGL3 window, capped at 60 frames per second while it has focus, and runs
 * GameApp in it. DesktopSettings is passed where Android passes GameAdHost.
 */
package desktop;

import app.ads.GameApp;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game in a desktop window; run it with the working directory assets/. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Platformer");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameApp(new DesktopSettings()), config);
    }
}
