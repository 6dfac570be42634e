/*
 * Owns the libGDX stage that draws the game's menus, popups and screen fades, stacked in four
 * layer groups on a 1280×720 extend viewport. Setup runs in a fixed order: the constructor builds
 * the stage and layers, init adds the HUD panels, and initLayers adds the notification strip, the
 * full-screen fade image and the confirm dialog, then shows the home panel and hooks the back key.
 * Each frame, render calls update, which advances stage actions, the rate-button pulse, any fade
 * and the rising notification before the stage draws. A finished fade calls runPendingAction,
 * which dispatches on the stored actionType. The confirm dialog is set up per type by showConfirm
 * and closed by hidePopup, which runs the stored onClose callback.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;

import game.SkinPanel;
import CalmeVo.GSpine.MySpine;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;
import CalmeVo.ui.GUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import app.ads.GameApp;
import app.audio.AudioManager;
import app.subscription.SubscriptionPopup;
import com.badlogic.gdx.Gdx;
import effects.GameManager;
import transition.ActionType;
import math.Easing;

import java.util.ArrayList;

/**
 * Class quản lý toàn bộ UI overlay của game
 */
public class GameOverlay {
    /**
     * Written by setStateId and read back by getStateId; nothing else in this class reads it.
     */
    int stateId;
    /**
     * Static handle to the most recently constructed overlay, assigned first thing in the
     * constructor.
     */
    public static GameOverlay instance;
    /**
     * Rate-button pulse flags for update: pulseUp enables the pulse, pulseDown marks the shrinking
     * half and pulsing marks the growing half. showConfirm and hidePopup clear all three.
     */
    boolean pulsing, pulseUp, pulseDown;
    ShopScreen hudPanel;
    HomeScreen menuPanel;
    GGroup popupRoot, popupPanel, bannerGroup, homeButton, restartButton, exitButton, cancelButton, rateButton, laterButton;
    Label messageLabel, rateLabel, homeLabel, restartLabel, exitLabel, cancelLabel, rateCountLabel, laterLabel;
    Image fadeImage;
    private boolean fadingIn;
    private boolean fadingOut;
    GGroup notifyGroup;
    Image notifyImage;
    Label notifyLabel;
    /**
     * Type last passed to showConfirm; the back-key listener reads it so that type 5, the
     * unlock-world dialog, is not closed by the key.
     */
    private int pendingPopupType;
    Label fpsLabel;
    Label drawsLabel;
    private GGroup unlockButton;
    /**
     * Reward dialog, created by the first showDialog call and reused by every later call.
     */
    RewardPopup dialog;
    public GGroup root = new GGroup();
    /**
     * Selects what runPendingAction does when a fade finishes: 1 unloads the level map, 2 flushes
     * pending work and closes the confirm dialog, and 4 opens the main menu. Type 3 and any other
     * value do nothing beyond hiding the level map.
     */
    int actionType = 0;
    /**
     * True while the notification strip is rising; update moves the strip each frame and clears
     * this flag once the strip reaches notifyTargetY.
     */
    boolean notifyActive = false;
    float notifyTargetY = 0;
    private float uiScale = 0;
    private float fadeTimer = 0;
    /**
     * Popups registered through addObserver. While any is listed, the back key is consumed without
     * acting.
     */
    private ArrayList<Popup> observers = new ArrayList<>();
    private boolean hudVisible = false;
    private boolean popupBlocked = false;
    private boolean paused = false;
    private boolean pendingFlag = false;
    private Popup pendingTarget = null;
    private boolean interactive = false;
    /**
     * Extra alpha per second added to both fade speeds. endGame sets it to 0.1 for type 3, and
     * transitionTo, endGame and the end of a fade-out reset it to 0.
     */
    float fadeBoost = 0;
    private boolean backEnabled = false;
    /**
     * When true, the end of a fade-out calls runPendingAction. transitionTo sets it; endGame
     * clears it because its action already ran at the end of the fade-in.
     */
    private boolean runActionOnFade = false;
    /**
     * Callback run by each hidePopup call. showConfirm replaces it, with null when no callback is
     * given.
     */
    Runnable onClose = null;
    /**
     * Created by the first showScreen("levelmap") and kept, so later calls re-initialise the map
     * instead of building a new one.
     */
    LevelMapScreen levelMapScreen = null;
    GameManager game;
    OrthographicCamera camera;
    public Stage stage;

    /**
     * Builds the stage on an ExtendViewport with a 1280×720 minimum world, and sets uiScale to the
     * stage width divided by 1280. The four layers are added from back to top, so each later layer
     * draws above the earlier ones; the top layer is sized to the stage and starts hidden. No
     * panels or popups are built here, so init and then initLayers must follow.
     */
    public GameOverlay(GameManager game) {
        instance = this;
        this.game = game;
        camera = new OrthographicCamera();
        viewport = new ExtendViewport(1280f, 720f, camera);
        stage = new Stage(viewport, new TwoColorPolygonBatch());
        // setScale
        setUiScale(stage.getWidth() / 1280f);
        backLayer = new GGroup();
        midLayer = new GGroup();
        uiLayer = new GGroup();
        topLayer = new GGroup();
        topLayer.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(backLayer);
        stage.addActor(midLayer);
        stage.addActor(uiLayer);
        stage.addActor(topLayer);
        hideTopLayer();
    }

