/*
 * Central game coordinator, reachable through the static instance that the constructor sets.
 * Construction first loads tuning values from GameApp and seeds the slot-machine cooldown on first
 * launch. It then builds the GameOverlay, GameplayScreen and HudPanel and wires them together. The
 * running flag, read through isSessionActive, gates most gameplay calls: startLevel sets it, and
 * showing or unloading the level map clears it. Screen changes go through
 * LoadingOverlay.startLoad, which takes a load callback that unloads assets and shows the screen,
 * then a ready callback that dismisses, hides or shows the popup. Purchase results are dispatched
 * by product group type. Slot-machine prompts are timed from dayCount, minLevel, retries against
 * maxLevel, mode and elapsed.
 */
package effects;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.TrackEventController;
import CalmeVo.data.MoreGameG;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.ads.GameApp;
import app.audio.AudioClip;
import app.audio.AudioManager;
import app.hud.HudPanel;
import app.loading.LoadingOverlay;
import app.prefs.GameProgress;
import app.prefs.LevelRepository;
import app.spawn.SpawnInfo;
import app.store.PendingPurchase;
import app.store.ProductGroup;
import app.store.PurchaseManager;
import app.subscription.SubscriptionCard;
import app.subscription.SubscriptionPopup;
import app.ui.skin.ShopItem;
import app.ui.skin.SkinItem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;

import helpers.AudioHelper;

import game.GameplayScreen;

import com.badlogic.gdx.math.Vector2;

import screens.FreeSkinPopup;
import screens.GameOverlay;
import screens.GameplayHud;
import screens.HomeScreen;
import screens.LevelMapScreen;
import screens.PauseMenu;
import screens.Popup;
import screens.ResultPopup;
import screens.ShopScreen;
import screens.SlotMachinePopup;

import slot.machine.SlotSymbol;

import tutorial.TutorialManager;

public class GameManager {
    /**
     * Re-entry guard for checkDailyReward. Once set it stays true until setChecking(false), so
     * later calls return immediately.
     */
    boolean checking = false;
    public int dayCount = 0;
    int minLevel = 5;
    int retries = 0;
    /**
     * Retry threshold for the slot prompt. loadPreferences assigns the same value to retries, so
     * retries >= maxLevel already holds on the first check.
     */
    int maxLevel = 2;
    public int rewardTier = 5;
    public int mode = 1;
    /**
     * Read in hours; it is converted to seconds when the first-launch cooldown is stored.
     */
    float timeLimit = 0;
    /**
     * Slot time minus the last cooldown seconds. In mode 1, checkDailyReward treats zero or less
     * as ready to prompt.
     */
    float elapsed = 0;
    int selectedIndex = -1;

    LevelRepository resources;
    GameplayScreen gameCore;
    GameOverlay hud;
    public static GameManager instance;
    public int maxCount = 200;
    public int limit = 90;
    public int bonusThreshold = 5;
    public int coins = 0;
    public int bestScore = 0;
    private int initialCoins = 0;
    /**
     * Backs isSessionActive. startLevel sets it; updateScreen for the level map and
     * resetLoadingState clear it.
     */
    private boolean running = false;
    private boolean busy = false;
    private int levelId = 0;
    private int chapterId = 0;
    private int pendingTarget = 0;
    /**
     * Set to 4 when a sub1 or sub2 subscription is bought.
     */
    private int stage = 3;
    HudPanel effects;

    public GameManager() {
        // Assigned first, so any code reached from the later steps that reads GameManager.instance
        // sees this object.
        instance = this;
        loadPreferences();
        resources = new LevelRepository();
        // Runs after loadPreferences, so the components are built once all tuning values are
        // loaded.
        initComponents();
    }

