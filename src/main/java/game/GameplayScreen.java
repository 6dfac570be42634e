/*
 * Runs one gameplay session. It keeps the chosen level, map and character, the coin, score, heart
 * and ammo counters, and a small state (pause, loading, start, win, lose). It relays calls to the
 * game manager, the HUD and two mode views, one of which is tracked as the current level view. A
 * level starts with initLevel, which resets the per-level counters and builds the map name;
 * loadMap records that name and switches to LOADING, and once a view is ready runOnReady moves the
 * session to START and runs the queued action. Coin changes are written to the saved progress, and
 * deactivation is counted so that only the second one runs a pending pause callback.
 */
package game;

import CalmeVo.Config;
import CalmeVo.Language;
import CalmeVo.data.GNode;
import CalmeVo.loader.AssetPack.PackageData;
import CalmeVo.loader.LoaderGDX;

import game.actor.Gate;

import app.ads.GameApp;

import app.audio.AudioClip;
import app.audio.AudioManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.Timer;

import effects.GameManager;

import app.hud.GameController;
import app.hud.HudPanel;

import input.InputHandler;

import app.level.GameConfig;

import app.map.LevelMap;
import app.map.Planet;

import com.badlogic.gdx.math.Vector2;

import modes.AltMode;
import modes.MainMode;

import game.parallax.ParallaxManager;

import app.prefs.GameProgress;

import screens.GameOverlay;
import screens.GameplayHud;
import screens.PauseMenu;

import app.ui.skin.SkinItem;

import app.spawn.SpawnInfo;

import tutorial.TutorialManager;

import java.util.ArrayList;

public class GameplayScreen {

    /**
     * Starts in PAUSE, so isStarted is false until showStart or startLevel. Until then pickups,
     * key input and sounds are ignored.
     */
    private State state = State.PAUSE;

    private boolean inMenu = false;

    /**
     * Filled by loadMap only when the map comes from the level list; initLevel clears it.
     */
    private String assetPath = "";
    private int levelIndex = 0;
    /**
     * Set by initLevel to the 1-based map index within the level, then shifted by prepareMap into
     * a number counted across all levels.
     */
    private int mapNumber = 0;
    private int worldIndex = 0;
    private int stage = 0;
    int coins = 0;
    private boolean superMode = false;
    private boolean bossActive = false;
    /**
     * Seconds of super mode left; update counts it down and ends super mode when it is no longer
     * above zero.
     */
    private float boostTimer;
    private float timeLimit = 5.0F;
    private int hearts = 0;
    private int score = 0;
    /**
     * Not changed by this code; it is the heart count the HUD is refilled to when a level becomes
     * ready or is finished successfully.
     */
    private int lives = 3;
    /**
     * Spare tries: onLevelFail uses one of these before it falls back to the HUD's lives.
     */
    private int ammo = 0;
    /**
     * Counts deactivations since the last pause callback ran; see setActive.
     */
    int suspendCount = 0;
    boolean hasPendingMap = false;
    boolean needsReset = false;
    String currentMapId = "";
    String selectedMapId = "";
    int mapWidth = 0;
    int selectedLevel = 0;
    String matinoName = "";
    String nextMap = "";
    boolean nextMapChanged = false;
    SpawnInfo nextMapData = null;
    /**
     * Grows by 5 per grantBonusCoins and is doubled by getDoubleBonus for the results.
     */
    int pendingBonus = 0;
    int doubleBonus = 0;
    /**
     * Action queued by loadThenRun or prepareGameplay; runOnReady runs it once and clears it.
     */
    Runnable onReady = null;
    /**
     * Callback stored by pauseWithCallback and run on the second deactivation.
     */
    Runnable afterPause = null;
    public boolean levelComplete = false;
    int kills = 0;
    int usedContinues = 0;
    String nextMapOverride = "";
    boolean useOverride = false;
    boolean leftRightDisabled = false;
    private String mapName;
    private String lastMapName;
    boolean retryFlag;
    private TutorialManager tutorial;
    private boolean tutorialActive;
    boolean useSpecial;
    boolean withBonus;
    boolean withMusic;
    private boolean paused;
    boolean active;
    boolean endless;
    /**
     * Its kind decides what canUseItem allows; resetAll and initLevel clear it.
     */
    Gate mapData;

    GameManager game;
    MainMode mainModeView;
    AltMode alternateModeView;
    GameScene currentLevelView;
    BattleScene world;
    /**
     * Camera of the last view passed to attachView.
     */
    Camera atlasData;
    private ParallaxManager effects;
    /**
     * Null until setHud is called, so every method that uses the HUD needs that call first.
     */
    HudPanel hud;

    /**
     * The coin counter starts from the saved money so that later addCoins calls continue from it.
     */
    public GameplayScreen(GameManager game) {

        this.game = game;
        this.mainModeView = new MainMode(this);
        this.alternateModeView = new AltMode(this);
        this.effects = new ParallaxManager();

        this.setCoins(GameProgress.instance.getMoney());
    }

    /**
     * Does nothing but clear the slot when no action is queued. Otherwise it refills the HUD
     * hearts to lives, resumes the view with its HUD and music, enters START, and only then runs
     * the action, so the action already sees a started session.
     */
    private void runOnReady() {
        if (onReady != null) {
            setHearts(getLives(), false, false);
            setViewFlags(false, true, false);
            showStart();
            onReady.run();
        }

        onReady = null;
    }

    /**
     * The compound assignment updates ammo first, so setAmmo receives and shows the new total:
     * with ammo 2, addAmmo(1) shows 3.
     */
    private void addAmmo(int value) {
        setAmmo(ammo += value);
    }

