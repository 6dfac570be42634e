/*
 * Builds one level node of a scrolling map column: a tile that swaps between two textures for the
 * unlocked and locked states, a row of three star slots, a number label and an optional animated
 * boss badge. Star counts and unlock flags are read and written through the owning MapColumn,
 * which passes them to its LevelScroller. The button itself keeps only a cached star count and a
 * purchased flag. The constructor places the button, fills its stars from stored data and starts
 * it hidden. The column then calls updateVisibility each frame to show the button when it overlaps
 * the view. A tap bounces the button, and enterLevel then decides whether to unpause the game
 * overlay and show its HUD.
 */
package map;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import CalmeVo.Loader;
import CalmeVo.LogicGDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioManager;

import math.Easing;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import screens.GameOverlay;
import screens.LevelMapScreen;

public class LevelButton extends GGroup {

    ///// nút level
    /**
     * Tile dạng unlock của nút level
     */
    Image unlockedImage;
    /**
     * Sao dạng Unlock của nút level
     */
    Image emptyStarLeft, emptyStarMid, emptyStarRight;
    Image starLeft;
    /**
     * Taken from the left filled star after it is created; all three filled stars use the same
     * texture.
     */
    float starWidth;
    Image starMid;
    Image starRight;
    /**
     * Tile dạng lock của nút level
     */
    Image lockedImage;
    /**
     * Holds the level number label. The tap animation scales it along with the button, and
     * moveStarsTo can move it out of this button into another group.
     */
    GGroup labelGroup;
    /**
     * Text level
     */
    Label levelLabel;
    /**
     * Same number as levelId, as text.
     */
    String levelText;
    /**
     * Key lưu của nút level
     */
    String prefKey = "";
    /**
     * Số sao của nút level
     */
    int starCount = 0;
    /**
     * Horizontal offset given to the constructor; enterLevel compares it with the column's scroll
     * values.
     */
    float xOffset = 0;
    /**
     * One-based level number across columns, index + 1 + columnIndex * 10, so index 3 in column 2
     * gives 24.
     */
    int levelId;
    int columnIndex;
    /**
     * Cached copy of the column's stored unlock flag. Each place that turns it true also writes it
     * back through setLevelUnlocked and shows the empty star outlines.
     */
    boolean purchased = false;
    float columnWidth = 0;
    private int stageIndex = 0;

    MapColumn column;

    /**
     * Armed on touch down only while the map screen reports its menu open; cleared on exit and
     * after every touch up.
     */
    private boolean pressed = false;
    ///// boss

    String bossId;

    /**
     * Created by createBoss and added to this button's parent rather than to the button, so
     * updateVisibility shows and hides it separately.
     */
    GGroup bossGroup;

    GSpine bossSpine;

    Image bossImage;

    /**
     * Slots 0, 1 and 2 are left, mid and right, so updateStars can loop over filled and empty
     * stars together.
     */
    Image[] filledStars = new Image[3];

    Image[] emptyStars = new Image[3];

    float starHeight = 0;