    private void loadPreferences() {
        coins = GameApp.instance.getRateLevel();
        bestScore = GameApp.instance.getMapNew();
        maxCount = GameApp.instance.getReviveCoinAmount();
        limit = GameApp.instance.getUnlockWorldStarAmount();
        bonusThreshold = GameApp.instance.getReviveCountdown();
        dayCount = GameApp.instance.getShowSlotMachine();
        minLevel = GameApp.instance.getMinShowSlotMachine();
        // Chained assignment: retries and maxLevel both start at the same loaded value.
        retries = maxLevel = GameApp.instance.getLengthShowSlotMachine();
        rewardTier = GameApp.instance.getLevelShowBanner();
        mode = GameApp.instance.getShowSlotMachineByTime();
        timeLimit = GameApp.instance.getTimeShowSlotMachine();

        // The default of 0 means the cooldown was never seeded. Writing 1 makes this block run
        // only once per install. A timeLimit of 2 hours, for example, stores 2 * 60 * 60 = 7200
        // seconds.
        if (GDX.GetPrefInteger("CountDown_SlotMC", 0) == 0) {
            GDX.SetPrefInteger("CountDown_SlotMC", 1);
            GameProgress.instance.saveLastDate();
            GameProgress.instance.setSlotTime(timeLimit * 60 * 60);
        }

        elapsed = GameProgress.instance.getSlotTime() - GameProgress.instance.getLastCooldownSeconds();
    }

    /**
     * pack1 and pack2 each reset ads, call AudioHelper.update and remove the other pack's shop
     * card. pack3 notifies only when premium is absent, then releases the shop cache. Every
     * product id, known or not, is marked owned at the end.
     */
    private void onEntitlementPurchased(String productId, int price, ProductGroup group) {
        if (productId.equals("com.geda.matino.pack1")) {
            GameApp.instance.resetAds();
            AudioHelper.update();
            SubscriptionCard sub2 = ShopScreen.instance.findCard("com.geda.matino.pack2");
            if (sub2 != null) sub2.hideAndRemove("com.geda.matino.pack2");
        } else if (productId.equals("com.geda.matino.pack3")) {
            if (!PurchaseManager.instance.hasPremium())
                GameOverlay.instance.showNotification("Unlock All Skin", Color.YELLOW);

            ShopScreen p = ShopScreen.instance;
            if (p != null) p.releaseCache();
        } else if (productId.equals("com.geda.matino.pack2")) {
            GameApp.instance.resetAds();
            AudioHelper.update();
            SubscriptionCard sub1 = ShopScreen.instance.findCard("com.geda.matino.pack1");
            if (sub1 != null) sub1.hideAndRemove("com.geda.matino.pack1");
            // The 500 bonus depends on the stored check, which runs before setOwned below. Moving
            // setOwned earlier would change what this check sees.
            if (!group.isStored(group.indexOf("com.geda.matino.pack2")))
                GameManager.instance.addScore(500);
        }
        group.setOwned(productId, true);
    }

    private void onSubscriptionPurchased(String productId, int price, ProductGroup group, PendingPurchase pending, SubscriptionCard card) {
        boolean isSub = productId.equals("com.geda.matino.sub1") || productId.equals("com.geda.matino.sub2");
        group.isStored(group.indexOf(productId));
        group.setOwned(productId, true);

        // Only sub1 and sub2 run the cleanup. Any other subscription id is just marked owned
        // above.
        if (isSub) {
            stage = 4;
            GameApp.instance.resetAds();
            AudioHelper.update();

            ShopScreen p = ShopScreen.instance;
            if (p != null) p.releaseCache();

            SubscriptionCard s3 = ShopScreen.instance.findCard("com.geda.matino.pack1");
            if (s3 != null)
                s3.hideAndRemove("com.geda.matino.pack1");

            SubscriptionCard s4 = ShopScreen.instance.findCard("com.geda.matino.pack2");
            if (s4 != null)
                s4.hideAndRemove("com.geda.matino.pack2");

            SubscriptionCard s5 = ShopScreen.instance.findCard("com.geda.matino.pack3");
            if (s5 != null)
                s5.hideAndRemove("com.geda.matino.pack3");

            SubscriptionCard s1 = ShopScreen.instance.findCard("com.geda.matino.sub1");
            if (s1 != null)
                s1.hideAndRemove("com.geda.matino.sub1");

            SubscriptionCard s2 = ShopScreen.instance.findCard("com.geda.matino.sub2");
            if (s2 != null)
                s2.hideAndRemove("com.geda.matino.sub2");

            // The 1500 bonus and its notification are passed as a callback to
            // checkSubscriptionExpiry rather than granted here.
            card.checkSubscriptionExpiry(pending.getProduct(), new Runnable() {
                @Override
                public void run() {
                    GameManager.instance.addScore(1500);
                    GameOverlay.instance.showNotification("+1500 " + Language.instance.GetLang("lbCoins"), Color.YELLOW);
                }
            });
        }
    }