    private void setAmmo(int value) {
        ammo = value;
        hud.showGain(value);
    }

    /**
     * Turns the level-local map number into a global one by adding the selected-map counts of
     * every earlier planet. For example, mapIndex 2 gives mapNumber 3; with levelIndex 2 and
     * planets 0 and 1 counting 10 and 12, the result is 25, and worldIndex 1 gives "Map_25_1".
     */
    private void prepareMap(boolean useSpecial, boolean withBonus, boolean withMusic, boolean useLevel) {

        int m = this.worldIndex;

        ArrayList<Planet> planets = LevelMap.instance.getPlanets();
        int ss = mapNumber;

        for (int i = 0; i < getLevelIndex(); ++i) {
            ss += planets.get(i).getSelectedCount();
        }

        mapNumber = ss;

        String mapName = "Map_" + mapNumber + "_" + m;
        // A non-empty override set through setNextOverride replaces the built name.
        String name = useOverride && !nextMapOverride.equals("") ? nextMapOverride : mapName;

        // Clearing the override here means it applies to one load only.
        setNextOverride(false, "");
        loadMap(useSpecial, withBonus, withMusic, useLevel, name);
    }

    /**
     * Pauses the view with the HUD hidden, then hands the sub value to the game manager's reward
     * step.
     */
    private void restartLevel(int sub) {
        setViewFlags(true, true, false);
        game.applyRewards(true, false, false, sub);
    }

    private enum State {
        PAUSE,
        LOADING,
        START,
        WIN,
        LOSE,
        TUTORIAL
    }

    /**
     * Codes 0 to 4 map to PAUSE, LOADING, START, WIN and LOSE; any other code gives PAUSE, so
     * TUTORIAL can't be set through this path.
     */
    private void setStateFromCode(int code) {

        State s = State.PAUSE;

        switch (code) {
            case 0:
                s = State.PAUSE;
                break;

            case 1:
                s = State.LOADING;
                break;

            case 2:
                s = State.START;
                break;

            case 3:
                s = State.WIN;
                break;

            case 4:
                s = State.LOSE;
                break;
        }

        setState(s);
    }

    private void setState(State s) {
        state = s;
    }

    /**
     * Uses the same code mapping as setStateFromCode, so an unknown code tests for PAUSE.
     */
    private boolean isInState(int status) {

        State s = State.PAUSE;

        switch (status) {
            case 0:
                s = State.PAUSE;
                break;

            case 1:
                s = State.LOADING;
                break;

            case 2:
                s = State.START;
                break;

            case 3:
                s = State.WIN;
                break;

            case 4:
                s = State.LOSE;
                break;
        }

        return getState().equals(s);
    }

    /**
     * Called only from setActive once afterPause is known to be set. Resetting the counter means
     * the next pause again needs two deactivations, and the session ends in PAUSE.
     */
    private void runAfterPause() {

        afterPause.run();
        afterPause = null;
        suspendCount = 0;

        showPause();
    }

    /**
     * Leaves needsReset false whatever its value was.
     */
    private void clearNeedsReset() {

        if (needsReset) {
            needsReset = false;
        }

        needsReset = false;
    }

    public void showSuperBackground(boolean ss) {
        playSound(ss, "SuperBG");
    }

    /**
     * Pickups count only while started. Type 0 adds v coins, 1 adds v bombs, 2 turns on endless, 3
     * starts 20 seconds of super mode, 4 adds one ammo, and 5 marks a boss fight; other types do
     * nothing.
     */
    public void onItemCollected(int t, int v) {

        if (!isStarted()) return;

        switch (t) {

            case 0:
                addCoins(v);
                AudioManager.instance.play("sfx_coin");
                break;

            case 1:

                // The notice appears only for a positive amount, but the bomb count changes by v
                // in every case.
                if (v > 0) {
                    GameOverlay.instance.showNotification(
                            "+" + v + " " + Language.instance.GetLang("Bullet"),
                            Color.WHITE
                    );
                }

                GameProgress.instance.addBombs(v);
                hud.updateCounter();
                break;

            case 2:
                if (!isEndless())
                    setEndless(true);
                break;

            case 3:
                if (!isSuperMode())
                    setSuperMode(true, true, 20);
                break;

            case 4:
                addAmmo(1);
                break;

            case 5:

                if (!bossActive) {
                    setBossActive(true);
                }

                break;
        }
    }

    /**
     * The win jingle has its looping turned off before it plays, so it sounds once. The coins
     * value only feeds the HUD's count-up animation.
     */
    public void onLevelWin(int coins) {

        playMenuMusic(false);

        if (findSound("afx_levelwin") != null) {
            findSound("afx_levelwin").setLoop(false);
        }

        playSound(true, "afx_levelwin");

        showWin();

        hud.startCoinCount(true, coins);
        hud.setFireworks(true);
    }

    /**
     * Sounds are forced off unless the session is both active and started, and nothing is sent at
     * all while inactive.
     */
    public void playSound(boolean v, String s) {
        if (!isActive() || !isStarted()) v = false;

        if (isActive()) {
            game.setPanelAnimated(v, s);
        }
    }

    public void refreshMapPreview() {
        GameplayHud gameplayHud = GameplayHud.instance;
        if (gameplayHud != null) {
            // The fire button shows the weapon's icon, the texture named as the weapon (as the HUD's
            // first "FireBall"); the value names its shot's skeleton.
            gameplayHud.setFireIcon(nextMapData.getName());
        }
    }

