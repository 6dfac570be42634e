/*
 * Drives a horizontally scrolling level map for one save slot: it builds a scroll pane over
 * page-wide columns (MapColumn) holding level buttons, keeps unlock progress in step with
 * GameProgress, and animates the reveal of the next level after a win. The constructor only
 * records settings and reads the unlocked level. ensureBuilt must succeed (planet pack downloaded)
 * before open, tick or updateVisibility can use the scroll pane and the level list.
 * onLevelFinished sets phase flags such as starPending or pageTurnPending. revealNext and the
 * per-frame updateScroll then step through scrolling, revealing the next button and moving the
 * avatar, and isIdle reports whether any of those phases is still running.
 */
package map;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import app.map.LevelGroup;
import app.map.MapLevel;
import app.map.Planet;
import app.prefs.GameProgress;
import effects.GameManager;
import screens.GameOverlay;
import screens.LevelMapScreen;

import java.util.ArrayList;

public class LevelScroller extends GGroup {
    private WorldButton worldButton;
    GGroup content;
    GGroup cellLayer;
    GGroup iconLayer;
    GGroup overlay;
    Table table;
    ScrollPane scroll;
    /**
     * Set by onLevelFinished and consumed by the 0.5 s timer in open, which calls completeLevel;
     * while it is set, open skips its initial scroll and leaves touch disabled.
     */
    private boolean pendingUpdate; // co update
    /**
     * True while the next level button waits to be revealed in place; revealNext consumes it and
     * updateScroll sets it at the end of a page turn.
     */
    boolean starPending;

    /**
     * revealing, arriving, pageTurnPending and scrollingToLevel are the reveal phases; isIdle is
     * true only when all of them and starPending are false.
     */
    boolean revealing;
    boolean arriving;
    private boolean pageTurnPending;
    private boolean scrollingToLevel;
    /**
     * Highest unlocked level, 1-based, read from GameProgress. It is used as a count
     * (levels.get(currentLevel - 1) is its button) and as an index, where levels.get(currentLevel)
     * is the button after it.
     */
    private int currentLevel = 1;
    private int selectedLevel = 1;
    private int pageCount = 1;
    private boolean panning = false;
    /**
     * Star position of the level being revealed; updateScroll compares the caller's group centre
     * against it to detect arrival.
     */
    Vector2 scrollTarget = new Vector2(0, 0);
    /**
     * Page-turn sequence: 0 before scrolling, 1 after updateScroll opens the column door, 2 once
     * advanceReveal has run; step 2 finishes in updateScroll.
     */
    int revealStep = 0;


    private boolean completing = false;
    private boolean lastPage = false;

    private int saveSlot = 0;
    private int lastScore = 0;

    private boolean built = false;
    private GGroup parent;

    /**
     * Buttons in creation order, so level number n is at index n - 1.
     */
    ArrayList<LevelButton> levels;
    /**
     * One column per level group; updateVisibility treats cellLayer child i and cells entry i as
     * the same column.
     */
    ArrayList<MapColumn> cells;
    /**
     * Width of one column; column i starts at i * pageWidth in content coordinates.
     */
    private float pageWidth;
    private Planet levelData;

    /**
     * Records settings, reads unlock progress and registers as the planet data's listener. No
     * actors are built here, so the scroller stays hidden and empty until ensureBuilt.
     */
    public LevelScroller(GGroup parentGroup, int pageCount, float pageWidth,
                         float width, float height, int saveSlot, Planet levelData) {
        this.parent = parentGroup;

        // Setup starting settings.
        this.levels = new ArrayList<LevelButton>();
        this.cells = new ArrayList<MapColumn>();
        this.pageWidth = pageWidth;

        this.pageCount = pageCount;
        this.saveSlot = saveSlot;
        this.loadCurrentLevel();

        // loadCurrentLevel already maps a stored 0 to 1; this also catches negative stored values.
        if (currentLevel <= 0)
            this.currentLevel = 1;

        this.levelData = levelData;
        levelData.setListener(this);

        this.setSize(width, height);
        this.setVisible(false);
    }