    /**
     * Hiệu ứng nảy: phóng to, thu nhỏ rồi trở về kích thước gốc
     */
    public static void pulseActor(Actor target) {
        // Chains four eased scale steps of 0.05 s each, to 1.2, 0.9, 1.1 and finally 1, about 0.2
        // s in all. Each step hands GAction.ScaleTo an Action whose act clears the actor's actions
        // and starts the next step. The last Action only clears, so the target ends at scale 1
        // whatever its scale was before.
        GAction.ScaleTo(target,
                1.2f, 1.2f,
                0.05f, Easing.easeOut, new Action() {
                    @Override
                    public boolean act(float delta) {
                        actor.clearActions();
                        GAction.ScaleTo(target,
                                0.9f, 0.9f,
                                0.05f, Easing.easeOut, new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        actor.clearActions();
                                        GAction.ScaleTo(target,
                                                1.1f, 1.1f,
                                                0.05f, Easing.easeOut, new Action() {
                                                    @Override
                                                    public boolean act(float delta) {
                                                        actor.clearActions();
                                                        GAction.ScaleTo(target,
                                                                1f, 1f,
                                                                0.05f, Easing.easeOut, new Action() {
                                                                    @Override
                                                                    public boolean act(float delta) {
                                                                        actor.clearActions();
                                                                        return true;
                                                                    }
                                                                });
                                                        return true;
                                                    }
                                                });
                                        return true;
                                    }
                                });
                        return true;
                    }
                }
        );
    }

    /**
     * Khởi tạo các panel và popup giao diện
     */
    private void buildHud() {
        // The order of the addActor calls below is the draw order inside uiLayer: settings draws
        // over the home panel, the shop over settings, and so on. menuPanel must exist before
        // initLayers runs, because initLayers dismisses and re-shows it.
        menuPanel = new HomeScreen(stage);        //Trang chủ
        new SkinPanel();                          // skin catalogue that the shop's character tab binds
        hudPanel = new ShopScreen(stage);       //Cửa hàng
        uiLayer.addActor(menuPanel);
        uiLayer.addActor(new SettingPopup(stage));
        uiLayer.addActor(hudPanel);
        uiLayer.addActor(new FreeSkinPopup(stage));
        uiLayer.addActor(new GiftManager(stage));
        // The slot-machine popup is added only when the game manager reports a day count of 1.
        if (GameManager.instance.getDayCount() == 1)
            uiLayer.addActor(new SlotMachinePopup(stage));
        // The subscription popup is added only off desktop, when the ad manager is ready and the
        // interstitial state reports no subscription. The null check keeps the last test from
        // running on a missing state.
        if (!GDX.isDesktop() && GameApp.adManager.isReady()
                && GameApp.interstitialState != null && GameApp.interstitialState.hasNoSubscription())
            uiLayer.addActor(new SubscriptionPopup(stage));
        MySpine.setRenderer();
    }

    /**
     * "menu" builds a new HomeScreen into uiLayer on every call. "levelmap" builds the map once,
     * and afterwards re-runs onInit on LevelMapScreen.current. "gameplay" closes the level map and
     * inserts a new gameplay HUD just before fadeImage, so a running fade still covers it; this
     * needs initLayers to have made fadeImage. Unknown names do nothing.
     */
    public void showScreen(String screen) {
        switch (screen) {
            case "menu":
                HomeScreen homeScreen = new HomeScreen(stage, uiLayer);
                break;
            case "levelmap":
                if (levelMapScreen == null) {
                    levelMapScreen = new LevelMapScreen(stage, uiLayer);
                } else {
                    LevelMapScreen.current.onInit();
                }
                break;
            case "gameplay":
                LevelMapScreen.current.close3();
                GameplayHud gameplayHudPanel = new GameplayHud(stage, uiLayer);
                uiLayer.addActorBefore(fadeImage, gameplayHudPanel);
                break;
        }
    }

    /**
     * Cập nhật rồi vẽ stage
     *
     * @param delta
     */
    public void render(float delta) {
        // update runs before draw, so each frame shows the actions and fade alpha for this delta.
        update(delta);
        stage.draw();
    }

    /**
     * Paints the fade image black at the given alpha and shows or hides it, without starting a
     * fade; update changes alpha only while fadingIn or fadingOut is set.
     */
    public void setFadeAlpha(float alpha, boolean isFading) {
        fadeImage.setColor(0, 0, 0, alpha);
        fadeImage.setVisible(isFading);
    }

    public void setPendingTarget(boolean flag, Popup target) {
        pendingFlag = flag;
        pendingTarget = target;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public void setStateId(int state) {
        stateId = state;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    public void setInteractive(boolean value) {
        interactive = value;
    }

    public void setUiScale(float stage) {
        uiScale = stage;
    }

    public float getUiScale() {
        return uiScale;
    }

    public boolean isFadingOut() {
        return fadingOut;
    }

    public boolean isFadingIn() {
        return fadingIn;
    }

    // The names the game manager and the battle scene call these members by.
    public boolean lock() { return isFadingOut(); }
    /**
     * isLocked reports a fade-in, while lock above reports a fade-out. setMenuVisible writes
     * paused, and setInputEnabled writes interactive.
     */
    public boolean isLocked() { return isFadingIn(); }
    public void setMenuVisible(boolean value) { setPaused(value); }
    public void setInputEnabled(boolean value) { setInteractive(value); }
    /**
     * isShowing is true from showConfirm until hidePopup, because it reads backEnabled.
     */
    public boolean isShowing() { return isBackEnabled(); }

    public int getStateId() {
        return stateId;
    }

    public void setPopupBlocked(boolean a) {
        popupBlocked = a;
    }

    private GGroup backLayer; // khối lớp phía sau
    private GGroup midLayer;  // khối lớp giữa
    private GGroup uiLayer;   // khối lớp giao diện (các menu phụ)
    private GGroup topLayer;  // khối lớp trên cùng

    public void setHudVisible(boolean a) {
        hudVisible = a;
    }

    /**
     * The first call creates the RewardPopup, calls onDismiss on it, adds it to uiLayer and then
     * shows it. Later calls skip creation and call show on the same dialog.
     */
    public void showDialog(Popup target, String message, int reward, String confirmText, String previewIcon, String rewardImage, boolean isUnlocked) {
        if (dialog == null) {
            dialog = new RewardPopup(stage);
            dialog.onDismiss();
            uiLayer.addActor(dialog);
            dialog.show(target, message, reward, confirmText, previewIcon, rewardImage, isUnlocked);
            return;
        }
        dialog.show(target, message, reward, confirmText, previewIcon, rewardImage, isUnlocked);
    }

    /**
     * Khai báo viewport
     */
    private Viewport viewport;

    /**
     * Ẩn/hiện khối lớp trên cùng
     *
     * @param visible
     */
    public void setTopLayerVisible(boolean visible) {
        if (topLayer != null) {
            topLayer.setVisible(visible);
        }
    }

    /**
     * Chuyển cảnh bằng lớp màu đen mờ dần, chạy hành động khi kết thúc
     *
     * @param x      loại hành động
     * @param fadeIn độ mờ ban đầu
     */
    public void transitionTo(int x, float fadeIn) {
        // Starts a fade-out from alpha fadeIn: the image becomes visible at that alpha and update
        // lowers it by 0.7 per second. The image moves to the last index of uiLayer so it covers
        // every other child there. runActionOnFade makes the end of the fade run runPendingAction
        // with type x. Example: transitionTo(4, 1f) clears in about 1.43 s and then opens the main
        // menu.
        setFadeAlpha(fadeIn, true);
        fadeBoost = 0;
        setHudVisible(true);
        actionType = x;
        // setFading changes no image state when its fadeIn argument is false, so the alpha set
        // above is kept.
        setFading(false, true);
        fadeImage.setZIndex(uiLayer.getChildren().size - 1);

        runActionOnFade = true;
    }

    /**
     * Removing and re-adding puts the actor at the end of uiLayer's children; libGDX draws the
     * last child last, above its siblings.
     */
    public void bringToFront(Actor actor) {
        uiLayer.removeActor(actor);
        uiLayer.addActor(actor);
    }

    /**
     * Starts a fade-in to black. update raises alpha by 0.8 per second, or 0.9 for y == 3, which
     * takes about 1.11 s instead of 1.25 s. At full alpha runPendingAction runs with y. Only types
     * other than 1, 2, 4 and 5 then fade back out, and because runActionOnFade is false, that
     * fade-out runs no second action. The game-over and win sounds stop at once.
     */
    public void endGame(int y) {
        fadeBoost = 0;
        setHudVisible(true);
        actionType = y;
        runActionOnFade = false;
        if (y == 3) {
            fadeBoost = 0.1f;
        }
        // The image takes touches for the whole fade-in, so taps cannot reach the screens beneath
        // it.
        fadeImage.setTouchable(Touchable.enabled);
        fadeImage.setVisible(true);
        setFading(true, false);
        AudioManager.instance.stop("gameover");
        AudioManager.instance.stop("gamewin");
    }

    /**
     * Resets the rate pulse, hides the dialog root and its action buttons, and clears backEnabled
     * so the back key goes to the screens again. onClose runs last and stays stored afterwards
     * until the next showConfirm replaces it. This needs buildPopup to have created the buttons;
     * buildPopup itself ends with a call here.
     */
    public void hidePopup() {
        pulseUp = false;
        pulseDown = false;
        pulsing = false;

        ClickEvent.ScaleSmooth(popupPanel, 1f, 0f, 0.05f);
        homeButton.setVisible(false);
        restartButton.setVisible(false);
        rateButton.setScale(1);
        exitButton.setVisible(false);
        popupRoot.setVisible(false);
        unlockButton.setVisible(false);
        Popup.showLater(popupRoot);
        setBackEnabled(false);
        if (onClose != null) {
            onClose.run();
        }
    }

    /**
     * Sets both fade flags as given. Starting a fade-in resets the image to fully transparent,
     * shows it and makes it take touches; update paints it black on its next step. Starting only a
     * fade-out changes neither colour nor visibility, so the caller sets those first, as
     * transitionTo does through setFadeAlpha. Passing false and false stops any fade and leaves
     * the image as it is.
     */
    public void setFading(boolean fadeIn, boolean fadeOut) {
        this.fadingIn = fadeIn;
        this.fadingOut = fadeOut;
        if (this.fadingIn) {
            this.fadeImage.setColor(1f, 1f, 1f, 0f);
            this.fadeImage.setVisible(true);
            this.fadeImage.setTouchable(Touchable.enabled);
        }

    }

    /**
     * Called from update when a fade-in reaches full alpha, and at the end of a fade-out when
     * runActionOnFade is set. For every type it first calls hideAndExit on LevelMapScreen.current,
     * so that reference must be set. Type 2 also advances the free-skin rewards if that popup is
     * active, and closes the confirm dialog if it is open.
     */
    void runPendingAction() {
        LevelMapScreen.current.hideAndExit();
        switch (actionType) {
            case 1:
                GameManager.instance.unloadLevelMap();
                break;
            case 2:
                GameManager.instance.flushPending();
                if (FreeSkinPopup.instance != null && FreeSkinPopup.instance.isActive()) {
                    FreeSkinPopup.instance.advanceRewards();
                }
                if (isBackEnabled()) {
                    hidePopup();
                }

                break;
            case 3:
                break;
            case 4:
                GameManager.instance.openMainMenu();
        }
    }

    /**
     * Hiển thị thông báo bay lên
     *
     * @param message
     * @param fontColor
     */
    public void showNotification(String message, Color fontColor) {
        // Returns quietly when called before initLayers has built the strip.
        if (notifyLabel == null) {
            return;
        }

        notifyLabel.getStyle().fontColor = fontColor;
        notifyLabel.setText(message + "");
        // The strip starts centred at 40% of the stage height, and update raises it 200 units per
        // second until its centre reaches half the height plus 500. On a 720-high stage that is
        // from 288 to 860, about 2.9 s.
        notifyTargetY = stage.getHeight() / 2 + 500;
        notifyGroup.setPosition(stage.getWidth() / 2, stage.getHeight() *0.4f, 1);
        notifyGroup.setVisible(true);
        notifyGroup.setScale(1);
        // The shadow width grows with the text: each character adds 4% of the stage width, so 10
        // characters on a 1280-wide stage give 512. The shadow is then re-centred in the group,
        // which keeps the size set in buildNotification.
        notifyImage.setWidth(notifyLabel.getText().length * (stage.getWidth() * 0.04f));
        notifyImage.setPosition(notifyGroup.getWidth() / 2, notifyGroup.getHeight() / 2, 1);
        notifyActive = true;
        // Moving the strip to the end of uiLayer draws it over dialogs added after it was built.
        bringToFront(notifyGroup);
    }

    /**
     * Same as showConfirm with no close callback.
     */
    public void showPopup(int message) {
        showConfirm(message, null);
    }

    public void setBackEnabled(boolean v) {
        backEnabled = v;
    }

    /**
     * Maps a screen name to that screen's static instance, which is null if that screen has not
     * been built yet; unknown names also return null.
     */
    public Popup getScreen(String screen) {
        Popup panel = null;
        switch (screen) {
            case "menu":
                panel = HomeScreen.instance;
                break;
            case "levelmap":
                panel = LevelMapScreen.current;
                break;
            case "gameplay":
                panel = GameplayHud.instance;
                break;
        }
        return panel;
    }

    /**
     * Hàm quan sát
     *
     * @param popup
     */
    public void addObserver(Popup popup) {
        // Adding a popup that is already listed does nothing, so one removeObserver call
        // unregisters it.
        if (!observers.contains(popup)) {
            observers.add(popup);
        }
    }

    /**
     * Hàm loại bỏ quan sát
     *
     * @param message
     */
    public void removeObserver(Popup message) {
        // Removing a popup that is not in the list does nothing.
        if (observers.size() > 0 && observers.contains(message))
            observers.remove(message);
    }

    /**
     * Runs one frame: stage actions first, then the rate pulse, the fade, the rising notification
     * and the stat labels. Fade-in and fade-out are checked in that order, so when a finished
     * fade-in starts a fade-out, the first fade-out step runs in the same frame.
     */
    public void update(float delta) {
        stage.act(delta);
        // nút rate co giãn qua lại giữa 0.85 và 1
        if (pulseUp) {
            if (pulseDown) {
                if (rateButton.getScaleX() > 0.85f) {
                    float lastscale = rateButton.getScaleX() - delta * 0.5f;
                    rateButton.setScale(lastscale);
                } else {
                    pulseDown = false;
                    rateButton.setScale(0.85f);
                    pulsing = true;
                }
            }
            if (pulsing) {
                if (rateButton.getScaleX() < 1) {
                    float last = rateButton.getScaleX() + delta * 0.5f;
                    rateButton.setScale(last);
                } else {
                    pulsing = false;
                    rateButton.setScale(1f);
                    pulseDown = true;
                }
            }
        }
        if (fadingIn) {
            // fadingIn is cleared before the action runs, so the action runs once per fade-in.
            // Types 1, 2, 4 and 5 leave the screen black with no fade running; any other type
            // starts the fade-out here. The final setColor pins alpha at exactly 1 for the
            // fade-out.
            if (this.fadeImage.getColor().a >= 1) {
                this.fadingIn = false;
                runPendingAction();
                if (actionType == 2) {

                } else if (actionType == 5) {

                } else if (actionType == 1 || actionType == 4) {

                } else {
                    setFading(false, true);
                }
                this.fadeImage.setColor(0, 0, 0, 1f);
            } else {
                // From alpha 0, the fade-in takes 1.25 s at 0.8 per second, or about 1.11 s with
                // the 0.1 boost.
                float alpha = this.fadeImage.getColor().a + (fadeBoost + 0.8f) * delta; // set không trong suốt theo thời gian
                this.fadeImage.setColor(0, 0, 0, alpha);
            }
        }
        if (fadingOut) {
            // Below 0.8 alpha the image stops taking touches, so input reaches the screens
            // underneath before the fade clears. From alpha 1 at 0.7 per second, that happens
            // after about 0.29 s.
            if (this.fadeImage.getColor().a <= 0.8 && this.fadeImage.isTouchable()) {
                this.fadeImage.setTouchable(Touchable.disabled);
            }
            // At zero the pending action runs only for fades started by transitionTo. The image is
            // then reset to transparent, hidden and non-touchable, and fadeBoost is cleared for
            // the next fade.
            if (this.fadeImage.getColor().a <= 0f) {
                if (runActionOnFade) {
                    runPendingAction();
                }
                this.fadingOut = false;
                this.fadeImage.setColor(0, 0, 0, 0f);
                this.fadeImage.setTouchable(Touchable.disabled);
                this.fadeImage.setVisible(false);
                this.setHudVisible(false);
                fadeBoost = 0;
            } else {
                // From alpha 1, the fade-out takes about 1.43 s at 0.7 per second with no boost.
                float alpha = this.fadeImage.getColor().a - (fadeBoost + 0.7f) * delta;
                this.fadeImage.setColor(0, 0, 0, alpha);
            }
        }
        if (notifyActive) {
            // getY(1) reads the strip's centre (align 1 is libGDX Align.center), matching the
            // centred position set by showNotification. Hiding the strip at scale 0 leaves nothing
            // drawn until showNotification restores scale 1.
            if (notifyGroup.getY(1) >= notifyTargetY) {
                notifyActive = false;
                notifyGroup.setVisible(false);
                notifyGroup.setScale(0);
            } else {
                notifyGroup.setY(notifyGroup.getY() + (delta * 200));
            }
        }
        // The stat labels update only once they have been assigned.
        if (fpsLabel != null) {
            fpsLabel.setText("Fps :" + GameApp.stats.getFps());
        }
        if (drawsLabel != null) {
            drawsLabel.setText("Draws :" + GameApp.stats.getDrawCalls());
        }
    }

    /** The stage joins the input multiplexer once; every new home screen calls openOverlay. */
    private boolean overlayOpened = false;

    public void openOverlay() {
        if (overlayOpened) return;
        overlayOpened = true;
        GameManager.instance.setStage(stage);
    }

    /**
     * Must run before initLayers, which uses the menuPanel built here.
     */
    public void init() {
        buildHud();
    }

    /**
     * Builds the notification strip, the fade image and the confirm dialog into uiLayer in that
     * order, so the dialog draws above the fade image until showConfirm or transitionTo reorders
     * them. It then dismisses and re-shows the home panel, dismisses the slot-machine and
     * subscription popups if they exist, and hooks the back key.
     */
    public void initLayers() {
        buildNotification(uiLayer);
        // The fade image covers 110% of the stage and is centred on it, so its edges stay off
        // screen. It starts black, transparent, hidden and not touchable.
        fadeImage = UI.NewImage(GUI.texture((int) stage.getWidth(), (int) stage.getHeight()), (viewport.getWorldWidth() / 2),
                (viewport.getWorldHeight() / 2), 1, stage.getWidth(), stage.getHeight(), uiLayer);
        fadeImage.setOrigin(1);
        fadeImage.setSize(stage.getWidth() * 1.1f, stage.getHeight() * 1.1f);
        fadeImage.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, 1);
        fadeImage.setColor(Color.BLACK);
        fadeImage.getColor().a = 0;
        fadeImage.setTouchable(Touchable.disabled);
        fadeImage.setVisible(false);
        buildPopup(uiLayer);
        menuPanel.onDismiss();
        if (SlotMachinePopup.instance != null) {
            SlotMachinePopup.instance.onDismiss();
        }
        menuPanel.onShow();// show menu Panel
        if (SubscriptionPopup.instance != null) {
            SubscriptionPopup.instance.onDismiss();
        }
        listenBackKey();
    }

    /**
     * The Android back key (Escape on desktop). It cancels the confirm dialog (the unlock-world
     * dialog, which has no cancel, keeps it). While a popup that registered as an observer is
     * open, that popup keeps the key: each closes by its own button. Otherwise it pauses a game,
     * leaves the level map for the menu, and on the home screen asks whether to exit.
     */
    private void listenBackKey() {
        // Catching BACK stops the system from handling that key, so the stage listener below
        // decides what it does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Other keys return false and are left unhandled here.
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) {
                    return false;
                }
                if (isBackEnabled()) {
                    if (pendingPopupType != 5) {
                        hidePopup();
                    }
                } else if (observers.isEmpty()) {
                    // The screen drawn on top of the others is the one showing.
                    Popup top = null;
                    // Among the three screens that exist, are on a stage and are visible, the one
                    // with the highest z-index wins, and on a tie the earlier one in this list is
                    // kept. Z-index is the screen's position within its parent group.
                    for (Popup screen : new Popup[]{HomeScreen.instance, LevelMapScreen.current, GameplayHud.instance}) {
                        if (screen != null && screen.getStage() != null && screen.isVisible()
                                && (top == null || screen.getZIndex() > top.getZIndex())) {
                            top = screen;
                        }
                    }
                    if (top instanceof GameplayHud) {
                        GameplayHud.instance.pauseGame();
                    } else if (top instanceof LevelMapScreen) {
                        LevelMapScreen.current.goBackToMenu();
                    } else if (top instanceof HomeScreen) {
                        showConfirm(3, null);
                    }
                }
                // Returning true marks back and escape as handled in every branch, including when
                // an observer is open and nothing happens.
                return true;
            }
        });
    }

    /**
     * Hàm tạo khối thông báo
     *
     * @param uiLayer
     */
    void buildNotification(GGroup uiLayer) {
        // The shadow is 70% of the stage width and sets the group's size. The label is centred in
        // the group, and showNotification replaces its text. The centred origin makes scaling work
        // about the middle, and the group starts hidden.
        uiLayer.addActor(notifyGroup = new GGroup());
        notifyImage = UI.NewImage(LoaderGDX.GetTexture("ShadowNoti"), notifyGroup);
        notifyImage.setSize(stage.getWidth() * 0.7f, notifyImage.getHeight());
        notifyGroup.setSize(notifyImage.getWidth(), notifyImage.getHeight());
        notifyGroup.setPosition(stage.getWidth() / 2, stage.getHeight() *0.35f, 1);

        notifyImage.setPosition(0, 0);
        notifyLabel = UI.NewLabel("11", Color.GREEN, 0.7f, notifyGroup.getWidth() / 2, notifyGroup.getHeight() / 2, Align.center, notifyGroup);
        notifyGroup.setOrigin(1);
        notifyGroup.setVisible(false);
    }

    /**
     * Hiển thị hộp thoại xác nhận theo loại
     *
     * @param type
     * @param onClosed
     */
    public void showConfirm(int type, Runnable onClosed) {
        // The callback and the pulse flags are reset before the guard. While a fade runs or the
        // game manager is not idle, nothing is shown. Otherwise the dialog root moves to the end
        // of uiLayer to draw over everything there, the buttons are reset to cancel only, and the
        // type picks the message and the action button. Type 0 keeps the previous message text.
        this.onClose = onClosed;
        pulseUp = false;
        pulseDown = false;
        pulsing = false;
        if (isFadingOut() || isFadingIn() || !GameManager.instance.isIdle()) {
            return;
        }
        bannerGroup.setVisible(false);
        messageLabel.setColor(Color.BLACK);

        popupRoot.remove();
        uiLayer.addActor(popupRoot);

        setBackEnabled(true);
        popupRoot.setVisible(true);
        homeButton.setVisible(false);
        restartButton.setVisible(false);
        exitButton.setVisible(false);
        rateButton.setScale(1f);
        rateButton.setVisible(false);
        unlockButton.setVisible(false);
        laterButton.setVisible(false);
        cancelButton.setVisible(true);
        // Cancel normally sits at the bottom-left; type 4 moves it to the bottom-right and hides
        // it.
        cancelButton.setPosition(10, 25);
        pendingPopupType = type;
        messageLabel.setFontScale(1f);
        ClickEvent.ScaleSmooth(popupPanel, 1f, 1f, 0.05f);
        if (type != 0) {
            switch (type) {
                // Types 1 to 3 share one layout: a message, plus a single action button at the
                // bottom-right beside cancel, faded in through Popup.transitionLater.
                case 1:
                    messageLabel.setText(Language.instance.GetLang("DoYouWantToBackHome"));
                    homeButton.setVisible(true);
                    Popup.transitionLater(homeButton, ActionType.FADE);
                    break;
                case 2:
                    messageLabel.setText(Language.instance.GetLang("DoYouWantToRestartTheGame"));
                    restartButton.setVisible(true);
                    Popup.transitionLater(restartButton, ActionType.FADE);
                    break;
                case 3:
                    messageLabel.setText(Language.instance.GetLang("DoYouWantToExitTheGame"));
                    exitButton.setVisible(true);
                    Popup.transitionLater(exitButton, ActionType.FADE);
                    break;
                // The rate prompt shows the banner, Later on the left and Rate on the right in
                // place of cancel. It starts the rate-button pulse in its shrinking half by
                // setting pulseUp and pulseDown together.
                case 4:
                    messageLabel.setFontScale(0.75f);
                    cancelButton.setPosition(popupPanel.getWidth() - 10, 25, 20);
                    messageLabel.setText(Language.instance.GetLang("LikeOurGame") + "\n" + Language.instance.GetLang("PleaseRate"));
                    laterLabel.setText(Language.instance.GetLang("Later") + "");
                    UI.SetText(laterLabel, laterLabel.getText().toString(), 0.8f, true);
                    rateLabel.setText(Language.instance.GetLang("bnRateGame") + "");
                    bannerGroup.setVisible(true);
                    cancelButton.setVisible(false);
                    laterButton.setVisible(true);
                    rateButton.setVisible(true);
                    Popup.transitionLater(cancelButton, ActionType.FADE);
                    pulseUp = true;
                    pulseDown = true;
                    break;
                // The unlock-world dialog shows only the unlock button, and the back key leaves it
                // open, so it closes only through that button.
                case 5:
                    messageLabel.setFontScale(0.75f);
                    messageLabel.setText(Language.instance.GetLang("UnlockWorld"));
                    cancelButton.setVisible(false);
                    unlockButton.setVisible(true);
                    AudioManager.instance.play("Claim");
                    break;
            }
        }
        UI.SetText(messageLabel, messageLabel.getText().toString(), 0.85f, true);
    }

    /**
     * Xây dựng hộp thoại xác nhận hoặc các nút bấm
     *
     * @param groupPopup
     */
    void buildPopup(GGroup groupPopup) {
        // Builds the confirm dialog once into the given group: a 90% black backdrop over 110% of
        // the stage, the panel centred with its image height cut to 80%, the banner centred on the
        // panel's top edge, the message label and the buttons. Home, restart and exit share the
        // bottom-right spot (alignment 20 is bottom plus right in libGDX Align bits), and
        // showConfirm shows at most one of them.
        groupPopup.addActor(popupRoot = new GGroup());
        Image actor = UI.NewImage(new Color(0, 0, 0, 0.9f), 0, 0, 12, (int) stage.getWidth(), (int) stage.getHeight(), popupRoot);
        actor.setSize(stage.getWidth() * 1.1f, stage.getHeight() * 1.1f);
        actor.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, 1);
        popupRoot.setSize(stage.getWidth(), stage.getHeight());
        popupRoot.setOrigin(1);

        popupRoot.addActor(this.popupPanel = new GGroup());
        Image imgPopup = UI.NewImage(LoaderGDX.GetTexture("popup_ask"), this.popupPanel);
        imgPopup.setSize(imgPopup.getWidth(), imgPopup.getHeight() * 0.8f);
        popupPanel.setSize(imgPopup.getWidth(), imgPopup.getHeight());
        popupPanel.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, 1);
        imgPopup.setPosition(0, 0);

        this.popupPanel.addActor(this.bannerGroup = new GGroup());
        Image imgBanner = UI.NewImage(LoaderGDX.GetTexture("Banner_cam"), this.bannerGroup);
        bannerGroup.setSize(imgBanner.getWidth(), imgBanner.getHeight());
        bannerGroup.setPosition(popupPanel.getWidth() / 2, popupPanel.getHeight(), 1);
        imgBanner.setPosition(0, 0);

        rateLabel = UI.NewLabel("", Color.WHITE, 1, bannerGroup.getWidth() / 2, bannerGroup.getHeight() / 2, Align.center, bannerGroup.getWidth(), bannerGroup.getHeight(), bannerGroup);
        bannerGroup.setTouchable(Touchable.disabled);
        bannerGroup.setVisible(false);

        messageLabel = UI.NewLabel("", Color.WHITE, 0.75f, popupPanel.getWidth() / 2, popupPanel.getHeight() * 0.65f, Align.center, popupPanel.getWidth() * 0.9f, popupPanel.getHeight() * 0.65f, popupPanel);
        popupPanel.setOrigin(1);
        //setup home button
        this.popupPanel.addActor(this.homeButton = new GGroup());
        Image homeButtonImg = UI.NewImage(LoaderGDX.GetTexture("BtRed"), this.homeButton);
        homeButton.setSize(homeButtonImg.getWidth(), homeButtonImg.getHeight());
        homeButton.setPosition(popupPanel.getWidth() - 10, 25, 20);
        homeButtonImg.setPosition(0, 0);
        homeLabel = UI.NewLabel("backhome", true, Color.WHITE, 0.8f, homeButton.getWidth(), homeButton.getHeight() / 2 + 5, Align.right, homeButton.getWidth() * 0.7f, homeButton.getHeight() - 155, homeButton);
        homeButton.setOrigin(Align.center);
        homeButton.setScale(0.6f);
        homeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(homeButton, 0.6f, 0.6f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // hidePopup runs first, so any onClose runs before the level map is unloaded.
                hidePopup();
                GameManager.instance.unloadLevelMap();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        //RESTART

        this.popupPanel.addActor(this.restartButton = new GGroup());
        Image restartButtonImg = UI.NewImage(LoaderGDX.GetTexture("BtGreen"), this.restartButton);

        restartButton.setSize(restartButtonImg.getWidth(), restartButtonImg.getHeight());
        restartButton.setPosition(popupPanel.getWidth() - 10, 25, 20);
        restartButtonImg.setPosition(0, 0);
        restartLabel = UI.NewLabel("restart", true, Color.WHITE, 0.8f, restartButton.getWidth(), restartButton.getHeight() / 2 + 5, Align.right, homeButton.getWidth() * 0.71f, homeButton.getHeight() - 15, restartButton);
        restartButton.setOrigin(Align.center);
        restartButton.setScale(0.6f);
        restartButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(restartButton, 0.6f, 0.6f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Closes the dialog and stops the boss music before the game manager opens
                // gameplay.
                hidePopup();
                AudioManager.instance.stop("BossBattle");
                GameManager.instance.openGamePlay();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // EXIT
        popupPanel.addActor(this.exitButton = new GGroup());
        Image homeexitButtonImg = UI.NewImage(LoaderGDX.GetTexture("BtRed"), this.exitButton);

        exitButton.setSize(homeexitButtonImg.getWidth(), homeexitButtonImg.getHeight());
        exitButton.setPosition(popupPanel.getWidth() - 10, 25, 20);
        homeexitButtonImg.setPosition(0, 0);
        exitLabel = UI.NewLabel("exit", true, Color.WHITE, 0.8f, exitButton.getWidth(), exitButton.getHeight() / 2 + 5, Align.right, homeButton.getWidth() * 0.73f, homeButton.getHeight() - 15, exitButton);
        exitButton.setOrigin(Align.center);
        exitButton.setScale(0.6f);
        exitButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(exitButton, 0.6f, 0.6f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                System.exit(0);
                hidePopup();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // CANCEL
        popupPanel.addActor(this.cancelButton = new GGroup());
        Image cancelButtonImg = UI.NewImage(LoaderGDX.GetTexture("BtOrgange"), this.cancelButton);

        cancelButton.setSize(cancelButtonImg.getWidth(), cancelButtonImg.getHeight());
        cancelButton.setPosition(10, 25);
        cancelButtonImg.setPosition(0, 0);

        cancelLabel = UI.NewLabel("cancel", true, Color.WHITE, 0.8f, cancelButton.getWidth(), cancelButton.getHeight() / 2 + 5, Align.right, homeButton.getWidth() * 0.73f, homeButton.getHeight() - 15, cancelButton);
        cancelButton.setOrigin(Align.center);
        cancelButton.setScale(0.6f);
        cancelButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(cancelButton, 0.6f, 0.6f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Cancel only closes the dialog; any follow-up comes from the onClose given to
                // showConfirm.
                hidePopup();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        //RATE BUTTON
        popupPanel.addActor(this.rateButton = new GGroup());

        // Alignment 12 is bottom plus left. The rate image is stretched to 110% width and 130%
        // height and the button takes that size; the count label and the star sit side by side at
        // 35% and 65% of its width.
        Image rateButtonImg = UI.NewImage(LoaderGDX.GetTexture("botton  xanh1"), 0, 0, 12, this.rateButton);
        rateButtonImg.setSize(rateButtonImg.getWidth() * 1.1f, rateButtonImg.getHeight() * 1.3f);
        rateButton.setSize(rateButtonImg.getWidth(), rateButtonImg.getHeight());
        rateCountLabel = UI.NewLabel("5", Color.WHITE, 0.8f, rateButton.getWidth() * 0.35f, rateButton.getHeight() * 0.55f, Align.center, rateButton.getWidth() * 0.75f, rateButton.getHeight(), rateButton);
        Image starImg = UI.NewImage(LoaderGDX.GetTexture("Star"), rateButton.getWidth() * 0.65f, rateButton.getHeight() * 0.55f, 1, this.rateButton);
        starImg.setSize(starImg.getWidth() * 1.3f, starImg.getHeight() * 1.3f);
        starImg.setPosition(rateButton.getWidth() * 0.65f, rateButton.getHeight() * 0.6f, 1);
        rateButton.setOrigin(Align.center);
        rateButton.setPosition(popupPanel.getWidth() * 0.75f, popupPanel.getHeight() * 0.25f, 1);
        rateButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(rateButton, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The base touchUp runs first; then the dialog closes and the ad manager's
                // showMoreGames is called.
                super.touchUp(event, x, y, pointer, button);
                hidePopup();
                GameApp.adManager.showMoreGames();
            }
        });


        //LATER BUTTON
        popupPanel.addActor(this.laterButton = new GGroup());
        Image laterButtonImg = UI.NewImage(LoaderGDX.GetTexture("bt_xam"), 0, 0, 12, this.laterButton);
        laterButtonImg.setSize(laterButtonImg.getWidth() * 0.8f, laterButtonImg.getHeight() * 0.9f);
        // laterButton takes the rate image's size, so both buttons have equal bounds even though
        // the Later image is scaled smaller.
        laterButton.setSize(rateButtonImg.getWidth(), rateButtonImg.getHeight());
        laterLabel = UI.NewLabel("Later", true, new Color(0.608f, 0.608f, 0.608f, 1), 0.75f, laterButton.getWidth() * 0.5f, laterButton.getHeight() * 0.55f, Align.center, laterButton.getWidth() * 0.75f, laterButton.getHeight(), laterButton);
        laterButton.setOrigin(Align.center);
        // Later is centred at 25% and Rate at 75% of the panel width, both at 25% of its height.
        laterButton.setPosition(popupPanel.getWidth() * 0.25f, popupPanel.getHeight() * 0.25f, 1);
        laterButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(laterButton, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                hidePopup();
            }
        });
        //UNLOCK
        popupPanel.addActor(this.unlockButton = new GGroup());
        Image imgUnlock = UI.NewImage(LoaderGDX.GetTexture("bt_gr"), unlockButton);
        imgUnlock.setSize(imgUnlock.getWidth() * 1.2f, imgUnlock.getHeight() * 1.2f);
        unlockButton.setSize(imgUnlock.getWidth(), imgUnlock.getHeight());
        // Alignment 4 places the button's bottom-centre at 10% of the panel height; the button
        // rests at scale 0.7.
        unlockButton.setPosition(popupPanel.getWidth() / 2, popupPanel.getHeight() * 0.1f, 4);
        imgUnlock.setPosition(0, 0);
        UI.NewLabel("Unlock", true, Color.WHITE, 0.8f, unlockButton.getWidth() / 2, unlockButton.getHeight() / 2, Align.center, unlockButton.getWidth(), unlockButton.getHeight(), unlockButton);

        unlockButton.setOrigin(Align.center);
        unlockButton.setScale(0.7f);
        unlockButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(unlockButton, 0.7f, 0.7f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Unlock only closes the dialog; what happens next comes from the onClose passed
                // to showConfirm(5, ...).
                hidePopup();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Hiding the root and calling hidePopup makes the dialog start closed with backEnabled
        // false.
        popupRoot.setVisible(false);
        hidePopup();
    }

    /**
     * Ẩn khối lớp trên cùng
     */
    public void hideTopLayer() {
        // The constructor calls this, so the top layer starts hidden.
        setTopLayerVisible(false);
    }
}