    /**
     * Ends any boss fight and super mode, and locks both cameras. If the alternate view is
     * current, it is set running and the main view becomes current again.
     */
    public void returnToMap() {

        clearBossFight();
        setSuperMode(false, false, 0);

        mainModeView.getController().setLockCamera(true);
        alternateModeView.getController().setLockCamera(true);

        if (currentLevelView != null && currentLevelView.equals(alternateModeView)) {
            getCurrentLevelView().setRunning(true);
            setCurrentLevelView(mainModeView);
        }

        clearNeedsReset();
    }

    /**
     * Each call adds 5 to the pending bonus and also pays Config.MONEY_5 coins at once.
     */
    public void grantBonusCoins() {
        pendingBonus += 5;
        addCoins(Config.MONEY_5);
    }

    /**
     * Uses up a bomb when one is left, so coins are charged only when there are no bombs. With no
     * bombs, 30 coins and v of 10, coins drop to 20; with 5 coins it returns false and nothing
     * changes.
     */
    public boolean trySpend(int v) {

        boolean result = true;

        if (GameProgress.instance.getBombs() > 0) {
            GameProgress.instance.addBombs(-1);
        } else {

            if (coins < v) return false;

            addCoins(-v);
            hud.refreshLayout();
        }

        // result is true whenever this line is reached, so each successful spend counts as a
        // continue, which showResults later reports.
        if (result) usedContinues++;

        return result;
    }

    /**
     * Resets the session and marks both views for reload, keeping r to run on the second
     * setActive(false).
     */
    public void pauseWithCallback(Runnable r) {

        hud.refresh(false);

        alternateModeView.setRunning(true);
        mainModeView.setRunning(true);

        effects.clearCache();

        afterPause = r;

        resetAll();
        refreshBothModes();
    }

    public void setHudVisible(boolean v) {
        hud.setPanelVisible(v);
    }

    public AudioClip findSound(String s) {
        return game.getPanel(s);
    }

    public void resetCurrentView() {
        getCurrentLevelView().getController().restartStage();
    }

    public void updateHudFlags(boolean v1, boolean v2) {
        hud.setPanelVisibleFull(v1, v2);
    }

    /**
     * Counts coins in tens plus bombs; see computeTotalCoins.
     */
    public int getScoreTotal() {
        return computeTotalCoins();
    }

    /**
     * Reloads the main view only when the last loaded map name differs from the level's map name,
     * both of which loadMap sets. While loading, the player is hidden and the view is stopped and
     * locked.
     */
    public void updateMainMode() {

        if (!lastMapName.equals(mapName)) {

            mainModeView.setRunning(false);
            mainModeView.setLoading(true);
            mainModeView.setLocked(true);

            if (mainModeView != null
                    && mainModeView.getController() != null
                    && mainModeView.getController().getPlayer() != null) {

                mainModeView.getController().getPlayer().setVisible(false);
            }

            String path = mapName;
            mainModeView.handleDialog(path, true, false, false);
        }
    }

    /**
     * Clears boss and super mode, pauses with the HUD hidden, then passes the level's counters to
     * the game manager for display and for saving.
     */
    public void showResults() {
        clearBossFight();
        setSuperMode(false, false, 0);
        setViewFlags(true, true, false);
        hud.refresh(false);
        hud.setFireworks(false);
        game.showLevelResults(stage, pendingBonus, kills, score, hud.getCollected(), hearts, usedContinues, levelComplete);
        game.saveLevelResults(hearts, score);
    }

    public int getHearts() {
        return hearts;
    }

    /**
     * Does nothing while inactive. Otherwise the HUD, the tutorial (if running) and both views
     * advance each frame.
     */
    public void update(float dt) {

        if (!isActive()) return;

        hud.update(dt, isStarted(), getWorld());

        if (tutorialActive && tutorial != null) {
            tutorial.update(dt);
        }

        if (mainModeView != null)
            mainModeView.update(dt);

        if (alternateModeView != null)
            alternateModeView.update(dt);

        // Counts the boost down by frame time; for example 20 seconds at dt 1/60 lasts about 1200
        // frames before super mode ends with music resumed.
        if (superMode) {
            if (getBoostTimer() > 0) {
                setBoostTimer(getBoostTimer() - dt);
            } else {
                setSuperMode(false, true, 0);
            }
        }
    }

    /**
     * Returns the world's sound group when a world exists and its group is non-null, else "".
     */
    public String getWorldName() {

        if (getWorld() != null)
            if (getWorld() == null || getWorld().getAfxGroup() != null) {
                return getWorld().getAfxGroup();
            }

        return "";
    }

    public void resetModes() {
        mainModeView.restart();
        alternateModeView.restart();
    }

    public Gate getMapData() {
        return mapData;
    }

