/*
 * Builds one screen-wide column of the level map: a background in a separate menu group, an
 * optional door, an optional particle in a particle layer, and an overlay group for level buttons.
 * Columns sit side by side at index times width. Level data calls are forwarded to the
 * LevelScroller controller, so LevelButton reaches the controller only through this class. While
 * the column is stopped, act and draw do nothing, and setStop switches this together with the
 * particle layer.
 */
package map;

import CalmeVo.Effect.Particle;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import CalmeVo.Loader;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioManager;

import effects.GameManager;

import math.Easing;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

public class MapColumn extends GGroup {

    //////// Col Properties
    private int columnIndex = 0;
    /**
     * Used both as the background region name and as the preference key for the door's opened
     * state.
     */
    String regionName;
    ArrayList<LevelButton> levels;
    Image background;
    /////// door
    private boolean hasDoor;
    GGroup doorGroup;
    Image doorBorder;
    Image door;
    boolean doorOpened;
    GSpine spine;
    //////// particle
    GGroup particleGroup;
    private Particle particle;


    /**
     * Starts true, so a new column neither updates nor draws until setStop(false).
     */
    boolean stopped = true;

    private LevelScroller controller;

    GGroup overlay;

    public MapColumn(String bg, boolean hasDoor, final String particle, int index, float width, float height, Group screen, Group menu, final Group particleParent, LevelScroller controller) {
        screen.addActor(this);
        levels = new ArrayList<LevelButton>();

        setSize(width, height);
        setPosition(index * width, 0);
        columnIndex = index;
        this.controller = controller;

        regionName = bg;
        this.hasDoor = hasDoor;

        GGroup bgGroup = new GGroup();
        // The background lives in the menu group, not in this column, at the same x.
        menu.addActor(bgGroup);
        bgGroup.setSize(width, height);
        bgGroup.setPosition(index * width, 0);

        background = UI.NewImage(LoaderGDX.getRegion(bg), bgGroup);
        background.setSize(getWidth(), getHeight());
        background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        if (this.hasDoor)
            createDoor();
        /////// particle
        if (particle != null) {
            particleGroup = new GGroup();
            particleGroup.setTransform(true);
            particleParent.addActor(particleGroup);
            float newWith = width;
            float newHeight = height;
            
            particleGroup.setSize(newWith, newHeight);
            // The particle layer sits at the same x but at half the column height, with the
            // particle spawned at 60% of the width on its bottom edge.
            particleGroup.setPosition(index * width, getHeight() / 2);
            particleGroup.setTouchable(Touchable.disabled);


            this.particle = GameManager.instance.spawnParticle(particle, new Vector2((getWidth()) * 0.6f, 0), true, false, 1f, true, particleGroup);
        }
        
       
        // Added last so it sits above the door; addLevel raises it again.
        addActor(overlay = new GGroup());
        overlay.setSize(width, height);
        overlay.setPosition(0,0);
        overlay.setTouchable(Touchable.disabled);
    }

    public int getStarsOf(int index) {
    	return controller.getStarsOf(index);
    }
    
    public float getScrollMax() {
       return controller.getScrollProgress();
    }

    public GGroup getOverlay() {
        return overlay;
    }

