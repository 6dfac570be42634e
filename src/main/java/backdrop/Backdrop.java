/*
 * Makes the loading screen's background visible again and moves it to the back of its parent, so
 * it draws under every sibling. Nothing happens when there is no LoadingScreen instance or it has
 * no background.
 */
package backdrop;

import app.loading.LoadingScreen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The full-screen picture behind the loading and download panels. Each time a panel becomes
 * active it is shown again, behind everything else on the loading stage.
 */
public class Backdrop {
	public static void show() {
		LoadingScreen screen = LoadingScreen.instance;
		if (screen == null || screen.getBackground() == null)
			return;
		Image background = screen.getBackground();
		background.setVisible(true);
		background.toBack();
	}
}