    /**
     * @param prefKey Key lưu của nút level
     * @param column Cột chứa của nút level
     * @param columnIndex Chỉ số cột của nút level
     * @param index Vị trí của nút level trong cột
     * @param columnWidth Tỉ lệ cột của nút level
     */
    public LevelButton(Vector2 pos, float offSet, String prefKey, MapColumn column, final GGroup overlay, int columnIndex, int index, float columnWidth, int stageIndex) {
        // The overlay's height is also used below to flip the y coordinate.
        overlay.addActor(this);
        this.xOffset = offSet;
        this.columnWidth = columnWidth;
        this.prefKey = prefKey;
        levelText = (columnIndex * 10 + index + 1) + "";

        this.column = column;
        this.columnIndex = columnIndex;
        levelId = index + 1 + columnIndex * 10;
        this.stageIndex = stageIndex;

        // Reads the stored unlock flag for this level id through the column and controller.
        this.purchased = column.isLevelUnlocked(levelId);
        ///// unlocked image
        {
            unlockedImage = UI.NewImage(LoaderGDX.GetTexture("bottonlv_vang"), 0, 0, Align.bottomLeft, this);
            // Both tiles are drawn at 60% of their texture size, and the button takes the unlocked
            // tile's scaled size.
            unlockedImage.setSize(unlockedImage.getWidth() * 0.6f, unlockedImage.getHeight() * 0.6f);
        }

        setSize(unlockedImage.getWidth(), unlockedImage.getHeight());
        // The input point is in a 1280 by 720 layout with y pointing down. y is flipped and scaled
        // to the overlay height, and x is scaled to the column width. For example, y 180 on a
        // 720-high overlay becomes 720 - 180 = 540.
        pos.y = overlay.getHeight() - pos.y / 720f * overlay.getHeight();
        pos.x = pos.x / 1280f * columnWidth;
        // The given point becomes the button's center, and scaling happens about the center.
        setPosition(pos.x, pos.y, Align.center);
        setOrigin(Align.center);
        unlockedImage.setOrigin(Align.center);

        ///// Group of stars
        GGroup starGroup = new GGroup();
        addActor(starGroup);

        // The star row is 1.8 times the button width and half its height, hung below the button
        // with its top center at the button's bottom center.
        starGroup.setSize(getWidth() * 1.8f, getHeight() * 0.5f);
        starGroup.setPosition(getWidth() * 0.5f, 0, Align.top);

        ///// left Star
        emptyStarLeft = UI.NewImage(LoaderGDX.GetTexture("txt_Star_Empty"), starGroup.getWidth() * 0.2f, 8, Align.bottom, starGroup);
        ///// mid Star
        emptyStarMid = UI.NewImage(LoaderGDX.GetTexture("txt_Star_Empty"), starGroup.getWidth() * 0.5f, 0, Align.bottom, starGroup);
        ///// right Star
        emptyStarRight = UI.NewImage(LoaderGDX.GetTexture("txt_Star_Empty"), starGroup.getWidth() * 0.8f, 8, Align.bottom, starGroup);

        ///// left Star
        starLeft = UI.NewImage(LoaderGDX.GetTexture("txt_Star"), emptyStarLeft.getX(), 8, Align.bottomLeft, starGroup);
        // Filled stars are placed bottom-left at the empty stars' x, which after bottom alignment
        // is their left edge. Each filled star therefore starts where its outline starts. The side
        // stars sit 8 units higher than the middle one.
        starWidth = starLeft.getWidth();
        starHeight = starLeft.getHeight();
        // A center origin makes the pop animation in updateStars scale each star from its middle.
        starLeft.setOrigin(Align.center);
        ///// mid Star
        starMid = UI.NewImage(LoaderGDX.GetTexture("txt_Star"), emptyStarMid.getX(), 0, Align.bottomLeft, starGroup);
        starMid.setOrigin(Align.center);
        ///// right Star
        starRight = UI.NewImage(LoaderGDX.GetTexture("txt_Star"), emptyStarRight.getX(), 8, Align.bottomLeft, starGroup);
        starRight.setOrigin(Align.center);

        ///// left Star
        emptyStarLeft.setVisible(false);
        // All six star images start hidden; updateStars and showEmptyStars decide what appears.
        starLeft.setVisible(false);
        ///// mid Star
        emptyStarMid.setVisible(false);
        starMid.setVisible(false);
        ///// right Star
        emptyStarRight.setVisible(false);
        starRight.setVisible(false);

        ////// add Stored stars to array
        filledStars[0] = starLeft;
        emptyStars[0] = emptyStarLeft;
        filledStars[1] = starMid;
        emptyStars[1] = emptyStarMid;
        filledStars[2] = starRight;
        emptyStars[2] = emptyStarRight;

        ///// locked image
        {
            // Added after the unlocked tile and the stars, so when shown it draws over both. It
            // starts hidden until setUnlocked chooses a tile.
            lockedImage = UI.NewImage(LoaderGDX.GetTexture("bottonlv_xanh"), 0, 0, Align.bottomLeft, this);
            lockedImage.setSize(lockedImage.getWidth() * 0.6f, lockedImage.getHeight() * 0.6f);
            lockedImage.setColor(1, 1, 1, 1);
            lockedImage.setOrigin(Align.center);
            lockedImage.setVisible(false);
        }

        ///// Group label
        addActor(labelGroup = new GGroup());
        levelLabel = UI.NewLabel(levelText + "", Color.WHITE, 0.55f, 0, 0, Align.center, labelGroup);
        labelGroup.setPosition(getWidth() * 0.5f, getHeight() * 0.55f, Align.center);
        labelGroup.setTouchable(Touchable.disabled);
        levelLabel.setTouchable(Touchable.disabled);

        // Set starStored
        updateStars(this.column.getStarsOf(levelId), false, false);

        // Set status
        setUnlocked(unlocked, false, false);

        // Taps on the stars fall through to the button.
        starGroup.setTouchable(Touchable.disabled);

        addListener(new ClickEvent() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                pressed = false;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A press counts only if the map screen's menu is open at touch down.
                if (LevelMapScreen.current.isMenuOpen()) pressed = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Acts only when armed and canEnter is false. reloadImages clears canEnter, and
                // updateEnterable, called from enterLevel, sets it.
                if (pressed && !canEnter) {
                    float fT = 0.1f;
                    // Label and button scale from 0.8 back to 1 over 0.1 seconds. enterLevel runs
                    // from the button's scale callback, so the entry check happens after the
                    // bounce.
                    GDX.ScaleSmooth(labelGroup, 0.8f, 1f, fT, null);
                    GDX.ScaleSmooth(LevelButton.this, 0.8f, 1f, fT, new Runnable() {
                        @Override
                        public void run() {
                            enterLevel();
                        }
                    });
                }
                pressed = false;
            }
        });

        // Auto unlock for a level not yet flagged whose id is below the column's getTotalStars
        // value, which is the controller's current level. For example, with current level 5,
        // levels 1 to 4 are flagged here and show empty star outlines.
        if (!purchased) {
            if (getLevelId() < this.column.getTotalStars()) {
                if (!purchased) {
                    purchased = true;
                    this.column.setLevelUnlocked(getLevelId(), purchased);
                    showEmptyStars();
                }
            }
        }

        // Starts hidden; MapColumn.act calls updateVisibility to show it once it overlaps the
        // column view.
        setVisible(false);
    }

    private void showEmptyStars() {
        emptyStarLeft.setVisible(true);
        emptyStarMid.setVisible(true);
        emptyStarRight.setVisible(true);
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getColumnCount() {
        return column.getUnlockedCount();
    }

    public Vector2 getStarPosition() {
        // Adds whole column widths to the button's center x, giving a position along the full map
        // rather than within one column.
        float x = this.getColumnIndex() * columnWidth + (this.getX() + getWidth() / 2);

        // y is 70% up the button, or twice the button height above its bottom when a boss spine
        // exists.
        float y = this.getY() + getHeight() * 0.7f;
        if (bossGroup != null) {
            if (bossSpine != null) {
                y = this.getY() + getHeight() * 2f;
            }
        }
        return new Vector2(x, y);
    }

    public int getStageIndex() {
        return stageIndex;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void playRandomAnimation() {
        if (bossGroup != null) {
            if (bossSpine != null) {
                // Picks an index between 0 and the animation count minus one, then loops that
                // animation.
                int random = LogicGDX.rdInt(0, bossSpine.getDataAnm().size - 1);
                bossSpine.setAnim(bossSpine.getDataAnm().get(random).getName(), true);
            }
        }
    }

    /**
     * Reload các hình ảnh của nút
     */
    public void reloadImages() {
        // Re-applies every texture by name, resyncs the tile visibility with unlocked, rebuilds
        // the boss from bossId after removing the old group, and clears canEnter.
        Loader.setDrawableImage(unlockedImage, "bottonlv_vang");
        Loader.setDrawableImage(lockedImage, "bottonlv_xanh");
        ///// left
        Loader.setDrawableImage(emptyStarLeft, "txt_Star_Empty");
        Loader.setDrawableImage(starLeft, "txt_Star");
        ///// mid
        Loader.setDrawableImage(emptyStarMid, "txt_Star_Empty");
        Loader.setDrawableImage(starMid, "txt_Star");
        ///// right
        Loader.setDrawableImage(emptyStarRight, "txt_Star_Empty");
        Loader.setDrawableImage(starRight, "txt_Star");

        unlockedImage.setVisible(unlocked);
        lockedImage.setVisible(!unlocked);

        // A boss is rebuilt only for a non-null, non-empty id.
        if (bossId != null) {
            if (!bossId.equals("")) {
                if (bossGroup != null) bossGroup.remove();
                createBoss(bossId);
            }
        }
        playRandomAnimation();
        canEnter = false;
    }

    public void setBossId(String bossId) {
        this.bossId = bossId;
        // A null or empty id is stored without creating a boss.
        if (this.bossId != null) {
            if (!bossId.equals("")) {
                createBoss(this.bossId);
            }
        }
    }

    public void upgradeStars(int stars) {
    	
    	// Writes stars through the column only when they are higher than the stored count, so a
    	// stored record is never lowered. The star images are not redrawn here.
    	if (column.getStarsOf(levelId) < stars) {
    		column.setStars(levelId, stars);
    	}

        if (!purchased) {
            purchased = true;
            column.setLevelUnlocked(levelId, purchased);
            showEmptyStars();
        }
        
    }

    public void moveStarsTo(GGroup group) {
        // Detaches the label now and reattaches it to group after 0.1 seconds, centered at this
        // button's x center and 65% of its height, using the button's own position values.
        labelGroup.remove();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                group.addActor(labelGroup);
                labelGroup.setPosition(LevelButton.this.getX() + LevelButton.this.getWidth() / 2, LevelButton.this.getY() + LevelButton.this.getHeight() * 0.65f, Align.center);
                labelGroup.setTouchable(Touchable.disabled);
                labelGroup.setOrigin(Align.center);
            }
        }, 0.1f);
    }

    public void markSeen() {
        // Stores true under this button's preference key.
        GDX.SetPrefBoolean(prefKey, true);
    }

    /**
     * Update số sao của nút level
     *
     * @param stars Số sao của nút level
     * @param animation Có chạy animation hay không
     */
    public void updateStars(int stars, boolean animation, final boolean mark) {

    	// With mark, an unflagged level is first flagged unlocked and shows its outlines.
    	if (mark && !purchased) {
            purchased = true;
            column.setLevelUnlocked(levelId, purchased);
            showEmptyStars();
        }

        // There is nothing to draw when stars is zero or not above the cached count, but with mark
        // the column still asks the controller to reveal the next item. For example, cached 2 and
        // stars 2 returns here.
        if (this.starCount >= stars || stars == 0) {
            if (mark) column.refreshMap();
            return;
        }
        

        if (stars > this.starCount) {
            this.starCount = stars;
        }
        ///// fill stars
        for (int i = 0; i < 3; i++) {
            // Slots at or above the count are hidden and pre-scaled to 5 for a later pop, and they
            // show outlines if purchased. Lower slots either pop in or appear directly at scale 1.
            if (i >= this.starCount) {
                filledStars[i].setScale(5);
                filledStars[i].setVisible(false);
                if (purchased)
                    emptyStars[i].setVisible(true);
            } else if (animation) {
                final int star = i;
                // Star i pops after (i + 1) * 0.5 seconds. With 3 stars the pops start at 0.5, 1.0
                // and 1.5 seconds, each shrinking from 5 to 1 over 0.5 seconds. In this branch the
                // outlines stay visible under the filled stars.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        filledStars[star].setScale(5f);
                        filledStars[star].setVisible(true);

                        GAction.ScaleTo(filledStars[star], 1, 1, 0.5f, Easing.starPop, new Action() {

                            @Override
                            public boolean act(float delta) {
                                actor.clearActions();
                                // The spark is shown at the button's center in its parent's
                                // coordinates.
                                column.showSparkAt(new Vector2(getX(Align.center), getY(Align.center)));
                                if (mark) {
                                    AudioManager.instance.playRandom(1, 3, "Star_");
                                }
                                // Only the last filled star triggers the next reveal, so it
                                // happens after the whole sequence.
                                if (star == starCount - 1) {
                                    if (mark) {
                                        column.refreshMap();
                                    }
                                }
                                return true;
                            }
                        });
                    }
                }, (i + 1) * 0.5f);
            } else {
                emptyStars[i].setVisible(false);
                filledStars[i].setVisible(true);
                filledStars[i].setScale(1);
            }
        }
    }

    /**
     * Last result of updateEnterable; it also gates the tap handler.
     */
    boolean canEnter = false;

    public boolean updateEnterable() {
        // Stores and returns the column's answer, which is false unless the button is unlocked and
        // the controller accepts the unlock attempt.
        return canEnter = (column.canEnterLevel(this));
    }

    public void enterLevel() {
        // An unlocked button passes only when the column is not panning, xOffset or its right edge
        // is at or past the scroll position, and xOffset is at most getScrollMax. If the check
        // passes but updateEnterable is false, the overlay is left unchanged. Any other case
        // pauses the overlay and hides the HUD.
        if (unlocked) {
            if (!column.isLocked() && (xOffset >= column.getScrollPercentX() ||
                    xOffset + this.getWidth() >= column.getScrollPercentX()) &&
                    xOffset <= column.getScrollMax() && !column.isLocked()) {
                if (updateEnterable()) {
                    GameOverlay.instance.setPaused(false);
                    GameOverlay.instance.setHudVisible(true);
                }
            } else {
                GameOverlay.instance.setPaused(true);
                GameOverlay.instance.setHudVisible(false);
            }
        } else {
            GameOverlay.instance.setPaused(true);
            GameOverlay.instance.setHudVisible(false);
        }
    }

    /**
     * Unlock nút level
     *
     * @param unlocked Trạng thái của nút level
     */
    ///// sao unlocked
    boolean unlocked;

    public void setUnlocked(boolean unlocked, boolean unlock, boolean mark) {
        // Stores the state and swaps the visible tile. With unlock it plays a burst at the
        // button's bottom center, and with mark it re-applies the cached star count without
        // animation.
        this.unlocked = unlocked;
        if (unlocked) {
            if (unlock) {
                column.showBurstAt(new Vector2(getX(Align.center), getY()));
            }
            unlockedImage.setVisible(true);
            lockedImage.setVisible(false);
            if (mark) {
                updateStars(starCount, false, false);
            }
        } else {
            unlockedImage.setVisible(false);
            lockedImage.setVisible(true);
        }
    }

    /**
     * Check visible của nút level
     *
     * @param offset Offset của nút level
     * @param columnX Vị trí X của cột
     * @param mapWidth Chiều rộng của cột
     */
    public void updateVisibility(float offset, float columnX, float mapWidth) {
        // trueX is the button's left edge in view space: the column x minus the absolute scroll
        // offset, plus the local x. For example, column x 1280, offset 1000 and x 100 give 380.
        // The button is visible when any part lies within 0 to mapWidth, and visibility and the
        // boss group change only on a transition.
        float trueX = columnX - Math.abs(offset) + getX();
        
        if ((trueX + this.getWidth()) >= 0 && trueX <= mapWidth) {
            if (!isVisible()) {
                setVisible(true);
                if (bossGroup != null) bossGroup.setVisible(true);
            }
        } else if ((trueX + this.getWidth()) < 0 || trueX > mapWidth) {
            if (isVisible()) {
                setVisible(false);
                if (bossGroup != null) bossGroup.setVisible(false);
            }
        }
    }

    /**
     * Tạo boss của nút level
     *
     */
    public void createBoss(String skeleton) {
        // The boss group goes into this button's parent, so the button must already be attached.
        // It ends up bottom-centered at 65% of the button height.
        bossGroup = new GGroup();
        getParent().addActor(bossGroup);
        bossImage = UI.NewImage(LoaderGDX.GetTexture("Local_Boss"), bossGroup.getWidth() / 2, 0, Align.bottom, bossGroup);
        bossImage.setTouchable(Touchable.disabled);
        // The group takes the badge's size, and the badge is reset to the group's origin.
        bossGroup.setSize(bossImage.getWidth(), bossImage.getHeight());
        bossImage.setPosition(0, 0);

        UI.NewImage(LoaderGDX.GetTexture("Local_BossBG"), bossGroup.getWidth() / 2 - 0.7f, bossGroup.getHeight() * 0.56f, Align.center, bossGroup);
        GDX.Show("creatLocalBoss  " + skeleton + "  " + getStageIndex() + "  " + getColumnCount());
        {
            // The spine starts at the group's center, then the checks below adjust it.
            bossSpine = new GSpine(skeleton, bossGroup.getWidth() / 2, bossGroup.getHeight() * 0.5f, Align.bottomLeft, bossGroup, "animation", GameOverlay.instance.stage);
        }
        bossSpine.setStop(false);
        bossSpine.setOrigin(Align.center);

        // Scale and position depend on whether the skeleton name contains 3, 4 or 5, checked in
        // that order, so a name containing both 3 and 4 takes the 3 branch.
        if (skeleton.contains("3")) bossSpine.setY(bossGroup.getHeight() * 0.37f);
        else if (skeleton.contains("4")) {
            bossSpine.setScale(0.75f);
            bossSpine.setPosition(bossSpine.getX() - 5, bossGroup.getHeight() * 0.25f);
        } else if (skeleton.contains("5")) {
            bossSpine.setScale(0.8f);
            bossSpine.setPosition(bossSpine.getX() - 15, bossGroup.getHeight() * 0.5f);
        }
        // When the controller's slot is 2 or more, the spine y becomes 30% of the group height,
        // overriding the branch above.
        if(getColumnCount()>=2)
        {
        	bossSpine.setPosition(bossSpine.getX(),bossGroup.getHeight() * 0.3f);
        }

        int random = LogicGDX.rdInt(0, bossSpine.getDataAnm().size - 1);
        bossSpine.setAnim(bossSpine.getDataAnm().get(random).getName(), true);
        // The badge is moved to the end of the child list so it draws over the background and the
        // spine.
        bossImage.setZIndex(bossGroup.getChildren().size - 1);

        bossGroup.setPosition(getX() + getWidth() / 2, getY() + getHeight() * 0.65f, Align.bottom);
    }

    public int getStarCount() {
        // Reads the stored star count, not the cached starCount.
        return column.getStarsOf(getLevelId());
    }

    public int getLevelId() {
        return levelId;
    }

    public int getLevelIndex() {
        // One-based position within the column, for example 24 - 2 * 10 = 4.
        return levelId - columnIndex * 10;
    }
}