    public boolean isLocked() {
        return controller.checkPanning();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void reloadImages() {
        Loader.setDrawableImage(background, regionName);

        if (hasDoor) {
            Loader.setDrawableImage(doorBorder, "borderDoor");
            Loader.setDrawableImage(door, "Door");
        }
    }

    public void setStars(int mapIndex, int stars) {
        controller.setLevelStars(mapIndex, stars);
    }

    public void setLevelUnlocked(int worldIndex, boolean unlocked) {
        controller.setLevelFlag(worldIndex, unlocked);
    }

    public void act(float delta) {
        if (stopped) return;
        // Each frame passes the scroll value and this column's x and width to every level for
        // culling, before the children act.
        for (int i = 0; i < levels.size(); i++) {
            levels.get(i).updateVisibility(controller.getScrollPercentX(), getX(), getWidth());
        }
        super.act(delta);
    }

    public void refreshMap() {
        controller.revealNext();
    }

    public void draw(Batch batch, float parentAlpha) {
        if (stopped) return;
        super.draw(batch, parentAlpha);
    }

    public float getScrollPercentX() {
        return controller.getScrollPercentX();
    }

    /// overlay sao
    public void showSparkAt(Vector2 p) {
        controller.showHint(p);
    }
    ///// overlay nổ
    public void showBurstAt(Vector2 p) {
        controller.showHintTarget(p);
    }

    public void openDoor(boolean isOpen) {
    	// With no door, opening skips straight to the controller's next reveal step.
    	if (isOpen && door == null) controller.advanceReveal();
        if (isOpen && door == null) return;
        
        if (isOpen) {
            // The flag is written once, so a later createDoor builds the door already swung open.
            if (!doorOpened) GDX.SetPrefBoolean(regionName, true);
            doorOpened = true;
            AudioManager.instance.play("OpenDoor");

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // After 0.2 seconds the door flips to x scale -1 about its left edge over 0.8
                    // seconds, and then the controller advances its reveal.
                    GAction.ScaleTo(door, -1, 1, 0.8f, Easing.doorSwing, new Action() {
                        @Override
                        public boolean act(float delta) {
                            actor.clearActions();
                            controller.advanceReveal();
                            return false;
                        }
                    });
                }
            }, 0.2f);
        }
    }

    public void setStop(boolean stopped) {
        if (spine != null) spine.setStop(stopped);
        // The particle, its layer and the overlay are switched only on a real change, and only in
        // columns that have a particle.
        if (particle != null && stopped != this.stopped) {
            particle.start(!stopped);
            particle.setVisible(!stopped);
            particleGroup.setVisible(!stopped);
            overlay.setVisible(!stopped);
        }
        this.stopped = stopped;

    }


    public void addLevel(LevelButton levelBtn) {
        if (!levels.contains(levelBtn)) {
            levels.add(levelBtn);
        }
        // Moves the overlay to the end of the child list so level buttons draw above the door.
        if (overlay != null) overlay.setZIndex(getChildren().size);
    }

    public boolean canEnterLevel(LevelButton levelBtn) {
        if (levelBtn != null) {
            if (levelBtn.isUnlocked()) {
                // The level must be unlocked first; the controller then gives the final answer.
                return controller.tryUnlockLevel(levelBtn);
            }
        }
        return false;
    }

    void createDoor() {
        // Restores the opened state from preferences before building the door.
        doorOpened = GDX.GetPrefBoolean(regionName, false);
        addActor(doorGroup = new GGroup());

        doorBorder = UI.NewImage(LoaderGDX.GetTexture("borderDoor"), doorGroup);
        doorGroup.setSize(doorBorder.getWidth(), doorBorder.getHeight());
        doorBorder.setPosition(0, 0);

        door = UI.NewImage(LoaderGDX.GetTexture("Door"), doorGroup);
        door.setPosition(doorGroup.getWidth() / 2 , 20, Align.bottom);
        door.setOrigin(Align.left);

        // The door group is centered on the column's left edge at mid height.
        doorGroup.setPosition(0, getHeight() / 2, Align.center);
        if (doorOpened) {
            if (!doorOpened) GDX.SetPrefBoolean(regionName, true);
            doorOpened = true;
            // An opened door plays the same swing on creation instead of being set to its end
            // scale directly.
            GAction.ScaleTo(door, -1 , 1, 0.8f, Easing.doorSwing, new Action() {
                @Override
                public boolean act(float delta) {
                    actor.clearActions();
                    return false;
                }
            });
        }
    }

	public int getTotalStars() {
		// Returns the controller's current level; LevelButton auto-unlocks ids below this value.
		return controller.getCurrentLevel();
	}
	
	public int getUnlockedCount() {
		return controller.getSlot();
	}

	public boolean isLevelUnlocked(int levelId) {
		
		return controller.isBonusUnlocked(levelId);
	}
}