    private void showScreen(boolean unloadPrev, String screenName, boolean unpause) {
        LoadingOverlay overlay = LoadingOverlay.instance;
        // While the overlay is loading, the request is dropped rather than queued, so overlapping
        // transitions cannot start.
        if (overlay != null && overlay.isLoading()) return;

        // updateScreen runs as the ready callback, after the load callback in showLoadedScreen has
        // shown the screen.
        showLoadedScreen(unloadPrev, screenName, () -> updateScreen(screenName, unpause), unpause);
    }

    public static void refreshAdsState() {
        if (SubscriptionPopup.instance != null && PurchaseManager.instance != null && PurchaseManager.instance.hasNoSubscription() && ShopScreen.instance.hasSubscriptions())
            SubscriptionPopup.instance.setCallbacks(
                ShopScreen.instance.findCard("com.geda.matino.sub1"),
                ShopScreen.instance.findCard("com.geda.matino.sub2")
            );
    }

    private void applyPlayerSetting(int itemIndex, int itemValue) {
        gameCore.onItemCollected(itemIndex, itemValue);
    }

    public static void trackLevelStart(int world, int chapter, int level) {
        TrackEventController.trackLevelStart(world, chapter, level);
    }

    private void resetLoadingState() {
        LoadingOverlay.instance.setKeepShown(false);
        setRunning(false);
    }

    private void onGameplayShown() {
        gameCore.prepareGameplay();
        unpauseGame();
    }

    private void resumeGame() {
        restartLevel();
    }

    private void startGameplay() {
        AudioHelper.update();
        setPaused(false);
        GameApp.adManager.logLevelStart(levelId);
        PauseMenu.instance.resume();
        gameCore.resetAll();
        gameCore.runWhenReady(this::resumeGame);
    }

    private void updateScreen(String screenName, boolean unpause) {
        Popup screen = GameOverlay.instance.getScreen(screenName);

        if (screen != null) {
            // Reaching the level map ends the session, so later gameplay calls that check
            // isSessionActive do nothing.
            if (screenName.equals("levelmap")) setRunning(false);

            // A busy level map is only hidden; every other screen is dismissed before showing
            if (!screenName.equals("levelmap") || (screenName.equals("levelmap") && !screen.isBusy())) {
                if (!screenName.equals("levelmap") || !screen.isBusy()) screen.onDismiss();
            } else if (screenName.equals("levelmap") && screen.isBusy()) screen.onHide();

            // Runs for every screen that was found. An unknown screen name returns null, and
            // nothing happens.
            screen.onShow();

            if (unpause) effects.refresh();
        }
    }

    private void reviveAndRun(Runnable onRevive) {
        resumeAfterRevive();
        onRevive.run();
    }

    public static void checkSubscriptionState() {
        if (GameApp.instance.getShowIapInGame() == 1) refreshAdsState();
    }

    private void unpauseGame() {
        gameCore.setInMenu(false);
    }

    private void showGameOrMenu(boolean gameplay) {
        if (gameplay) showScreenWith(true, "gameplay", true);
        else showMainMenu();
    }

    private void startLevelInternal(int target, int levelId, int difficulty, int chapter, boolean playBgm, boolean freeze, boolean slowMo, boolean spawnDelay) {
        // The overlay is locked only for spawn-delayed starts, and only if it is not already
        // locked.
        if (spawnDelay && !GameOverlay.instance.isLocked())
            GameOverlay.instance.lock();

        gameCore.initLevel(target, levelId, difficulty, chapter, playBgm, freeze, slowMo, spawnDelay);
    }

    private void showMainMenu() { GameOverlay.instance.endGame(4); }

    public boolean showInterstitial(boolean block) {
        // Without an active session this returns false and never reaches gameCore.
        return isSessionActive() ? gameCore.canContinue(block) : false;
    }

    public void setPanelVisible(boolean visible, String name) {
        if (getPanel(name) != null)
            getPanel(name).setLooping(visible);
    }

    public boolean showRewardedVideo(boolean block) {
        return isSessionActive() ? gameCore.canUseSuper(block) : false;
    }