    /**
     * Nests three layers in content, drawn back to front as cells, icons and overlay. It puts
     * content in a table wrapped by a scroll pane the size of this group, and adds this group to
     * the given parent.
     */
    private void buildLayout(final GGroup group) {
        group.addActor(this);


        // Scroll container setup.
        this.addActor(content = new GGroup());
        this.content.addActor(cellLayer = new GGroup());
        this.content.addActor(iconLayer = new GGroup());
        this.content.addActor(overlay = new GGroup());

        // The overlay takes no touches, so taps reach the icons and cells beneath it.
        overlay.setTouchable(Touchable.disabled);

        // Make a table and scrollpane to use for scrolling.
        table = new Table();
        table.setSize(this.getWidth(), this.getHeight());
        table.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
        table.align(Align.topLeft);
        this.scroll = UI.newScroll(table, this.getWidth() / 2, this.getHeight() / 2, Align.center, this.getWidth(), this.getHeight(), this);

        // Only horizontal scrolling is enabled.
        this.scroll.setScrollingDisabled(false, true);
        this.scroll.setOrigin(1);
        // With overscroll off, the pane cannot be dragged past the first or last page.
        this.scroll.setOverscroll(false, false);


        // Marks panning between touch down and touch up; checkPanning overwrites the flag from the
        // pane's own panning state on every frame.
        this.scroll.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                setPanning(true);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setPanning(false);
                super.touchUp(event, x, y, pointer, button);
            }


        });

        // Content is one screen width per page, e.g. 480 wide with 5 pages gives 2400.
        content.setSize(this.getWidth() * pageCount, this.getHeight());
        this.cellLayer.setPosition(0, 0);
        this.iconLayer.setPosition(0, 0);
        this.overlay.setPosition(0, 0);


        this.table.add(content);

    }

    /**
     * Per-frame step. It refreshes panning, culls columns, detects the end of an arrival, then
     * drives the page-turn sequence; group is the actor whose centre is compared with
     * scrollTarget.
     */
    private void updateScroll(float delta, final GGroup group) {
        this.checkPanning();

        // Show/hide cells?
        this.updateVisibility();


        // Reached destination?
        if (arriving) {
            // Arrival uses exact float equality, so it completes only when the group's centre
            // lands exactly on scrollTarget.
            if (group.getX(Align.center) == scrollTarget.x
                    && group.getY(Align.center) == scrollTarget.y) {
                arriving = false;
                revealing = false;

                completing = false;
                // The pan is over.

                LevelMapScreen.current.ensureMainMenu();
            }
        }


        // Show star?
        if (scrollingToLevel && !GameOverlay.instance.isFadingIn() && !GameOverlay.instance.isFadingOut()) {

            // Step 0 scrolls half a page before the next level's column, e.g. column 3 with
            // pageWidth 800 gives scrollX 2000, then opens that column's door.
            if (revealStep == 0) {
                int column = this.levels.get(this.currentLevel).getColumnIndex();
                this.scroll.setScrollX(column * pageWidth - pageWidth / 2);
                revealStep = 1;


                cells.get(column).openDoor(true);


            }
            // Step 2 reapplies the same scroll each frame until the group's x centre matches the
            // target, then hands over to revealNext with starPending set so the button is
            // revealed.
            if (revealStep == 2) {
                float column = this.levels.get(this.currentLevel).getColumnIndex();
                this.scroll.setScrollX(column * pageWidth - pageWidth / 2);
                if (group.getX(Align.center) == scrollTarget.x) { // Da cuon den star
                    scrollingToLevel = false;
                    starPending = true;
                    revealStep = 0;
                    this.revealNext();
                }
            }


        }
    }

    /**
     * Creates one column per selected level group and one button per level in it, so buttons
     * follow group then child order. A button's x is column index * pageWidth + its local x, e.g.
     * column 2, pageWidth 800, local x 150 gives 1750.
     */
    private void createLevels() {
        // Load all of the level cells.
        int count = this.levelData.getSelectedCount();

        for (int i = 0; i < count; i++) {
            LevelGroup cellData = this.levelData.getLevelGroup(i);


            MapColumn cell = this.createCell(cellData.getTextureMap(),
                    cellData.isDoor(), cellData.getEffect(), i, this.getWidth(), this.getHeight());

            int levelCount = cellData.getChildCount();


            // Now for all of the levels inside of this cell:
            for (int j = 0; j < levelCount; j++) {
                MapLevel levelData = cellData.getLevel(j);
                // Copied so the button does not share the level data's vector.
                Vector2 position = levelData.getPosition().cpy();
                float x = (i * this.pageWidth) + position.x;

                // The screen's press count is incremented before each button and passed as its
                // last argument, so each button gets the next running number.
                LevelMapScreen.current.incrementPressCount();
                LevelButton level = this.createLevel(
                        position,
                        x,
                        levelData.getNameMap(), cell, cell, i, j, this.getWidth(), LevelMapScreen.current.getPressCount());

                level.moveStarsTo(cell.getOverlay());
                cell.addLevel(level);

                // Assign boss.
                if (j == levelCount - 1) {
                    level.setBossId(cellData.getAvatar());
                }
            }
        }

        // Re-reads progress and silently unlocks every button up to currentLevel.
        this.loadCurrentLevel();
        this.syncLevels();
    }

    /**
     * Add an level to this world.
     */
    public void addLevel(LevelButton level) {
        // Duplicates are ignored so each button appears once in levels.
        if (!this.levels.contains(level)) {
            this.levels.add(level);
        }
    }

    /**
     * Refreshes currentLevel and adds the group to content above the three layers.
     */
    public void attachChild(GGroup group) {
        this.currentLevel = this.loadCurrentLevel();
        this.content.addActor(group);
    }

    /**
     * Update all of the levels and skip to the current level.
     */
    public void open() {
        // A selected or current level of 0 is normalised to 1 because the code below indexes with
        // level - 1.
        if (this.getSelectedLevel() <= 0)
            this.selectLevel(1);

        if (currentLevel <= 0)
            this.currentLevel = 1;

        // Touch stays disabled here; it is re-enabled below only when no result is pending.
        this.setTouchable(Touchable.disabled);

        this.levelData.notifyListener();

        // Every column is restarted; updateVisibility stops the off-screen ones again.
        for (int i = 0; i < this.cells.size(); i++) {
            this.cells.get(i).setStop(false);
        }


        // Starts at the selected level's column if it is above 1, otherwise at currentLevel's,
        // e.g. selected 1 and current 7 uses levels[6].
        int count = this.getSelectedLevel() > 1 ? this.getSelectedLevel() : this.currentLevel;
        final float targetX = levels.get(count - 1).getColumnIndex() * pageWidth;

        boolean playSound = !pendingUpdate;
        setPanning(true);

        // After 0.5 s any pending level result is applied through completeLevel.
        Timer.schedule(new Timer.Task() {
            public void run() {
                if (pendingUpdate) {
                    completeLevel();
                }
                pendingUpdate = false;
            }
        }, 0.5f);

        if (playSound) {
            this.setTouchable(Touchable.enabled);
            Timer.schedule(new Timer.Task() {
                public void run() {
                    // The delayed initial scroll is skipped if a page-turn reveal has already
                    // taken the scroll over.
                    if (!scrollingToLevel)
                        scroll.setScrollX(targetX); // Cuon den start luc dau
                    updateVisibility();
                }
            }, 0.2f);

            LevelMapScreen.current.ensureMainMenu();
        }
    }


    /**
     * Purchases only when no reveal phase runs and the pane is not panning; the screen decides the
     * purchase, and a success selects that level.
     */
    public boolean tryUnlockLevel(LevelButton level) {
        boolean success = false;

        if (this.isIdle() && !this.checkPanning()) {
            success = LevelMapScreen.current.tryPurchase(level);

            if (success)
                this.selectLevel(level.getLevelId());
        }

        return success;
    }

    /**
     * Sums stars on all buttons and stores the sum only if it exceeds the saved total, so this
     * method never lowers it. For example, saved 40 and summed 37 returns 40.
     */
    public int getStarTotal() {
        int collectStars = GameProgress.instance.getCollectAllStar(this.saveSlot);

        int starTotal = 0;

        for (int i = 0; i < this.levels.size(); i++) {
            starTotal += this.levels.get(i).getStarCount();
        }

        if (starTotal > collectStars)
            GameProgress.instance.setCollectAllStar(this.saveSlot, starTotal);

        return GameProgress.instance.getCollectAllStar(this.saveSlot);
    }

    public boolean isIdle() {
        return !pageTurnPending && !scrollingToLevel && !starPending
                && !revealing && !arriving;
    }

    /**
     * Builds once, only after the planet pack reports downloaded; the return value is the built
     * state WorldButton passes to setLocked.
     */
    public boolean ensureBuilt() {
        if (this.levelData.isPackedDownloaded() && !this.built) {
            this.buildLayout(this.parent);
            this.createLevels();
            this.built = true;
        }

        return built;
    }

    /**
     * Keeps the columns around the scroll position visible and animating, and hides and stops the
     * rest. Column is scrollX / pageWidth + 1, truncated: scrollX 1200 with pageWidth 800 gives
     * 2.5, so colIndex 2, and columns 1 and 2 are active. At scrollX 0, colIndex is 1 and columns
     * 0 and 1 are active.
     */
    public void updateVisibility() {
        float column = (scroll.getScrollX() / pageWidth);
        GDX.instance.roundFloat(column);
        column += 1;

        int colIndex = (int) column; // Index hien tai

        int before = colIndex <= 0 ? 0 : (int) (colIndex - 1);
        int after = colIndex > 0 ? (int) colIndex : 0;

        for (int i = 0; i < this.cells.size(); i++) {
            boolean active = i == before || (i == after && after > 0);


            if (active) {
                if (this.cellLayer.getChild(i) != null && !this.cellLayer.getChild(i).isVisible())
                    this.cellLayer.getChild(i).setVisible(true);

                if (this.cells.get(i).isStopped()) {
                    this.cells.get(i).setStop(false);
                }
            } else {
                // Whenever after is positive, every inactive column passes this test.
                if ((before > 0 && i < before) || after > 0 || i > after) {
                    if (this.cellLayer.getChild(i) != null && this.cellLayer.getChild(i).isVisible())
                        this.cellLayer.getChild(i).setVisible(false);

                    if (!this.cells.get(i).isStopped()) {
                        this.cells.get(i).setStop(true);
                    }
                }
            }

        }
    }

    public int getMaxStars() {
        // Each level is worth three stars.
        return this.levels.size() * 3;
    }

    /**
     * Clamps currentLevel to the level count and unlocks indices 0 to currentLevel - 1 without
     * sound, e.g. current 5 unlocks indices 0 to 4.
     */
    public void syncLevels() {
        if (this.currentLevel > this.levels.size())
            this.currentLevel = this.levels.size();

        for (int i = 0; i < this.currentLevel; i++) {
            this.revealLevel(i, false, true);
        }
    }

    /**
     * Requires setWorldButton to have been called first; the world button receives the visibility
     * flag as its cleared state.
     */
    public void setActive(boolean visible) {
        this.setLevelsVisible(visible);

        if (visible) {
            this.ensureBuilt();
        }
        this.worldButton.setLocked(visible);
    }

    /**
     * Starts the planet pack download; WorldButton's download button calls this.
     */
    public void flushData() {
        this.levelData.download();
    }

    public LevelButton createLevel(Vector2 position, float x,
                                   String textureName, MapColumn cellData,
                                   GGroup levelLayer, int levelIndex, int colIndex, float width, int index) {
        LevelButton level = new LevelButton(position, x, textureName,
                cellData, levelLayer, levelIndex, colIndex, width, index);

        this.addLevel(level);

        return level;
    }

    /**
     * Each column receives the three layers and this scroller, and is appended to cells so its
     * index matches its group index.
     */
    public MapColumn createCell(String textureName, boolean door, String effect, int index, float width, float height) {
        MapColumn cell = new MapColumn(textureName, door, effect,
                index, width, height, this.iconLayer, this.cellLayer, this.overlay, this);

        this.cells.add(cell);
        return cell;
    }

    /**
     * Records a finished level. If the player just beat the frontier level (selected, current and
     * stored unlock all equal), it marks the next button, chooses how revealNext will run and
     * advances stored unlock. It then passes the best score and stars to the screen, grants skin
     * rewards on every tenth level and upgrades the button's stars; pendingUpdate makes open call
     * completeLevel later.
     */
    public void onLevelFinished(int score, int star) {
        lastScore = score;

        if (this.currentLevel <= this.levels.size()) {
            // chuan bi mo star
            if (this.getSelectedLevel() == this.currentLevel
                    && this.currentLevel == GameProgress.instance
                    .getLevelUnlock(this.saveSlot)) {
                completing = true;

                // Star glow if new.
                if (this.currentLevel < this.levels.size())
                    this.levels.get(this.currentLevel).markSeen();

                // Every tenth level (10, 20, ...) ends a page, so the next reveal first scrolls
                // via pageTurnPending; on the final level lastPage is set instead.
                if (this.currentLevel % 10 == 0) {
                    // Page transition mode.
                    this.revealStep = 0;

                    if (this.currentLevel < this.levels.size())
                        pageTurnPending = true;
                    else
                        lastPage = true;
                } else if (this.currentLevel < this.levels.size()) {
                    starPending = true;
                } else {
                    lastPage = true;
                }

                // Stored unlock advances only while a next level exists, so it stops at the level
                // count.
                if (this.currentLevel < this.levels.size())
                    GameProgress.instance.incrementLevelUnlock(this.saveSlot);

                if (this.getSelectedLevel() == 20 && this.getSelectedLevel() % 10 == 0) {
                    this.getSelectedLevel();
                    this.levels.size();
                }
            }

            int oldScore = GameProgress.instance.getLevelBestScore(this.saveSlot, this.getSelectedLevel());


            LevelMapScreen.current.applyLevelIndex(oldScore, star);


            // When the last level is beaten as the frontier and the screen's selected world is not
            // marked complete, the screen's ads flag is set.
            if (this.getSelectedLevel() == this.currentLevel
                    && GameProgress.instance.getCompleteAllGame(LevelMapScreen.current.getSelectedIndex()) == 0
                    && this.currentLevel >= levels.size()) {
                LevelMapScreen.current.setAdsShowing(true);
            }
        }

        // Every tenth selected level calls the skin reward with a 1-based slot and that button's
        // level id.
        if (this.getSelectedLevel() % 10 == 0) {
            GameManager.instance.takeFreeSkin(this.saveSlot + 1, this.levels.get(this.getSelectedLevel() - 1).getLevelId());
        }
        this.pendingUpdate = true;
        GameManager.instance.watchFreeSkin(this.saveSlot + 1, this.getSelectedLevel());

        // The score passed in, kept in lastScore, upgrades the selected button's stars; the star
        // argument only goes to the screen.
        this.levels.get(this.getSelectedLevel() - 1).upgradeStars(this.lastScore);
        LevelMapScreen.current.refreshCells();

    }

    public int getSelectedLevel() {
        // Zero or negative selections are corrected to 1 on read.
        if (this.selectedLevel <= 0)
            this.selectedLevel = 1;

        return selectedLevel;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getSlot() {
        return this.saveSlot;
    }

    /**
     * Button of the highest unlocked level.
     */
    public LevelButton getCurrentLevelItem() {
        return this.levels.get(this.currentLevel - 1);
    }

    public boolean isBonusUnlocked(int level) {
        return GameProgress.instance.isPlanetLevelPlayed(
                this.saveSlot, level);
    }

    public int loadCurrentLevel() {
        this.currentLevel = GameProgress.instance.getLevelUnlock(this.saveSlot);

        // A stored 0 means no progress, which maps to level 1.
        if (this.currentLevel == 0)
            this.currentLevel = 1;

        return this.currentLevel;
    }

    public ArrayList<LevelButton> getLevels() {
        return levels;
    }

    public int getStarsOf(int levelId) {
        return GameProgress.instance.getLevelCollectAllStar(
                this.saveSlot, levelId);
    }

    public int getLastScore() {
        return this.levels.get(this.getSelectedLevel() - 1).getStageIndex();
    }

    public float getScrollProgress() {
        return this.getScrollPercentX() + pageWidth;
    }

    public boolean isBuilt() {
        return built;
    }

    public boolean checkPanning() {
        // Syncs the flag with the pane's own panning state and returns it.
        this.setPanning(this.scroll.isPanning());

        if (this.scroll.isPanning()) {
            this.setPanning(this.scroll.isPanning());
        }

        return this.panning;
    }

    public boolean isArriving() {
        return this.arriving;
    }

    public void refreshLevels() {
        // Does nothing until the pack is downloaded.
        if (!this.levelData.isPackedDownloaded()) {
            return;
        }

        for (int i = 0; i < this.levels.size(); i++) {
            this.levels.get(i).reloadImages();
        }


        for (int i = 0; i < this.cells.size(); i++) {
            this.cells.get(i).reloadImages();
        }
    }

    public void tick(float delta, GGroup group) {
        // Does nothing until ensureBuilt has built the layout.
        if (this.built) {
            this.updateScroll(delta, group);
        }
    }

    public void setLevelStars(int level, int amount) {
        // Stores the amount as the level's best score in this slot.
        GameProgress.instance.setLevelBestScore(this.saveSlot, level, amount);
    }

    public float getScrollPercentX() {
        return this.scroll.getScrollX();
    }

    public void enableTouch(boolean enabled) {
        this.setTouchable(Touchable.enabled);
    }

    /**
     * Continues the reveal after onLevelFinished. With starPending, it waits lastScore * 0.7 s
     * (score 3 gives 2.1 s), reveals the button at index currentLevel, and after 1 s more sets
     * arriving and moves the avatar to that button's star; updateScroll clears arriving on
     * arrival.
     */
    public void revealNext() {
        // lastPage means no further reveal follows, so completion ends here.
        if (this.lastPage)
            completing = false;

        lastPage = false;

        if (starPending) {
            starPending = false;
            revealing = true;

            Timer.schedule(new Timer.Task() {
                public void run() {

                    // Reveal level.
                    revealLevel(currentLevel, true, false);

                    // Transition time
                    Timer.schedule(new Timer.Task() {
                        public void run() {
                            arriving = true;

                            scrollTarget = levels.get(currentLevel)
                                    .getStarPosition();
                            LevelMapScreen.current.moveAvatar(scrollTarget);
                        }
                    }, 1.0f);
                }
            }, (this.lastScore * 0.7f));
        } else {
            // A page turn scrolls to the next level's column and sets scrollingToLevel, so
            // updateScroll's revealStep sequence takes over.
            if (pageTurnPending) {
                scrollTarget = levels.get(currentLevel).getStarPosition();
                float column = levels.get(currentLevel).getColumnIndex();
                this.scroll.setScrollX(column * pageWidth - pageWidth / 2);
                scrollingToLevel = true;
                pageTurnPending = false;
            } else {
                // With nothing pending, returns to the main menu unless a scroll or arrival is
                // still in progress.
                if (!scrollingToLevel && !arriving)
                    LevelMapScreen.current.ensureMainMenu();
            }
        }
    }

    // ---- Level methods ---------------------------------------------------
    public void saveBestScore(int score) {
        // Stored under the per-planet, per-level key onLevelFinished reads back.
        GameProgress.instance.saveLevelBestScore(this.saveSlot, this.getSelectedLevel(), score);
    }

    /**
     * Refreshes currentLevel, stores the selection and places the avatar on that button's star;
     * selectedLevel must be from 1 to the level count.
     */
    public void selectLevel(int selectedLevel) {
        this.loadCurrentLevel();
        this.selectedLevel = selectedLevel;

        LevelMapScreen.current.placeAvatar(this.levels.get(selectedLevel - 1).getStarPosition());
    }

    public void setLevelFlag(int level, boolean value) {
        GameProgress.instance.setPlanetLevelPlayed(
                this.saveSlot, level, value);
    }

    public void restart() {
        this.selectLevel(1);
        // Replays the finish path for level 1 with score 3 and 0 stars.
        this.onLevelFinished(3, 0);
    }

    public void setWorldButton(WorldButton worldButton) {
        this.worldButton = worldButton;
    }


    // ---- Page scroll methods ---------------------------------------------
    public void setPanning(boolean panning) {
        this.panning = panning;
    }

    /**
     * Showing an already visible scroller first hides and stops every column; updateVisibility,
     * which tick runs once the layout is built, shows the nearby ones again.
     */
    public void setLevelsVisible(boolean visible) {
        if (visible && this.isVisible()) {
            for (int i = 0; i < this.cells.size(); i++) {
                if (this.cellLayer.getChild(i) != null && this.cellLayer.getChild(i).isVisible())
                    this.cellLayer.getChild(i).setVisible(false);

                if (!this.cells.get(i).isStopped())
                    this.cells.get(i).setStop(true);
            }
        }

        this.setVisible(visible);
    }

    public void setStopAll(boolean stop) {
        for (int i = 0; i < this.cells.size(); i++) {
            this.cells.get(i).setStop(stop);
        }
    }

    // ---- Camera methods --------------------------------------------------

    public void showHint(Vector2 position) {
        // Targets currentLevel's column while a reveal is pending, otherwise the selected level's.
        int levelNum = this.starPending ? this.currentLevel : this.getSelectedLevel();
        int i = this.levels.get(levelNum - 1).getColumnIndex();

        GGroup destination = cells.get(i);
        LevelMapScreen.current.spawnStarEffect(position, destination);
    }

    public void showHintTarget(Vector2 position) {
        int levelNum = this.currentLevel;
        // Targets the button after currentLevel, so currentLevel must be below the level count.
        int i = this.levels.get(levelNum).getColumnIndex();

        GGroup destination = cells.get(i);

        LevelMapScreen.current.spawnUnlockEffect(position, destination);
    }

    /**
     * Called to move from step 1 to step 2; step 2 sends the avatar toward scrollTarget, and
     * updateScroll finishes the page turn.
     */
    public void advanceReveal() {
        this.revealStep++;

        if (revealStep == 2) {
            LevelMapScreen.current.moveAvatar(scrollTarget);
        }
    }

    void revealLevel(int index, boolean showNow, boolean isMute) {
        // index is 0-based.
        this.levels.get(index).setUnlocked(true, showNow, isMute);
    }

    /**
     * On the first completion of the whole world, it starts the screen transition and marks the
     * world complete, so this branch runs once per world index. It then updates the selected
     * button's stars with lastScore and clears pendingUpdate.
     */
    public void completeLevel() {
        if (this.getSelectedLevel() == this.currentLevel
                && GameProgress.instance.getCompleteAllGame(LevelMapScreen.current.getSelectedIndex()) == 0
                && this.currentLevel >= levels.size()) {
            LevelMapScreen.current.setTransitioning(true, this.lastScore);
            GameProgress.instance.markCompleteAllGame(LevelMapScreen.current.getSelectedIndex());
        }

        this.levels.get(this.getSelectedLevel() - 1).updateStars(this.lastScore, true, true);

        this.pendingUpdate = false;
    }

}
