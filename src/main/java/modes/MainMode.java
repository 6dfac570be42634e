/*
 * A GameScene for the main level view. Its refresh rebuilds the HUD by hiding and then showing it,
 * and its pending reload is the scene's transitioning flag.
 */
package modes;

import game.GameScene;
import game.GameplayScreen;

/**
 * The view that plays a level's own map (and the sub-levels entered from it).
 */
public class MainMode extends GameScene {

	public MainMode(GameplayScreen screen) {
		super(screen);
	}

	/** Re-applies the player's skin title and equipment to this view's player. */
	public void refresh() {
		hideHud();
		showHud();
	}

	/**
	 * A pending reload tears this view's stage down on the next updates (see GameScene.update);
	 * when that is done the view reports itself not running to the screen.
	 */
	public void setPendingReload(boolean pending) {
		setTransitioning(pending);
	}
}