    public void scheduleOffscreenNotify(int levelMode, int energy) {
        // Runs once after a 1 second delay. It shows result type 2 for the current levelId, then
        // an interstitial with no callbacks.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                ResultPopup.instance.showResult(2, levelId, levelMode, energy);
                showAd(null, null);
            }
        }, 1f);
    }

    public void finishRound() {
        gameCore.endRound();
    }

    public void finishAndSaveRound() {
        finishRound();
        PauseMenu.instance.saveProgress();
    }

    public boolean tryStartLevel(int target, int chapterId, int levelId, int difficulty) {
        // Because && short-circuits, lock() is only evaluated once there is no session and loading
        // is idle. Both lock() and isLocked() must return false for the level to start.
        if (!isSessionActive() && isIdle() && !GameOverlay.instance.lock() && !GameOverlay.instance.isLocked()) {
            startLevel(target, chapterId, levelId, difficulty);
            return true;
        }
        return false;
    }

    public void stopTimers() {
        gameCore.stopTimers();
    }

    public void checkDailyReward() {
        if (checking) return;
        checking = true;
        int unlockLevel = GameProgress.instance.getTotalLevelUnlock();

        // Nothing is prompted unless dayCount is exactly 1 and the unlocked level count reaches
        // minLevel. The checking flag stays set even when this test fails.
        if (getDayCount() == 1 && unlockLevel >= getMinLevel()) {
            // Mode 1 with the cooldown used up restarts the cooldown: it saves the date and
            // recomputes elapsed. After 0.4 s it asks with prompt type 2, but only if the gameplay
            // HUD is active, and then ends the round.
            if (mode == 1 && getElapsed() <= 0) {
                GameProgress.instance.saveLastDate();
                elapsed = GameProgress.instance.getSlotTime() - GameProgress.instance.getLastCooldownSeconds();

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if (GameplayHud.instance != null && GameplayHud.instance.isActive() && GameplayHud.instance.isActive()) {
                            SlotMachinePopup.instance.showAskPrompt(2);
                            GameManager.this.finishRound();
                        }
                    }
                }, 0.4f);
            } else {
                // Otherwise a prompt needs a ready ad and retries >= maxLevel. With maxLevel 3, a
                // prompt resets retries to 0 and the increment below makes it 1. Two more passing
                // calls bring it to 3, so the third later call prompts again.
                if (GameApp.adManager.isReady() && unlockLevel >= getMinLevel() && retries >= getMaxLevel()) {
                    checking = true;
                    retries = 0;

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            if (GameplayHud.instance != null && GameplayHud.instance.isActive() && GameplayHud.instance.isActive()) {
                                SlotMachinePopup.instance.showAskPrompt(1);
                                GameManager.this.finishRound();
                            }
                        }
                    }, 0.4f);
                }
            }

            // Counts every call that passes the dayCount and level test, in both branches.
            retries++;
            selectedIndex = LevelMapScreen.current.getSelectedIndex();
        }
    }

    public void onCardSelected(int stars) { GameplayHud.instance.setStarsFilled(stars); }

    public void onSkinSelected(SkinItem item) { gameCore.applyLevelInfo(item); }

    public void checkSkinUnlock() {
        if (PurchaseManager.instance != null && PurchaseManager.instance.hasPremium() && !GameApp.adManager.isActive() && ShopScreen.instance != null)
            ShopScreen.instance.releaseCache();
    }

    public void requestSubPanel(String context) { gameCore.selectMap(context); }

    public void takeFreeSkin(int pack, int skinIndex) {
        // Passes true to findItem, where watchFreeSkin passes false. Only a SkinItem result is
        // rewarded and then selected in the shop.
        ShopItem item = ShopScreen.instance.findItem(pack, skinIndex, true);
        if (item != null && item instanceof SkinItem) {
            SkinItem skin = (SkinItem) item;
            String skinId = item.getItemKey();
            FreeSkinPopup.instance.addRewardAndEnable(skinId, ShopScreen.instance, "TakeFreeSkin", skin);
            ShopScreen.instance.selectItem(item);
        }
    }

    public void watchFreeSkin(int pack, int skinIndex) {
        ShopItem item = ShopScreen.instance.findItem(pack, skinIndex, false);
        if (item != null && item instanceof SkinItem) {
            SkinItem skin = (SkinItem) item;
            // The watch path forfeits the skin's gift before granting it and does not select the
            // item.
            skin.forfeitGift();
            String skinId = item.getItemKey();
            FreeSkinPopup.instance.addRewardAndEnable(skinId, ShopScreen.instance, "WacthFreeSkin", skin);
        }
    }

    public void setVolume(float vol, boolean immediate) { GameOverlay.instance.setFadeAlpha(vol, immediate); }

    public Particle spawnParticle(String id, Vector2 v, boolean looping, boolean stopOnDone, float scale, boolean persistent, GGroup group) {
        // The particle is parented to the group and positioned at v, then configured. start runs
        // last, after loop, stop-when-complete and scale are set.
        Particle p = new Particle(id).parent(group).pos(v.x, v.y);
        p.loop(looping);
        p.setStopWhenComp(stopOnDone);
        p.setScaleUI(scale);
        p.start(persistent);
        return p;
    }

    public void setBusy(boolean busy) { this.busy = busy; }

    public void addBulletsEffect(int amount) { gameCore.showBulletEffect(amount); }

    public void setChecking(boolean checking) { this.checking = checking; }

    public boolean isIdle() {
        LoadingOverlay overlay = LoadingOverlay.instance;
        // Idle means there is no loading overlay at all, or it has finished and is not loading.
        return overlay == null || (overlay.isFinished() && !LoadingOverlay.instance.isLoading());
    }

    public void setRunning(boolean running) { this.running = running; }

    public void restartLevel() { continueGame(); }

    public void returnToMapIfIdle() {
        // Requires the overlay to be neither locked nor lockable and loading to be idle. It then
        // prepares the map and ends the game with code 1.
        if (!GameOverlay.instance.isLocked() && !GameOverlay.instance.lock() && GameManager.instance.isIdle()) {
            gameCore.prepareMap();
            GameOverlay.instance.endGame(1);
        }
    }

    public void openScreen(Popup popup) {
        ShopScreen.instance.showShop(popup, gameCore.isEndless(), true, 0);
    }

    public void updateHud() { hud.initLayers(); }

    public void initComponents() {
        // Order matters: HudPanel is built with gameCore's state, so gameCore must exist first.
        // gameCore then receives that panel through setHud.
        hud = new GameOverlay(this);
        gameCore = new GameplayScreen(this);
        effects = new HudPanel(this).withState(gameCore);
        gameCore.setHud(effects);
        // Snapshot of the coin count taken once, at construction.
        initialCoins = GameProgress.instance.getCoinCount();
    }

    public void unloadLevelMap() {
        if (PauseMenu.instance != null) PauseMenu.instance.resume();
        if (ResultPopup.instance != null) ResultPopup.instance.hidePanel();
        if (GameplayHud.instance != null) GameplayHud.instance.hide();

        // Runs when gameCore finishes pausing. It releases the overlay's keep-shown state and ends
        // the session.
        Runnable animComplete = () -> resetLoadingState();

        // The load callback unloads previous assets and shows the level map. The ready callback
        // hides the map if it is busy, then shows it again.
        LoadingOverlay.instance.startLoad("levelmap", true, new Runnable() {
            @Override
            public void run() {
                LoaderGDX.unloadPrevAsset();
                GameOverlay.instance.showScreen("levelmap");
            }
        }, new Runnable() {
            @Override
            public void run() {
                String screenName = "levelmap";
                Popup popup = GameOverlay.instance.getScreen("levelmap");
                if (popup != null) {
                    if (screenName.equals("levelmap") && popup.isBusy()) popup.onHide();
                    popup.onShow();
                }
            }
        }, true);

        gameCore.pauseWithCallback(animComplete);
    }

    public void setPaused(boolean paused) { GameplayHud.instance.setControlsVisible(paused); }

    public AudioClip getPanel(String name) { return AudioManager.instance.getTrack(name); }

    public void startLevel(int target, int chapterId, int levelId, int difficulty) {
        // A second start during a running session is ignored, so level fields are never
        // overwritten mid-level.
        if (isSessionActive()) return;
        setRunning(true);
        setBusy(true);

        pendingTarget = target;
        this.levelId = levelId;
        this.chapterId = chapterId;

        GameOverlay.instance.setMenuVisible(false);
        GameOverlay.instance.setHudVisible(true);
        GameOverlay.instance.setInputEnabled(true);
        GameOverlay.instance.setMenuVisible(false);
        AudioManager.instance.stop("Menu");
        // The final true makes showGameOrMenu load the gameplay screen, unloading previous assets
        // and unpausing.
        startLevelWithOptions(target, chapterId, this.levelId, difficulty, true, false, false, true, true);
    }

    public float getBannerPercent(String name) {
        // Reads the remote value twice. A stored 0 falls back to 33.3, the same as a missing key,
        // so a banner can never get 0 percent.
        return GameApp.adManager.getFloat("percent_banner_" + name, 33.3f) != 0 ? GameApp.adManager.getFloat("percent_banner_" + name, 33.3f) : 33.3f;
    }

    public SpawnInfo getResource(String key) { return resources.get(key); }

    public void applyRewards(boolean e, boolean f, boolean g, int h) {
        gameCore.loadSubLevel(e, f, g, h);
        // After loading the sub-level this takes the menu path, which ends the game with code 4.
        showGameOrMenu(false);
    }

    public int getRemainingCount() { return gameCore.getRemainingCount(); }

    public void startLevelWithOptions(int target, int levelId, int difficulty, int chapter, boolean playBgm, boolean freeze, boolean slowMo, boolean spawnDelay, boolean gameplay) {
        startLevelInternal(target, levelId, difficulty, chapter, playBgm, freeze, slowMo, spawnDelay);
        showGameOrMenu(gameplay);
    }

    public int getMaxLevel() { return maxLevel; }

    public void continueGame() {
        setPaused(false);
        gameCore.resetAndRestart();
        LoadingOverlay.instance.setKeepShown(false);
        setVolume(0.7f, true);

        // Input is enabled for every level type except type 1, which needs the tutorial to be
        // enabled.
        if (gameCore.getLevelType() != 1 || (gameCore.getLevelType() == 1 && TutorialManager.isEnabled())) gameCore.setPlayerInput(true);

        // A zero delay still defers the transition to a later Timer tick instead of running it
        // inside this call.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GameOverlay.instance.transitionTo(2, 0.7f);
            }
        }, 0);
    }

    public int getRewardTier() { return rewardTier; }

    public void flushPending() { gameCore.flushPending(); }

    public int getMinLevel() { return minLevel; }

    public void restartEffects() { effects.restart(); }

    public int getMaxCount() { return maxCount; }

    public int getBonusThreshold() { return bonusThreshold; }

    public void applyPlayerSettings(SlotSymbol[] slots) {
        // Ignored outside a session. Timers stop before each slot's original index and item type
        // are applied in array order.
        if (!isSessionActive()) return;
        stopTimers();
        for (int i = 0; i < slots.length; i++)
            applyPlayerSetting(slots[i].getOriginalIndex(), slots[i].getItemType());
    }

    public int getCoins() { return coins; }

    public void reportFail() { trackLevelFail(levelId, gameCore.levelComplete); }

    public int getDayCount() { return dayCount; }

    public void reportLevelComplete(int target, int levelId, int difficulty, int chapter, int screen, int panel, int hud, boolean success) {
        TrackEventController.trackLevelComplete(target, levelId, difficulty, chapter, screen, panel, hud, success);
    }

    public int getSessionValue() { return gameCore.getSessionValue(); }

    public void trackLevelFail(int levelId, boolean error) {
        TrackEventController.trackLevelFail(levelId, error);
    }

    public float getElapsed() { return elapsed; }

    public void onTick(int power) {
        if (HomeScreen.instance != null) HomeScreen.instance.onTick(power);
        // HomeScreen always receives the tick; the gameplay HUD receives it only during a session.
        if (GameplayHud.instance != null && isSessionActive())
            GameplayHud.instance.onTick(power);
    }

    public int getResourceCount() { return resources.count(); }

    public void trackPlayerDead(int level, String itemId, String deadId, int deadCombo) {
        TrackEventController.trackPlayerDead(level, itemId, deadId, deadCombo);
    }

    public void addCoins(int amount) {
        // Only positive amounts show a notification, but any amount, including zero or negative,
        // is added to both progress and gameCore.
        if (amount > 0)
            GameOverlay.instance.showNotification("+" + amount + " " + Language.instance.GetLang("Bullet"), Color.WHITE);

        GameProgress.instance.addBullets(amount);
        gameCore.addBullets(amount);
    }

    public void reviveWithCoins(Runnable o) {
        // Reviving costs 200 through trySpend. On failure only a notification is shown, and the
        // callback does not run.
        if (gameCore.trySpend(200)) {
            resumeAfterRevive();
            o.run();
        } else {
            GameOverlay.instance.showNotification("" + Language.instance.GetLang("Nomoney"), Color.GREEN);
        }
    }

    public boolean showAdOrRun(int type, Runnable onAdComplete) {
        // The same pattern appears in tryShowVideo, tryShowInterstitial and trySpawn: act on
        // gameCore during a session, otherwise run the fallback. The return value tells which path
        // was taken.
        if (isSessionActive()) gameCore.useItem(type, true, true);
        else if (onAdComplete != null) onAdComplete.run();

        return isSessionActive();
    }

    public void reviveAsync(Runnable onSuccess, Runnable onFail) {
        // The rewarded ad is labeled "Revive". On success it runs resumeAfterRevive before
        // onSuccess; on failure it runs onFail unchanged.
        showRewardedAd(() -> reviveAndRun(onSuccess), onFail, "Revive");
    }

    public void disposeResources() {
        if (LoaderGDX.inst != null) LoaderGDX.inst.dispose();
        if (AudioManager.instance != null) AudioManager.instance.disposeAll();
    }

    public boolean canShowMoreGame() { return false; }

    public void completeLevel(int stars, int farthestLevel) {
        // The map, saved score and win log are updated before the result popup, so the popup and
        // free-item refresh see the completed level.
        LevelMapScreen.current.onLevelComplete(stars, farthestLevel);
        GameProgress.instance.updateScore(farthestLevel);
        GameApp.adManager.logLevelWin(levelId);

        ResultPopup.instance.showResult(1, levelId, stars, farthestLevel);
        ShopScreen.instance.refreshFreeItems();
        // Stops looping on the "gamewin" track, then plays it once.
        setPanelVisible(false, "gamewin");

        setPanelAnimated(true, "gamewin");
    }

    public void onUpdate(float dt) { }

    public void playSound(String soundId, boolean looping) {
        if (isSessionActive()) gameCore.sendInput(soundId, looping);
    }

    public boolean isSessionActive() { return running; }

    public boolean tryShowVideo(Runnable onFallback) {
        if (isSessionActive()) gameCore.setBossActive(true);
        else if (onFallback != null) onFallback.run();

        return isSessionActive();
    }

    public void showLoadedScreen(boolean unloadPrev, String screenName, Runnable onScreenReady, boolean unpause) {
        LoadingOverlay.instance.startLoad(screenName, unpause, new Runnable() {
            @Override
            public void run() {
                // Inside the load callback, assets are unloaded before gameplay is prepared and
                // the in-menu flag cleared, so the screen shown last is ready.
                if (unloadPrev) LoaderGDX.unloadPrevAsset();

                if (unpause) {
                    if (screenName.equals("gameplay")) gameCore.prepareGameplay();

                    unpauseGame();
                }

                GameOverlay.instance.showScreen(screenName);
            }
        }, onScreenReady, true);
    }

    public void openMainMenu() {
        // Loads "GamePlay" with the flags false and true. When done, it prepares gameplay and
        // clears the in-menu state.
        LoadingOverlay.instance.startLoadWith("GamePlay", false, true, this::onGameplayShown, null, true);
    }

    public boolean tryShowInterstitial(Runnable onFallback) {
        if (isSessionActive()) gameCore.resetCurrentView();
        else if (onFallback != null) onFallback.run();

        return isSessionActive();
    }

    public void setScale(float levelScale) {
        if (gameCore != null) gameCore.update(levelScale);
        if (hud != null) hud.render(levelScale);
    }

    public void showAd(Runnable onDismiss, Runnable onLoaded) {
        GameApp.instance.showInterstitialAd(onDismiss, onLoaded);
    }

    public void setStage(Stage stage) { GameApp.instance.addStage(stage); }

    public void showRewardedAd(Runnable onComplete, Runnable onFail, String label) {
        GameApp.instance.showRewardedAd(onComplete, onFail, label);
    }

    public void spawnEffects(int count) { effects.spawn(count); }

    public void clearCache() { gameCore.clearCache(); }

    public void clearEffects() { effects.clear(); }

    public void sendAnalyticsEvent(int clipCount, int categoryId, String key) {
        AudioManager.instance.playRandom(clipCount, categoryId, key);
    }

    public void showMoreGame() {
        if (canShowMoreGame()) new MoreGameG(GameOverlay.instance.stage, GameOverlay.instance.stage.getWidth(), GameOverlay.instance.stage.getHeight(), 3);
    }

    public void showScreenNoAnim(boolean unloadPrev, String screenName) { showScreen(unloadPrev, screenName, false); }

    public boolean tryUseBullet(int amount) {
        int coins = getCoins();

        // True only once per amount: coins must be positive and equal to amount, and the show-rate
        // mark unset. For example, coins 3 and amount 3 mark it and return true; a second call
        // with 3 returns false.
        if (GameProgress.instance.getShowRate(amount) == 0 && coins > 0 && coins == amount) {
            GameProgress.instance.markShowRate(amount);
            return true;
        }

        return false;
    }

    public void addScore(int amount) { gameCore.addCoins(amount); }

    public void showScreenWith(boolean unloadPrev, String screenName, boolean unpause) { showScreen(unloadPrev, screenName, unpause); }

    public boolean trySpawn(boolean e, boolean f, float g, Runnable o) {
        if (isSessionActive()) gameCore.setSuperMode(e, f, g);
        else if (o != null) o.run();

        return isSessionActive();
    }

    public void resumeAfterRevive() {
        GameApp.adManager.logRevive(levelId);
        // Turns looping off on the "Revice" track if it exists, then plays it once below.
        if (getPanel("Revice") != null) getPanel("Revice").setLooping(false);

        setPanelAnimated(true, "Revice");
        // Called with true after the revive is logged and the sound started.
        gameCore.finishLevel(true);
    }

    public void openGamePlay() {
        // Unlike openMainMenu, this passes true as the first flag and runs startGameplay when
        // done.
        LoadingOverlay.instance.startLoadWith("GamePlay", true, true, this::startGameplay, null, false);
    }

    public void setPanelAnimated(boolean instant, String name) {
        if (getPanel(name) != null) {
            // true plays the named track, false stops it. A missing track is ignored.
            if (instant) getPanel(name).play();
            else getPanel(name).stop();
        }
    }

    public void onPurchaseResult(String productId, int price, ProductGroup group, PendingPurchase pending, SubscriptionCard card) {
        // Group types other than ENTITLEMENT and SUBSCRIPTION fall through and do nothing.
        switch (group.type) {
            case ENTITLEMENT:
                onEntitlementPurchased(productId, price, group);
                break;
            case SUBSCRIPTION:
                onSubscriptionPurchased(productId, price, group, pending, card);
                break;
        }
    }

    public void resetGame() { gameCore.reset(); }

    /** Analytics of a finished level (reportLevelComplete, same order as trackLevelComplete). */
    public void showLevelResults(int level, int coins, int deadCount, int score, int timeLeft, int stars, int bulletsUsed, boolean revived) {
        reportLevelComplete(level, coins, deadCount, score, timeLeft, stars, bulletsUsed, revived);
    }

    /** Saves a won level: hearts left are its stars (completeLevel). */
    public void saveLevelResults(int hearts, int score) { completeLevel(hearts, score); }

    /** The player's coin count changed (onTick). */
    public void onPlayerHit(int coins) { onTick(coins); }

    /** A HUD control was used: it completes the tutorial step of that code. */
    public void onInput(int key) { gameCore.tutorialInput(key); }

    /**
     * "Next" on the win panel: back to the level map, where the next level is now open; once the
     * map is idle, the next level's button enters it as a tap would (the map tutorial's Play does
     * the same for level 1).
     */
    public void startNextLevel() {
        // Captured before returning to the map, so it always targets the level after the one just
        // played.
        int next = levelId + 1;
        returnToMapIfIdle();
        // Polls every 0.1 s after a 0.5 s delay until the map is active, its menu is open and its
        // current level is idle. cancel() then stops it, so the buttons update once.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                LevelMapScreen screen = LevelMapScreen.current;
                if (screen == null || !screen.isActive() || !screen.isMenuOpen() || !screen.getCurrentLevel().isIdle()) return;
                cancel();
                // Every button whose stage index equals next is updated, not just the first match.
                for (map.LevelButton level : screen.getCurrentLevel().getLevels())
                    if (level.getStageIndex() == next) level.updateEnterable();
            }
        }, 0.5f, 0.1f);
    }
}