    /**
     * On success it marks the level complete, resets the HUD timer, refills hearts and enters
     * START. In either case the current view's game stops and the view resumes with its HUD shown.
     */
    public void finishLevel(boolean ok) {

        if (ok) {
            levelComplete = true;
            hud.resetTime();
            setHearts(getLives(), true, false);
            showStart();
        }

        getCurrentLevelView().stopGame();
        setViewFlagsFull(false, true, false, true);
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    /**
     * The action runs later through runOnReady, after the views are restarted and the main view
     * reloads its map if the map name changed.
     */
    public void loadThenRun(Runnable action) {
        hud.reset();
        onReady = action;

        resetModes();
        updateMainMode();
    }

    public SpawnInfo findMapData(String name) {
        return game.getResource(name);
    }

    /**
     * On entering the menu the HUD is told and super mode is dropped. Setting true again while
     * already in the menu turns the boss music on, and leaving turns it off; the flag changes
     * last, so these checks see the old value.
     */
    public void setInMenu(boolean value) {

        if (value && !isInMenu()) {
            hud.onMenuOpened();
            playMenuMusic(false);
            if (isSuperMode()) {
                setSuperMode(false, false, 0);
            }
        }

        if (value && isInMenu()) {
            playBossMusic(true);
        }

        if (!value && isInMenu()) {
            playBossMusic(false);
        }

        inMenu = value;
    }

    public InputHandler getSettings() {
        return GameApp.instance.getGameInput();
    }

    /**
     * Ignored for a null skin, an empty id or the id already applied.
     */
    public void applyLevelInfo(SkinItem skin) {

        if (skin == null) return;

        String id = skin.getCardId();
        // Width and level are both read from the skin's level id.
        int width = skin.getLevelId();
        int level = skin.getLevelId();

        if (id.equals(currentMapId) || id.equals("")) return;

        mapWidth = width;

        // Card "01" picks its character only when none is chosen yet.
        if (id.equals("01")) {

            if (matinoName.equals("")) {
                selectedLevel = level;
                matinoName = "Matino" + selectedLevel;
            }

        } else if (matinoName.equals("") ||
                (selectedLevel != level && SkinPanel.instance.isUnlocked(level))) {

            // A level is accepted if it is 1 or its planet's pack is downloaded; for example level
            // 3 needs planet index 2 downloaded and gives "Matino3".
            if (level == 1 || (level > 0 && level <= LevelMap.instance.getPlanets().size()
                    && LevelMap.instance.getPlanets().get(level - 1).isPackedDownloaded())) {

                selectedLevel = level;
                matinoName = "Matino" + selectedLevel;

            } else {

                // Otherwise it falls back to character 1 and card "01".
                selectedLevel = 1;
                matinoName = "Matino" + selectedLevel;
                id = "01";
            }
        }

        if (needsReset) {
            clearNeedsReset();
        }

        hasPendingMap = true;
        currentMapId = id;

        // A running level's view switches to the new card at once and hides its HUD.
        if (isStarted() || isActive()) {

            if (getCurrentLevelView() != null) {
                getCurrentLevelView().translate(id);
                getCurrentLevelView().hideHud();
            }
        }
    }

    public int getLives() {
        return lives;
    }

    /**
     * The map data is looked up again only when the name changes. The preview updates only when
     * data was found and the session has started.
     */
    public void selectMap(String name) {

        if (!nextMap.equals(name)) {
            nextMapData = findMapData(name);
            nextMap = name;
            nextMapChanged = true;
        }

        if (nextMapData == null || !isStarted()) return;

        if (getCurrentLevelView() != null)
            getCurrentLevelView().showHud();

        refreshMapPreview();
    }

    public int getCoins() {
        return coins;
    }

    public void setPendingBonus(int v) {
        pendingBonus = v;
    }

    public BattleScene getWorld() {
        return world;
    }

    /**
     * The add happens only while hearts is below 3, and the count is reported to the game manager
     * even when v is 0, which resetAll relies on.
     */
    public void addHearts(int v) {
        if (hearts < 3) hearts += v;
        game.onCardSelected(hearts);
    }

    public GameScene getCurrentLevelView() {
        return currentLevelView;
    }

    public String getMatinoName() {
        return matinoName;
    }

    public void showWin() {
        setStateFromCode(3);
    }

    public ParallaxManager getParallax() {
        return effects;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void showLose() {
        setStateFromCode(4);
    }

    public int getScore() {
        return score;
    }

    public void setMapData(Gate data) {
        mapData = data;
    }

    public State getState() {
        return state;
    }

    /**
     * Only with ul set do the level's map name and asset path change; lastMapName always takes the
     * given name. Differing names then make updateMainMode reload.
     */
    public void loadMap(boolean s, boolean b, boolean m, boolean ul, String name) {

        if (ul) {

            PackageData data = LevelMap.instance.getPlanets().get(levelIndex);

            mapName = name;
            assetPath = data.getPath_asset();
        }

        lastMapName = name;

        useSpecial = s;
        withBonus = b;
        withMusic = m;

        setStateFromCode(1);
        setActive(true);
    }

    /**
     * Also stores the doubled value; two bonus grants give 10, so this returns 20.
     */
    public int getDoubleBonus() {
        return doubleBonus = pendingBonus * 2;
    }

    /**
     * A sub-level uses the level map name with a suffix, such as "Map_25_1_2" for sub 2, or the
     * plain name for 0. The world's sound is stopped before loading.
     */
    public void loadSubLevel(boolean s, boolean b, boolean m, int sub) {

        String suffix = sub > 0 ? "_" + sub : "";
        String name = mapName + suffix;

        playSound(false, getWorldName());
        loadMap(s, b, true, m, name);
    }

    public float getBoostTimer() {
        return boostTimer;
    }

    public void setNextOverride(boolean enabled, String name) {
        useOverride = enabled;
        nextMapOverride = name;
    }

    public int getStage() {
        return stage;
    }

    public void setBossActive(boolean value) {
        bossActive = value;
    }

    public HudPanel getHud() {
        return hud;
    }

    public void setAtlasData(Camera value) {
        atlasData = value;
    }

    /**
     * A new Vector2 is passed, so the caller's vector stays untouched.
     */
    public void showFloatingText(String s, Vector2 pos, Color color) {
        GameplayHud.instance.showFloatingText(s, new Vector2(pos.x, pos.y), color);
    }

    public void setCoins(int value) {
        coins = value;
    }

    /**
     * Updates the counters only while active.
     */
    public void refreshHud(int bombs) {
        if (isActive()) hud.updateCounter();
    }

    public boolean isInMenu() {
        return inMenu;
    }

    public void setWorld(BattleScene world) {
        this.world = world;
    }

    /**
     * While left and right are disabled, those keys are always sent as released. Keys reach the
     * controller only while active and started.
     */
    public void sendInput(String key, boolean pressed) {

        if (isLeftRightDisabled() && (key.equals("LEFT") || key.equals("RIGHT")))
            pressed = false;

        if (isActive() && isStarted()) {
            getCurrentLevelView().getController().handleKeyInput(key, pressed);
        }
    }

    /**
     * Names "Tutorial" only for the first level's stage 1 while the tutorial reports itself
     * disabled.
     */
    public String getTutorialName() {
        return levelIndex == 0 && stage == 1 && tutorial != null && tutorial.isDisabled()
                ? "Tutorial"
                : "";
    }

    public void setCurrentLevelView(GameScene view) {
        currentLevelView = view;
    }

    /**
     * A death first ends the boss fight and super mode, then records where and why it happened.
     */
    public void onLevelFail(Vector2 pos, int bombsUsed, String reason) {

        clearBossFight();
        setSuperMode(false, false, 0);

        // Position in tenths of a tile: x 100 with tileWidth 32 gives 10000/32 = 312 (truncated),
        // then 312/10 = 31.
        String key =
                (int) (pos.x * 100.0F / GameConfig.tileWidth) / 10 + "_" +
                        (int) (pos.y * 100.0F / GameConfig.tileHeight) / 10;

        // A death while the view is paused is reported with "ex" appended to the reason.
        if (getCurrentLevelView() != null && getCurrentLevelView().isPaused()) {
            reason += "ex";
        }

        boolean retry;

        // A spare try is used first and leads to finishing the level after one second.
        if (ammo > 0) {
            setAmmo(ammo -= 1);
            retry = false;
        } else {
            // Without spare tries the HUD decides from its lives; a true result shows the
            // game-over sound and enters LOSE after 1.5 seconds through onRetry.
            retry = tryUseItem(bombsUsed, true, false);
        }

        game.trackPlayerDead(stage, key, reason, hud.getHearts() + ammo);

        setHudInputEnabled(true);

        if (retry) {

            world.showAfx("sf_player_over");
            updateHudFlags(false, true);

            game.trackLevelFail(stage, levelComplete);
            hud.setShown(false);

            getCurrentLevelView().setLoading(true);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    onRetry();
                }
            }, 1.5F);

        } else {

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    finishLevel(false);
                }
            }, 1.0F);
        }
    }

    public boolean isWon() {
        return isInState(3);
    }

    public void restartWithFlag(int sub, boolean value) {
        retryFlag = value;
        restartLevel(sub);
    }

    /**
     * Leaves the menu, clears the hearts, super, endless, boss and map data, and resets the
     * pending bonus, ammo and HUD.
     */
    public void resetAll() {

        setInMenu(false);

        setHearts(0, false, false);
        setGameLocked(false);

        setSuperMode(false, false, 0);
        setEndless(false);

        setMapData(null);
        clearBossFight();
        clearNeedsReset();

        // The players are unpaused only when the last loaded map differs from the level's map.
        if (!lastMapName.equals(mapName)) {
            alternateModeView.setRunning(true);
            alternateModeView.getController().setPlayerPaused(false);
            mainModeView.getController().setPlayerPaused(false);
        }

        setPendingBonus(0);
        // hearts is zeroed directly, because addHearts only adds; adding 0 then reports the zero
        // to the game manager.
        hearts = 0;
        addHearts(0);
        setAmmo(0);

        hud.reset();
    }

    public boolean isEndless() {
        return endless;
    }

    public void showPause() {
        setStateFromCode(0);
    }

    /**
     * Needs an active, started session with a living player. The space input fires only when
     * trySpend pays with a bomb or with Config.MONEY_10 coins.
     */
    public void triggerSpace() {

        if (!isActive()) return;
        if (!isStarted()) return;

        if (getWorld().getPlayer() == null || getWorld().getPlayer().isDead()) return;

        if (trySpend(Config.MONEY_10)) {
            sendInput("SPACE", true);
        }

        hud.updateCounter();
    }

    public boolean isActive() {
        return active;
    }

    public void setEndless(boolean value) {
        endless = value;
    }

    public void clearBossFight() {
        if (isBossActive()) {
            setBossActive(false);
        }
    }

    public boolean isStarted() {
        return isInState(2);
    }

    public void setHearts(int count, boolean z1, boolean z2) {
        hud.setHearts(count, z1, z2);
    }

    public void addScore(int v) {
        score += v;
        game.spawnEffects(v);
    }

    public boolean isBossActive() {
        return bossActive;
    }

    public void setRetryFlag(boolean v) {
        retryFlag = v;
    }

    /**
     * The total never goes below zero: 5 coins plus -10 gives 0. Every change is saved to progress
     * and reported to the game manager.
     */
    public void addCoins(int value) {

        coins += value;

        if (coins <= 0) coins = 0;

        GameProgress.instance.setMoney(coins);

        game.onPlayerHit(coins);
        computeTotalCoins();

        if (isActive()) hud.updateCounter();
    }

    public boolean isTutorialActive() {
        return tutorialActive;
    }

    // The first deactivation is ignored; the second one runs the pending pause callback.
    public void setActive(boolean value) {

        if (!value) {
            suspendCount++;
        }

        // First false: the count becomes 1 and the session stays active; second: the count is 2,
        // active turns false and any pending callback runs. With no callback pending, the count is
        // not reset, so every later false takes effect at once.
        if (!value && suspendCount < 2) {
            value = true;
        }

        active = value;

        if (!value && suspendCount >= 2 && afterPause != null) {
            runAfterPause();
        }
    }

    public boolean tryUseItem(int count, boolean z1, boolean z2) {
        return hud.consumeLife(count, z1, z2);
    }

    public boolean isLeftRightDisabled() {
        return leftRightDisabled;
    }

    public void setScore(int value) {
        score = value;
    }

    /**
     * Ten coins count as one: 57 coins and 2 bombs give 5 + 2 = 7.
     */
    public int computeTotalCoins() {
        return getCoins() / 10 + GameProgress.instance.getBombs();
    }

    public boolean isSuperMode() {
        return superMode;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    /**
     * Allowed only with a world and player and while not already endless; consume turns endless
     * on.
     */
    public boolean canContinue(boolean consume) {

        boolean value = getWorld() != null && getWorld().getPlayer() != null && !isEndless();

        if (consume && value) {
            setEndless(true);
        }

        return value;
    }

    /**
     * Reloads the last loaded map with the stored flags, in the current view if there is one, else
     * in the main view.
     */
    public void resumeMap(boolean ok) {

        if (getCurrentLevelView() != null) {
            getCurrentLevelView().setRunning(false);
            getCurrentLevelView().setLoading(false);
            getCurrentLevelView().handleDialog(lastMapName, useSpecial, withBonus, withMusic);
        } else {
            mainModeView.handleDialog(lastMapName, useSpecial, withBonus, withMusic);
        }
    }

    public void showStart() {
        setStateFromCode(2);
    }

    /**
     * Allowed only with a world and player and while super mode is off; consume grants 30 seconds
     * without resuming music.
     */
    public boolean canUseSuper(boolean consume) {

        boolean hasSuperMode = getWorld() != null && getWorld().getPlayer() != null && !isSuperMode();

        if (consume && hasSuperMode) {
            setSuperMode(true, false, 30);
        }

        return hasSuperMode;
    }

    /**
     * Passes the level's spine skeletons, the chosen character and the level's map atlas to the
     * loader; levelIndex 0 uses "texture_game_map_1".
     */
    public void unloadLevelAssets() {

        LoaderGDX.loadForScreen(GNode.Kind.spine, "Star_rolate");
        LoaderGDX.loadForScreen(GNode.Kind.spine, "Enemy_namxanh");
        LoaderGDX.loadForScreen(GNode.Kind.spine, getMatinoName());
        LoaderGDX.loadForScreen(GNode.Kind.spine, "Aochoang");

        String mapAsset = "texture_game_map_" + (getLevelIndex() + 1);
        LoaderGDX.loadForScreen(GNode.Kind.atlas, mapAsset);
    }

    /**
     * The timer is set on every call that turns the mode on, so a repeat call restarts the
     * countdown. The sounds and background change only on an actual switch.
     */
    public void setSuperMode(boolean on, boolean resume, float time) {

        if (on) {
            setBoostTimer(time);
        }

        if (superMode && !on) {
            showSuperBackground(false);
        }

        if (on && !superMode) {
            playSound(true, "Super");
            showSuperBackground(true);
            playMenuMusic(false);
        }

        superMode = on;

        if (mainModeView != null) {
            mainModeView.getController().toggleSuperStar(superMode);
        }

        if (alternateModeView != null) {
            alternateModeView.getController().toggleSuperStar(superMode);
        }

        // With resume, playMenuMusic calls back here with resume false, so the nesting stops after
        // one level.
        if (!on) playMenuMusic(resume);
    }

    /**
     * Gives the pending card id only if one is set and it differs from name, else "".
     */
    public String getOverrideMap(String name) {

        boolean valid =
                hasPendingMap &&
                        !currentMapId.equals("") &&
                        !currentMapId.equals(name);

        return valid ? currentMapId : "";
    }

    /**
     * The tutorial manager is created once, and only while no tutorial is running.
     */
    public void initLevel(
            int levelIndex,
            int mapIndex,
            int stage,
            int worldIndex,
            boolean b1,
            boolean b2,
            boolean b3,
            boolean b4
    ) {

        if (!TutorialManager.isTutorialActive() && tutorial == null) {
            tutorial = new TutorialManager(this, hud);
        }

        this.levelIndex = levelIndex;
        mapNumber = mapIndex + 1;
        this.stage = stage;
        this.worldIndex = worldIndex;

        assetPath = "";

        // Reports the start with the width taken from the last applied skin and the saved money.
        GameManager.trackLevelStart(stage, mapWidth, GameProgress.instance.getMoney());

        usedContinues = 0;
        kills = 0;
        levelComplete = false;

        // Drops the previous view, world and map data, so attachView must run before methods that
        // use them.
        setCurrentLevelView(null);
        setWorld(null);
        setRetryFlag(false);
        setMapData(null);

        prepareMap(b1, b2, b3, b4);
    }

    public void setTutorialActive(boolean v) {
        tutorialActive = v;
    }

    /**
     * Hands over the selected map's data only after a change and when it differs from the current
     * data's name.
     */
    public SpawnInfo resolveNextMap(SpawnInfo currentData) {

        return nextMapChanged &&
                (currentData == null || !currentData.getName().equals(nextMap))
                ? nextMapData
                : null;
    }

    public void setRunning(boolean v) {
        setActive(v);
    }

    public void refreshViews() {
        mainModeView.refresh();
        alternateModeView.refresh();
    }

    /**
     * Records whether the tutorial actually started.
     */
    public boolean advanceTutorial(boolean skip, boolean ok, String key) {

        if (tutorial == null) return false;

        tutorialActive = tutorial.tryStart(skip, ok);

        return tutorialActive;
    }

    /**
     * Enters LOSE, pauses the view with the HUD hidden, and passes hearts and score to the game
     * manager.
     */
    public void onRetry() {
        showLose();
        setViewFlags(true, true, false);
        game.scheduleOffscreenNotify(getHearts(), getScore());
    }

    public void setLeftRightDisabled(boolean v) {
        leftRightDisabled = v;
    }

    /**
     * Unlike trySpend, this never uses bombs and doesn't count a continue.
     */
    public boolean spendCoins(int amount) {
        boolean spent;
        if (coins >= amount) {
            addCoins(-amount);
            spent = true;
        } else {
            spent = false;
        }
        return spent;
    }

    public void setViewFlags(boolean pause, boolean menu, boolean music) {
        applyViewFlags(pause, menu, music, true, false);
    }

    /**
     * Makes the view current and takes its controller as the world and its camera.
     */
    public void attachView(boolean paused, GameScene view) {

        setPaused(paused);
        setWorld(view.getController());
        setAtlasData(view.getCamera());
        setCurrentLevelView(view);
    }

    /**
     * Map kinds 2 and 3 allow any item, kind 1 allows only type-2 items, and without map data
     * nothing is allowed.
     */
    public boolean canUseItem(GameController item) {
        return getMapData() != null &&
                (getMapData().getKind() == 2
                        || getMapData().getKind() == 3
                        || (getMapData().getKind() == 1 && item.getType() == 2));
    }

    public void setViewFlagsFull(boolean v1, boolean v2, boolean v3, boolean v4) {
        applyViewFlags(v1, v2, v3, v4, false);
    }

    public void setBoostTimer(float value) {
        boostTimer = value;
    }

    public void setHudEnabled(boolean value) {
        hud.setInteractive(value);
    }

    public void setViewFlagsEx(boolean a, boolean b, boolean c, boolean d, boolean e) {
        applyViewFlags(a, b, c, d, e);
    }

    /**
     * Turning the warning on stops the HUD timer, since setHudInputEnabled inverts its value.
     */
    public void setAnimating(boolean value) {
        hud.setWarning(value);
        setHudInputEnabled(value);
    }

    /**
     * Enters PAUSE, stops the boss music and super background and the world music, and pauses with
     * HUD and music unchanged.
     */
    public void resetToStart() {

        setStateFromCode(0);

        if (isInMenu()) {
            playBossMusic(false);
        }

        if (isSuperMode()) {
            showSuperBackground(false);
        }

        playMenuMusic(false);
        setViewFlags(true, true, true);
    }

    public GameplayScreen setHud(HudPanel hud) {
        this.hud = hud;
        return this;
    }

    /**
     * A step is tried only while the tutorial reports itself disabled; the action runs only if the
     * step shows.
     */
    public void runTutorialStep(int step, Runnable action) {

        if (tutorial == null) return;

        tutorialActive = tutorial.isDisabled();

        if (tutorialActive) {

            tutorialActive = tutorial.tryShowStep(step);

            if (tutorialActive && action != null) {
                action.run();
            }
        }
    }

    /**
     * Inverted: enabling input stops the HUD timer.
     */
    public void setHudInputEnabled(boolean value) {
        hud.setTimerRunning(!value);
    }

    public void setGameLocked(boolean value) {
        game.setPaused(value);
    }

    public void refreshBothModes() {
        mainModeView.setPendingReload(true);
        alternateModeView.setPendingReload(true);
    }

    /**
     * While the pause menu is open, only a pausing call gets through.
     */
    public void applyViewFlags(boolean pause, boolean menu, boolean music, boolean login, boolean state) {

        PauseMenu p = PauseMenu.instance;
        if (p != null && p.isActive() && !pause) return;

        if (getCurrentLevelView() != null) {
            getCurrentLevelView().setSuspended(pause);
        }

        // Music resumes only when menu is set, music is unset and the view is not paused.
        if (menu && !pause && !music) {
            playMenuMusic(true);
        }

        if (menu && !music) {

            // hidden ends up true when paused or when login is false; the HUD shows only for an
            // unpaused call with login, as setViewFlags(false, true, false) makes.
            boolean hidden = !pause && !login ? true : pause;
            hud.refresh(!hidden);
        }
    }

    public void resetHud() {
        hud.setTimerRunning(false);
        setHudVisible(false);
        hud.setInteractive(false);
        playSound(true, "pipe");
    }

    public void runOnReadyNow() {
        runOnReady();
    }

    /**
     * Needs a world, since its title and target are synced last.
     */
    public void startLevel() {

        setStateFromCode(2);

        if (isInMenu()) {
            playBossMusic(true);
        }

        if (isSuperMode()) {
            showSuperBackground(true);
        }

        setViewFlags(false, true, false);
        getWorld().syncTitle();
        getWorld().attachTarget();
    }

    public void setPlayerInput(boolean v) {
        getCurrentLevelView().getController().setFreezeInput(v);
    }

    /**
     * Only forwards while the tutorial runs.
     */
    public void tutorialInput(int step) {

        if (tutorialActive) {
            tutorial.onStepDone(step);
        }
    }

    public void notifyMap(int a, int b, String name) {
        game.sendAnalyticsEvent(a, b, name);
    }

    public void resetAndRestart() {

        if (getCurrentLevelView() != null) {
            getCurrentLevelView().getController().syncTitle();
        }

        setViewFlagsEx(false, true, false, false, true);
    }

    /**
     * Skipped in the menu or in super mode. It stops the gameplay tracks and replays the world's
     * sound, and with resume it also ends the boss music and super mode.
     */
    public void playMenuMusic(boolean resume) {

        if (isInMenu() || isSuperMode()) return;

        AudioManager.instance.stopGpTracks();

        if (resume) {
            playBossMusic(false);
            setSuperMode(false, false, 0);
        }

        if (getWorldName() != null) {
            playSound(resume, getWorldName());
        }
    }

    /**
     * Ends any tutorial run, then refills hearts and resets the HUD unless withMusic was set by
     * the load. It resets the controller and frees player input; stage 5 and above also check the
     * daily reward.
     */
    public void resumeLevel() {

        if (tutorialActive) {
            advanceTutorial(false, false, "");
        }

        tutorialActive = false;

        if (!withMusic) {
            setHearts(getLives(), false, false);
            hud.reset();
        }

        if (!TutorialManager.isTutorialActive() && tutorial != null) {
            hud.setScreenListener(tutorial);
        }

        setAmmo(0);
        hud.refresh(true);
        getCurrentLevelView().resetController();

        if (stage >= 5) {
            game.checkDailyReward();
        }

        setPlayerInput(true);
    }

    /**
     * Enters START before the game manager restarts the level.
     */
    public void startNewLevel() {
        setStateFromCode(2);
        game.restartLevel();
    }

    /**
     * The first two levels (index 0 and 1) use "BossBattle"; later ones use "sf_battle_boss".
     */
    public void playBossMusic(boolean enabled) {
        playSound(enabled, getLevelIndex() < 2
                ? "BossBattle"
                : "sf_battle_boss");
    }

    // Names the game manager, the HUD and the views use for members above.

    /** Loads the level's map, then runs action once the view is ready. */
    public void runWhenReady(Runnable action) { loadThenRun(action); }

    /**
     * Queues the level's assets and starts loading its map while the loading panel shows (the HUD
     * is not built yet); once the HUD is built (reset), resumeLevel sets it up with the player's input.
     */
    public void prepareGameplay() {
        unloadLevelAssets();
        // Queued after the assets, so resumeLevel runs when runOnReady is reached.
        onReady = this::resumeLevel;
        resumeMap(true);
    }

    /** Leaves the level for the level map. */
    public void prepareMap() { returnToMap(); }

    /** The finish line is reached and counted: show and save the results. */
    public void saveProgress() { showResults(); }

    /** A popup opens over the level: the level view stops and the HUD hides. */
    public void endRound() { setViewFlags(true, true, false); }

    /** The popup is closed: the level view runs again with its music and HUD. */
    public void stopTimers() { setViewFlags(false, true, false); }

    /**
     * The gameplay HUD is built: the level waits paused with the music stopped, and the level's view
     * redoes its camera warm-up, which then runs the pending ready action.
     */
    public void reset() {
        resetToStart();
        mainModeView.resetStep();
    }

    /** The fire button: a bomb or coins for one shot. */
    public void clearCache() { triggerSpace(); }

    /**
     * The level has faded in (GameOverlay action 2, after continueGame): it starts, showing the HUD
     * and applying the player's skin and equipment.
     */
    public void flushPending() { startLevel(); }

    /**
     * The amount is not stored; only the counters are redrawn while active.
     */
    public void addBullets(int amount) { refreshHud(amount); }

    public void showBulletEffect(int amount) { refreshHud(amount); }

    /**
     * The HUD's result is dropped.
     */
    public void useItem(int count, boolean z1, boolean z2) { tryUseItem(count, z1, z2); }

    /**
     * Returns the raw coin count.
     */
    public int getRemainingCount() { return getCoins(); }

    /** The coins of the session, doubled, as the results offer them. */
    public int getSessionValue() { return getDoubleBonus(); }

    /** The level number: 1 is the tutorial level. */
    public int getLevelType() { return getStage(); }

    /**
     * Same value as getLevelType.
     */
    public int getMaxLevel() { return getStage(); }

    public int getLivesLeft() { return getLives(); }

    /** The grown (endless) state is kept for the stage. */
    public boolean isStageActive() { return isEndless(); }

    /**
     * The flag set by attachView or setPaused.
     */
    public boolean isPaused() { return paused; }

    public String getCharacterName() { return getMatinoName(); }

    /**
     * The tutorial as bricks and thrown weapons see it: busy while the tutorial is not done and no
     * step shows, so a tutorial brick (Brick, Brick2) keeps its bump for its own step, which the
     * bump ends; notifyListeners repaints the HUD counters after a change.
     */
    public class TutorialEvents {
        public boolean isBusy() { return tutorial != null && tutorial.isDisabled() && !tutorial.isBlocking(); }

        /**
         * Same test as isBusy.
         */
        public boolean isVisible() { return isBusy(); }

        public void notifyListeners() { hud.updateCounter(); }
    }

    /**
     * One shared instance, returned by both getters below.
     */
    private final TutorialEvents tutorialEvents = new TutorialEvents();

    public TutorialEvents getEventBus() { return tutorialEvents; }

    public TutorialEvents getDialog() { return tutorialEvents; }
}
