/*
 * Shows the end-of-level result popup. On a win it shows a panel with stars, fireworks and an
 * optional ad-doubled coin reward. On a loss it shows a timed revive offer, paid by ad or by
 * coins, that ends in the replay and home buttons. The widget tree is built in onDismiss, so
 * showResult and every button handler depend on it having run; showResult fills the labels, opens
 * the popup and chains bounce and slide actions into the win or lose branch. act drives the revive
 * countdown, random fireworks and a pulse on whichever group activeGroup names, while hidePanel is
 * the shared exit that collapses, resets, detaches and closes. Work outside this screen goes
 * through singletons such as GameManager, GameProgress, AudioManager and GameOverlay.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.Effect.Particle;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Scene;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;

import effects.GameManager;

import math.Easing;
import com.badlogic.gdx.math.Vector2;

import app.audio.AudioManager;
import app.prefs.GameProgress;
import app.ads.GameApp;

import app.settings.SettingsStore.StateObserver;

import tutorial.ShopItem;

import java.util.ArrayList;

/**
 * Builds on Popup's open, close, detach, reattach, showDim and its showLater and transitionLater
 * helpers. The constructor stores each new popup in the static instance, so instance refers to the
 * most recently constructed one.
 */
public class ResultPopup extends Popup {

    public static ResultPopup instance;
    Label loseLabel;
    Label scoreLabel;
    Label bestScoreLabel;
    Label scoreValueLabel;
    Label bestScoreValueLabel;
    Label reviveLabel;
    Label reviveCostLabel;
    Label stageLabel;
    Label countdownLabel;
    Label doubleCoinPriceLabel;
    /**
     * True only while the lose-panel revive offer is live. It gates the countdown in act, the
     * overlay tap penalty and both revive buttons. It is cleared when the countdown expires, when
     * either revive path finishes, and in resetState.
     */
    boolean reviveAvailable;
    /**
     * Whole second last announced by the tick sound. act plays the tick only when the integer part
     * of countdown is exactly one below this value; showResult seeds it from countdown before the
     * offer starts.
     */
    int lastCountdownSecond;
    GGroup losePanelGroup;
    GGroup victoryGroup;
    GGroup starGroup;
    Image overlayImage;
    GGroup doubleCoinGroup;
    /**
     * Group scaled by the pulse loop in act, reassigned to watchGroup, doubleCoinGroup or
     * reviveGroup depending on which prompt is current. While it is null the pulse does nothing.
     */
    GGroup activeGroup;
    /**
     * Pulse state: pulsing switches the loop on, and shrinking and expanding mark which half of
     * the 0.85 to 1.0 swing is running. Every place that starts a pulse resets them to shrinking
     * true and expanding false.
     */
    boolean pulsing;
    boolean shrinking;
    boolean expanding;
    private GGroup giftGroup;
    private GGroup coinGroup;
    /**
     * Gift-coin particle spawned once into giftGroup and reused: collectCoins starts it, and
     * hidePanel, showResult and the end of collectCoins stop it with start(false).
     */
    private Particle coinParticle;
    private GGroup popupGroup;
    private GGroup innerGroup;
    private GGroup watchGroup;
    private Label receivedLabel;
    private Label coinCountLabel;
    private Label watchLabel;
    private Label skipLabel;
    public Image playImage;
    GGroup panelGroup;
    public Image reviveCoinImage;
    GGroup winPanelGroup;
    public GGroup replayGroup;
    GGroup losePanelRoot;
    GGroup bottomButtonsGroup;
    GGroup reviveGroup;
    GGroup reviveCoinGroup;
    GGroup scorePanelGroup;
    public Image reviveImage;
    public GGroup playGroup;
    Label coinGainLabel;
    Label victoryLabel;
    /**
     * Seconds left on the revive offer. It counts down by frame time in act and loses a whole
     * second per overlay tap. It can end slightly below zero on the expiry frame. Both revive
     * buttons need it above zero.
     */
    float countdown = 0;
    /**
     * Star count passed to showResult. It sets how many stars light up and how many delayed
     * firework bursts follow; times 0.8 seconds, it is also the wait before those bursts.
     */
    int fireworkCount = 0;
    /**
     * Set by an overlay tap and consumed by the next act call, which clears it whether or not time
     * was taken off.
     */
    boolean fireworkTrigger = false;
    /**
     * While fireworksActive is true, act counts fireworkTimer down and spawns a random burst each
     * time it runs out, then rearms it to 0.8 s. The win branch arms it at 0.5 s.
     */
    boolean fireworksActive = false;
    float fireworkTimer = 0.5f;
    /**
     * Set once a coin revive completes. checkReviveState reads it to hide the coin revive option
     * and hand the popup to Popup.showLater. Nothing in this class sets it back to false.
     */
    private boolean reviveFlag = false;
    int stageNumber = 0;
    int bestScore = 0;
    float playY = 0;
    /**
     * The three StarWidgets in left, middle, right order; slot i is lit when i is below
     * fireworkCount.
     */
    ArrayList<StarWidget> stars = new ArrayList<>();

    /**
     * Only calls super and sets the dim alpha; no widgets exist until onDismiss builds them.
     */
    public ResultPopup(GGroup parent, float width, float height) {
        super(parent, width, height);
        instance = this;
        setDimAlpha(0.8f);
    }

    /**
     * Builds the x2 coin prompt as popupGroup, a full-screen layer added after panelGroup so that
     * it draws above the result panel. It starts at scale 0 and appears only when
     * showDoubleCoinPopup scales it to 1. Both of its buttons, watch and skip, scale it back to 0.
     */
    private void buildDoubleCoinPopup() {
        addActor(popupGroup = new GGroup());
        // The dim image is oversized to 110% and recentred so that it still covers the whole
        // popup; alignment value 1 is libGDX's centre.
        Actor dim = UI.NewImage(new Color(0, 0, 0, 0.5f), 0, 0, 12, (int) getWidth(), (int) getHeight(), popupGroup);
        dim.setSize(getWidth() * 1.1f, getHeight() * 1.1f);
        dim.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        popupGroup.setSize(getWidth(), getHeight());
        popupGroup.setOrigin(1);

        GGroup inner = innerGroup = new GGroup();
        popupGroup.addActor(inner);
        Actor bg = UI.NewImage(LoaderGDX.GetTexture("popup_ask"), innerGroup);
        // The background height is squashed to 80%, and innerGroup takes that reduced size, so
        // every child below is laid out as a fraction of the shorter panel.
        bg.setSize(bg.getWidth(), bg.getHeight() * 0.8f);
        innerGroup.setSize(bg.getWidth(), bg.getHeight());
        innerGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        bg.setPosition(0, 0);

        receivedLabel = UI.NewLabel(Language.instance.GetLang("Recievedx2"), Color.WHITE, 0.8f, innerGroup.getWidth() / 2f, innerGroup.getHeight() * 0.6f, 1, innerGroup.getWidth() * 0.8f, innerGroup.getHeight() * 0.65f, innerGroup);
        receivedLabel.setWrap(true);
        receivedLabel.setAlignment(1);
        UI.SetText(receivedLabel, receivedLabel.getText().toString(), 0.8f, true);
        innerGroup.setOrigin(1);

        GGroup watch = watchGroup = new GGroup();
        innerGroup.addActor(watch);
        Actor watchImg = UI.NewImage(LoaderGDX.GetTexture("btn_green_watch"), watchGroup);
        watchGroup.setSize(watchImg.getWidth(), watchImg.getHeight());
        // Watch sits at 70% of the panel width and skip at 30%, both centred at 17% of the height,
        // so they form one row.
        watchGroup.setPosition(innerGroup.getWidth() * 0.7f, innerGroup.getHeight() * 0.17f, 1);
        watchLabel = UI.NewLabel(Language.instance.GetLang("Watch"), Color.WHITE, 0.45f, watchGroup.getWidth(), 5.0f, 20, watchGroup.getWidth() * 0.65f, watchGroup.getHeight() * 0.9f, watchGroup);
        watchImg.setPosition(0, 0);
        watchGroup.setOrigin(1);
        watchGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so scene2d delivers the matching touchUp to
                // this listener; ScaleSmooth gives the press feedback.
                ClickEvent.ScaleSmooth(watchGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Takes the same path as the in-panel double-coin button, so both entry points
                // hide the prompt and wait for the same ad result.
                watchDoubleCoinAd();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup skip = new GGroup();
        innerGroup.addActor(skip);
        Actor skipImg = UI.NewImage(LoaderGDX.GetTexture("BtOrgange"), skip);
        // The skip image is stretched to the watch button's size so both buttons in the row match.
        skipImg.setSize(watchImg.getWidth(), watchImg.getHeight());
        skip.setSize(skipImg.getWidth(), skipImg.getHeight());
        skip.setPosition(innerGroup.getWidth() * 0.3f, innerGroup.getHeight() * 0.17f, 1);
        skipImg.setPosition(0, 0);

        skipLabel = UI.NewLabel(Language.instance.GetLang("Skip"), Color.WHITE, 0.45f, skip.getWidth(), skip.getHeight() / 2f + 5.0f, 16, skip.getWidth() * 0.715f, skip.getHeight() - 15.0f, skip);
        skip.setOrigin(1);
        skip.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(skip, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Skip collapses the prompt but leaves doubleCoinGroup visible and makes it the
                // pulsing group, so the in-panel double-coin button stays on offer. The bottom row
                // is made visible before showPlayButton because that helper plays its effect only
                // when the row is visible.
                ShopItem.reset();
                activeGroup = doubleCoinGroup;
                GAction.ScaleTo(popupGroup, 0, 0, 0.05f, Easing.linear, null);
                bottomButtonsGroup.setVisible(true);
                pulsing = true;
                shrinking = true;
                expanding = false;
                showPlayButton();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        popupGroup.setScale(0);

        GGroup coin = new GGroup();
        innerGroup.addActor(coin);
        coin.setSize(watchImg.getWidth(), watchImg.getHeight());
        // Top-aligned (align 2) at the panel's top edge, so the x2 badge hangs just inside the
        // top.
        coin.setPosition(innerGroup.getWidth() / 2f, innerGroup.getHeight() * 1.0f, 2);
        UI.NewLabel("x2", Color.GOLD, 1.0f, coin.getWidth() * 0.05f, coin.getHeight() / 2f, 8, coin.getWidth() * 0.6f, coin.getHeight(), coin);
        Actor coinImg = UI.NewImage(LoaderGDX.GetTexture("Coin"), coin);
        coinImg.setSize(coinImg.getWidth() * 1.5f, coinImg.getHeight() * 1.5f);
        coinImg.setPosition(coin.getWidth() * 0.75f, 5.0f, 4);
        coin.setOrigin(1);

        GGroup total = new GGroup();
        innerGroup.addActor(total);
        Actor bag = UI.NewImage(LoaderGDX.GetTexture("icon_money2"), total);
        bag.setSize(bag.getWidth() * 1.2f, bag.getHeight() * 1.2f);
        total.setSize(bag.getWidth(), bag.getHeight());
        total.setPosition(innerGroup.getWidth() / 2f, innerGroup.getHeight() * 0.3f, 1);
        // Its text is replaced with GameManager's session value each time showDoubleCoinPopup
        // runs.
        coinCountLabel = UI.NewLabel("0", Color.YELLOW, 0.65f, 10.0f, total.getHeight() / 2f, 8, total.getWidth() * 0.8f, total.getHeight(), total);
        coinCountLabel.setAlignment(1);
        Actor totalCoin = UI.NewImage(LoaderGDX.GetTexture("Coin"), total);
        totalCoin.setPosition(total.getWidth(), total.getHeight() / 2f, 16);
        totalCoin.setOrigin(1);
        bag.setPosition(0, 0);
        total.setOrigin(1);

    }

    /**
     * Builds the shared result panel. panelGroup holds the win layer (banner, stars, double-coin
     * button), the score rows, the bottom button row, both revive buttons and the lose layer.
     * showResult decides which of these are visible, and hidePanel hides them again. The method
     * also creates the gift-coin particle and the coin-gain label that collectCoins uses.
     */
    private void buildResultPanel() {
        // A fully transparent full-screen image that only the lose branch of showResult makes
        // visible; it exists to catch taps while the revive countdown runs.
        overlayImage = UI.NewImage(new Color(0, 0, 0, 0.0f), 0, 0, 12, (int) getWidth(), (int) getHeight(), this);
        overlayImage.setSize(getWidth() * 1.1f, getHeight() * 1.1f);
        overlayImage.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        overlayImage.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (reviveAvailable) {
                    fireworkTrigger = true;
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        overlayImage.setVisible(false);
        addActor(panelGroup = new GGroup());
        Actor base = UI.NewImage(LoaderGDX.GetTexture("popup_vuong nho"), panelGroup);
        panelGroup.setSize(base.getWidth(), base.getHeight());
        // Centred 50 units below the popup's middle, with its origin at the centre, so the bounce
        // in showResult and the collapse in hidePanel both scale about the middle.
        panelGroup.setPosition(getWidth() / 2f, getHeight() / 2f - 50.0f, 1);
        panelGroup.setOrigin(1);
        base.setPosition(0, 0);

        winPanelGroup = new GGroup();
        panelGroup.addActor(winPanelGroup);
        // The win layer is 100 units taller than the panel so the banner and stars can sit above
        // the panel's frame.
        winPanelGroup.setSize(panelGroup.getWidth(), panelGroup.getHeight() + 100.0f);

        victoryGroup = new GGroup();
        winPanelGroup.addActor(victoryGroup);
        victoryGroup.setSize(winPanelGroup.getWidth(), winPanelGroup.getHeight() * 0.2f);
        // Start position: bottom edge at the popup's full height in panel coordinates, well above
        // the panel. The win branch slides it down to 50 units above the panel's top, and
        // hidePanel puts it back here.
        victoryGroup.setPosition(winPanelGroup.getWidth() / 2f, getHeight(), 4);
        victoryGroup.setOrigin(1);
        UI.NewImage(LoaderGDX.GetTexture("banner_win"), victoryGroup);
        victoryLabel = UI.NewLabel("VICTORY", true, Color.WHITE, 0.9f, victoryGroup.getWidth() / 2f, victoryGroup.getHeight() * 0.6f, 1, victoryGroup.getWidth() * 0.7f, victoryGroup.getHeight(), victoryGroup);
        UI.SetText(victoryLabel, victoryLabel.getText().toString(), 0.7f, true);
        starGroup = new GGroup();
        starGroup.setSize(winPanelGroup.getWidth(), winPanelGroup.getHeight() * 0.22f);
        winPanelGroup.addActor(starGroup);
        starGroup.setPosition(winPanelGroup.getWidth() / 2f, winPanelGroup.getHeight() + 60.0f, 2);
        // The left and right stars tilt 20 degrees outwards each way, and the middle one sits
        // higher, at 65% of the row height against 50%.
        StarWidget starLeft = new StarWidget(70.0f, starGroup.getHeight() / 2f, starGroup);
        starLeft.setRotation(20.0f);
        StarWidget starMid = new StarWidget(starGroup.getWidth() / 2f - 50.0f, starGroup.getHeight() * 0.65f, starGroup);
        StarWidget starRight = new StarWidget(starGroup.getWidth() - 180.0f, starGroup.getHeight() / 2f, starGroup);
        starRight.setRotation(-20.0f);
        stars.add(starLeft);
        stars.add(starMid);
        stars.add(starRight);
        starGroup.setVisible(false);

        doubleCoinGroup = new GGroup();
        winPanelGroup.addActor(doubleCoinGroup);
        Actor doubleBtn = UI.NewImage(LoaderGDX.GetTexture("btn_green_watch"), doubleCoinGroup);
        doubleCoinGroup.setSize(doubleBtn.getWidth(), doubleBtn.getHeight());
        doubleCoinGroup.setPosition(winPanelGroup.getWidth() / 2f, winPanelGroup.getHeight() * 0.62f, 1);
        // Overwritten with the session value in showResult's win branch.
        doubleCoinPriceLabel = UI.NewLabel("160", Color.WHITE, 0.6f, doubleCoinGroup.getWidth() / 2f + 12.0f, doubleCoinGroup.getHeight() / 2f, 1, doubleCoinGroup.getWidth() * 0.6f, doubleCoinGroup.getHeight(), doubleCoinGroup);
        Actor doubleCoinIcon = UI.NewImage(LoaderGDX.GetTexture("Coin"), doubleCoinGroup);
        doubleCoinIcon.setSize(doubleCoinIcon.getWidth() * 1.2f, doubleCoinIcon.getHeight() * 1.2f);
        doubleCoinIcon.setPosition(doubleCoinGroup.getWidth() * 0.98f, doubleCoinGroup.getHeight() * 0.5f, 16);
        doubleBtn.setPosition(0, 0);
        doubleCoinGroup.setOrigin(1);
        doubleCoinGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(doubleCoinGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                watchDoubleCoinAd();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        scorePanelGroup = new GGroup();
        panelGroup.addActor(scorePanelGroup);
        scorePanelGroup.setSize(panelGroup.getWidth() * 0.7f, panelGroup.getHeight() * 0.5f);
        scorePanelGroup.setPosition(panelGroup.getWidth() / 2f, panelGroup.getHeight() * 0.4f, 1);
        GGroup scoreRow = new GGroup();
        scorePanelGroup.addActor(scoreRow);
        scoreRow.setSize(scorePanelGroup.getWidth(), scorePanelGroup.getHeight() / 3f);
        scoreRow.setPosition(5, scorePanelGroup.getHeight() / 2f + 50.0f);
        scoreLabel = UI.NewLabel("SCORE", new Color(0.306f, 0.031f, 0, 1), 0.6f, 0, scoreRow.getHeight() / 2f, 8, scoreRow);
        scoreValueLabel = UI.NewLabel("", Color.WHITE, 0.7f, scoreRow.getWidth() * 0.3f, scoreRow.getHeight() / 2f, 8, scoreRow.getWidth() * 0.6f, scoreRow.getHeight(), scoreRow);
        GGroup bestRow = new GGroup();
        scorePanelGroup.addActor(bestRow);
        bestRow.setSize(scorePanelGroup.getWidth(), scorePanelGroup.getHeight() / 3f);
        bestRow.setPosition(5, 80.0f);
        bestScoreLabel = UI.NewLabel("BESTSCORE", new Color(0.306f, 0.031f, 0, 1), 0.4f, 0, scoreRow.getHeight() / 2f, 8, bestRow);
        // Its starting text is replaced every time showResult runs.
        bestScoreValueLabel = UI.NewLabel("111"+ GameProgress.instance.getScore(), Color.WHITE, 0.7f, scoreRow.getWidth() * 0.53f, scoreRow.getHeight() / 2f, 8, scoreRow.getWidth() * 0.44f, scoreRow.getHeight(), bestRow);
        bestRow.setVisible(false);

        bottomButtonsGroup = new GGroup();
        panelGroup.addActor(bottomButtonsGroup);
        bottomButtonsGroup.setSize(panelGroup.getWidth(), panelGroup.getHeight() * 0.2f);
        replayGroup = new GGroup();
        bottomButtonsGroup.addActor(replayGroup);
        Actor replayImg = UI.NewImage(LoaderGDX.GetTexture("box_replay"), replayGroup);
        replayGroup.setSize(replayImg.getWidth(), replayImg.getHeight());
        // Replay is centred, with home and play 125 units to either side, all at y 75 in the row.
        // The row itself is moved to y 50 further down, and the lose branch shifts it 70 units
        // right.
        replayGroup.setPosition(winPanelGroup.getWidth() / 2f, 75.0f, 1);
        replayGroup.setOrigin(1);
        replayImg.setPosition(0, 0);
        replayGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(replayGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Replay clears ShopItem effects, asks GameManager to open gameplay, then
                // resetState collapses and closes this popup through hidePanel.
                ShopItem.reset();
                GameManager.instance.openGamePlay();
                resetState();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        GGroup homeGroup = new GGroup();
        bottomButtonsGroup.addActor(homeGroup);
        Actor homeImg = UI.NewImage(LoaderGDX.GetTexture("box_home"), homeGroup);
        homeGroup.setSize(homeImg.getWidth(), homeImg.getHeight());
        homeGroup.setPosition(winPanelGroup.getWidth() / 2f - 125.0f, 75.0f, 1);
        homeGroup.setOrigin(1);
        homeImg.setPosition(0, 0);
        homeGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(homeGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameOverlay.instance.showPopup(1);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        playGroup = new GGroup();
        bottomButtonsGroup.addActor(playGroup);
        playImage = UI.NewImage(LoaderGDX.GetTexture("box_play"), playGroup);
        playGroup.setSize(playImage.getWidth(), playImage.getHeight());
        playGroup.setPosition(winPanelGroup.getWidth() / 2f + 125.0f, 75.0f, 1);
        playY = playGroup.getY(4);
        playGroup.setOrigin(1);
        playImage.setPosition(0, 0);
        playGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(playGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Starts the next level first, then collapses and closes this popup.
                GameManager.instance.startNextLevel();
                hidePanel();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        reviveGroup = new GGroup();
        panelGroup.addActor(reviveGroup);
        reviveImage = UI.NewImage(LoaderGDX.GetTexture("btn_green_watch"), reviveGroup);
        reviveImage.setSize(reviveImage.getWidth() * 0.85f, reviveImage.getHeight() * 0.85f);
        reviveGroup.setSize(reviveImage.getWidth(), reviveImage.getHeight());
        reviveGroup.setPosition(panelGroup.getWidth() / 2f, 150.0f, 1);
        reviveGroup.setOrigin(1);
        reviveLabel = UI.NewLabel("Revive", true, Color.WHITE, 0.5f, reviveGroup.getWidth() / 2f + 33.0f, reviveGroup.getHeight() * 0.55f, 1, reviveGroup.getWidth() * 0.65f, reviveGroup.getHeight() * 0.95f, reviveGroup);
        reviveLabel.setWrap(true);
        reviveImage.setPosition(0, 0);
        UI.SetText(reviveLabel, reviveLabel.getText().toString(), 0.5f, true);
        reviveGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(reviveGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Both revive buttons act only while the offer is live and time remains, so taps
                // after the countdown expires do nothing.
                if (reviveAvailable && countdown > 0) {
                    reviveWithAdAction();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        reviveCoinGroup = new GGroup();
        panelGroup.addActor(reviveCoinGroup);
        reviveCoinImage = UI.NewImage(LoaderGDX.GetTexture("bt_gr"), reviveCoinGroup);
        reviveCoinImage.setSize(reviveImage.getWidth(), reviveImage.getHeight());
        reviveCoinGroup.setSize(reviveImage.getWidth(), reviveImage.getHeight());
        reviveCoinGroup.setPosition(panelGroup.getWidth() / 2f, 80.0f, 1);
        reviveCoinGroup.setOrigin(1);
        // The coin cost is read from GameManager.getMaxCount once, at build time; showResult does
        // not refresh it.
        String costText = GameManager.instance.getMaxCount() + "";
        UI.NewLabel(costText, Color.YELLOW, 0.5f, reviveCoinGroup.getWidth() * 0.5f, reviveCoinGroup.getHeight() * 0.75f, 1, doubleCoinGroup.getWidth() * 0.6f, doubleCoinGroup.getHeight(), reviveCoinGroup);
        Actor reviveCoinIcon = UI.NewImage(LoaderGDX.GetTexture("Coin"), reviveCoinGroup);
        reviveCoinIcon.setSize(reviveCoinIcon.getWidth() * 0.55f, reviveCoinIcon.getHeight() * 0.55f);
        reviveCoinIcon.setOrigin(1);
        reviveCoinIcon.setPosition(reviveCoinGroup.getWidth() * 0.3f, reviveCoinGroup.getHeight() * 0.75f, 16);
        // Positioned with reviveGroup's size, which equals reviveCoinGroup's because both are
        // sized from reviveImage.
        reviveCostLabel = UI.NewLabel("Revive", true, Color.WHITE, 0.45f, reviveGroup.getWidth() * 0.55f, reviveGroup.getHeight() * 0.35f, 1, reviveCoinGroup.getWidth() * 0.95f, reviveCoinGroup.getHeight() * 0.3f, reviveCoinGroup);
        reviveCoinImage.setPosition(0, 0);
        reviveCoinGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(reviveCoinGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (reviveAvailable && countdown > 0) {
                    reviveWithCoinsAction();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        bottomButtonsGroup.setPosition(0, 50.0f);
        losePanelRoot = new GGroup();
        panelGroup.addActor(losePanelRoot);
        losePanelRoot.setSize(panelGroup.getWidth(), panelGroup.getHeight());
        // The lose layer is top-aligned 50 units above the panel's top edge, so its LOSE banner
        // sits above the frame as the win banner does.
        losePanelRoot.setPosition(panelGroup.getWidth() / 2f, panelGroup.getHeight() + 50.0f, 2);
        losePanelGroup = new GGroup();
        losePanelRoot.addActor(losePanelGroup);
        Actor loseBg = UI.NewImage(LoaderGDX.GetTexture("Banner_lose"), losePanelGroup);
        losePanelGroup.setSize(loseBg.getWidth(), loseBg.getHeight());
        losePanelGroup.setPosition(losePanelRoot.getWidth() / 2f, losePanelRoot.getHeight() - 20.0f, 1);
        losePanelGroup.setOrigin(1);
        loseBg.setPosition(0, 0);
        loseLabel = UI.NewLabel("LOSE", true, Color.WHITE, 1.5f, losePanelGroup.getWidth() / 2f, losePanelGroup.getHeight() / 2f + 10.0f, 1, losePanelGroup);
        UI.SetText(loseLabel, loseLabel.getText().toString(), 1, true);
        stageLabel = UI.NewLabel("", new Color(0.537f, 0.537f, 0.537f, 1), 0.65f, losePanelRoot.getWidth() / 2f, losePanelRoot.getHeight() / 2f + 60.0f, 1, losePanelRoot.getWidth() * 0.7f, losePanelRoot.getHeight() * 0.3f, losePanelRoot);
        // Its text is replaced by showResult, then rewritten from countdown in every act frame
        // while the offer runs and cleared on expiry.
        countdownLabel = UI.NewLabel("4", new Color(0, 0.494f, 1, 1), 1.3f, losePanelRoot.getWidth() / 2f, losePanelRoot.getHeight() / 2f - 20.0f, 1, losePanelRoot);
        // The lose layer is added after the revive buttons, so it is above them in hit order;
        // disabling touch lets taps fall through to those buttons.
        losePanelRoot.setTouchable(Touchable.disabled);

        giftGroup = new GGroup();
        giftGroup.setTransform(true);
        addActor(giftGroup);
        // The particle is spawned into giftGroup once here; later calls only start and stop it.
        coinParticle = GameManager.instance.spawnParticle("GiftCoin", new Vector2(), true, false, 1, false, giftGroup);
        giftGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        coinGroup = new GGroup();
        addActor(coinGroup);
        coinGainLabel = UI.NewLabel("", Color.YELLOW, 2, coinGroup.getWidth() / 2f, coinGroup.getHeight() / 2f, 1, coinGroup);
        coinGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        // Starts collapsed; collectCoins pops it open to show the gain and shuts it again.
        coinGroup.setScale(0);
    }

    /**
     * Completes an ad revive: logs the reward, collapses the panel, plays the revive sound, resets
     * countdown to 5 and hands this popup to Popup.showLater.
     */
    private void reviveWithAd() {
        TrackEventController.trackVideo_Reward("Revival");
        reviveAvailable = false;
        hidePanel();
        AudioManager.instance.play("Revice");
        countdown = 5;
        reviveAvailable = false;
        Popup.showLater(this);
    }

    /**
     * Callback for GameManager.reviveWithCoins. Unlike the ad path it does not call
     * Popup.showLater itself; it sets reviveFlag, so on the next checkReviveState the coin option
     * is hidden and showLater is called there.
     */
    private void reviveWithCoins() {
        setReviveFlag(true);
        hidePanel();
        AudioManager.instance.play("Revice");
        countdown = 5;
        reviveAvailable = false;
    }

    private void reviveAndContinue() {
        reviveWithAd();
    }

    /**
     * Second callback given to reviveAsync: re-arms the revive offer and runs the replay button
     * effect. reviveGroup stays hidden, as reviveWithAdAction left it.
     */
    private void enableReviveCountdown() {
        reviveAvailable = true;
        showReplayButton();
    }

    private static void playEffect(Actor actor, Vector2 pos) {
        ShopItem.animate(actor, pos);
    }

    private void showReviveWinEffect() {
        Popup.transitionLater(reviveGroup, ShopItem.reviveSlide);
    }

    private void showReviveLoseEffect() {
        Popup.transitionLater(reviveCoinGroup, ShopItem.reviveSlide);
    }

    /**
     * Each effect helper re-checks the same gate: the number of unlocked levels must reach
     * GameManager's reward tier. That makes each helper safe to call directly or from another
     * helper; below the tier, none of them runs a ShopItem effect.
     */
    private void runIfAffordable(Actor anchor, Vector2 effectPos) {
        if (GameProgress.instance.getTotalLevelUnlock() >= GameManager.instance.getRewardTier()) {
            runIfVisibleAndAffordable(anchor, anchor, effectPos);
        }
    }

    /**
     * anchor decides whether the effect runs and target receives it. showPlayButton checks the
     * whole bottom row's visibility but animates playGroup, so its callers make the row visible
     * first.
     */
    private void runIfVisibleAndAffordable(Actor anchor, Actor target, Vector2 effectPos) {
        if (GameProgress.instance.getTotalLevelUnlock() < GameManager.instance.getRewardTier()) {
            return;
        }
        ShopItem.reset();
        if (anchor.isVisible()) {
            delayEffect(target, effectPos);
        }
    }

    /**
     * The effect is scheduled on GameOverlay's root after showDelay. The tier gate is checked when
     * the effect is scheduled, not when the delay ends.
     */
    private void delayEffect(Actor actor, Vector2 pos) {
        if (GameProgress.instance.getTotalLevelUnlock() >= GameManager.instance.getRewardTier()) {
            GDX.delay(GameOverlay.instance.root, showDelay, () -> playEffect(actor, pos));
        }
    }

    private void showReplayButton() {
        if (GameProgress.instance.getTotalLevelUnlock() >= GameManager.instance.getRewardTier()) {
            runIfAffordable(replayGroup, ShopItem.buttonSlide);
        }
    }

    final void showPlayButton() {
        if (GameProgress.instance.getTotalLevelUnlock() >= GameManager.instance.getRewardTier()) {
            runIfVisibleAndAffordable(bottomButtonsGroup, playGroup, ShopItem.buttonSlide);
        }
    }

    /**
     * Sends the slide effect to one revive button: the coin button when both are visible,
     * otherwise whichever one is visible. Example: on a loss before any coin revive, showResult
     * shows reviveGroup and checkReviveState shows reviveCoinGroup, so the coin button gets the
     * effect.
     */
    final void showReviveButtons() {
        if (GameProgress.instance.getTotalLevelUnlock() < GameManager.instance.getRewardTier()) {
            return;
        }
        ShopItem.reset();
        ResultPopup self = this;
        Runnable winRunnable = () -> self.showReviveWinEffect();
        Runnable loseRunnable = () -> self.showReviveLoseEffect();
        boolean winVisible = reviveGroup.isVisible();
        boolean loseVisible = reviveCoinGroup.isVisible();
        if (winVisible && loseVisible) {
            loseRunnable.run();
        } else if (winVisible) {
            winRunnable.run();
        } else if (loseVisible) {
            loseRunnable.run();
        }
    }

    final void showWatchDoubleButton() {
        if (GameProgress.instance.getTotalLevelUnlock() >= GameManager.instance.getRewardTier()) {
            Popup.transitionLater(watchGroup, ShopItem.reviveSlide);
        }
    }

    private void reviveWithCoinsAction() {
        ShopItem.reset();
        ResultPopup self = this;
        // The coin revive finishes only through the callback handed to
        // GameManager.reviveWithCoins; nothing else here changes state.
        GameManager.instance.reviveWithCoins(() -> self.reviveWithCoins());
    }

    private void reviveWithAdAction() {
        ShopItem.reset();
        // The ad button is hidden before the request. reviveAsync then gets reviveAndContinue as
        // its first callback and enableReviveCountdown as its second.
        reviveGroup.setVisible(false);
        ResultPopup self = this;
        GameManager.instance.reviveAsync(() -> self.reviveAndContinue(), () -> self.enableReviveCountdown());
    }

    /**
     * Closes the x2 prompt and the in-panel double button, and shows the bottom row, before trying
     * the ad; every branch below then runs showPlayButton, which depends on that row being
     * visible. With an active ad manager the result arrives through a StateObserver: when gained
     * is true the session value is paid out through collectCoins, and the play effect runs either
     * way.
     */
    private void watchDoubleCoinAd() {
        doubleCoinGroup.setVisible(false);
        GAction.ScaleTo(popupGroup, 0, 0, 0.05f, Easing.linear, null);
        bottomButtonsGroup.setVisible(true);
        pulsing = false;
        shrinking = true;
        expanding = false;
        if (GameApp.adManager.isActive()) {
            try {
                GameApp.adManager.addListener(new StateObserver() {
                    @Override
                    public void onUpdate(boolean gained) {
                        if (gained) {
                            TrackEventController.trackVideo_Reward("x2Coin");
                            ResultPopup.this.collectCoins(GameManager.instance.getSessionValue());
                        }
                        showPlayButton();
                    }
                });
            } catch (Exception e) {
                // The same no-ads notice as the inactive case, shown at once instead of after 0.5
                // s.
                GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
                showPlayButton();
            }
        } else {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
                }
            }, 0.5f);
            showPlayButton();
        }
    }

    /**
     * Decides the coin revive offer from reviveFlag. Before any coin revive, the coin button is
     * shown, and it gets its slide effect only when LevelMapScreen.current exists and reports a
     * count of at least 5. Once reviveFlag is set, the button is hidden and the popup goes to
     * Popup.showLater.
     */
    final void checkReviveState() {
        if (!isReviveFlag()) {
            reviveCoinGroup.setVisible(true);
            LevelMapScreen levelMap = LevelMapScreen.current;
            if (levelMap != null && levelMap.getCurrentCount() >= 5) {
                Popup.transitionLater(reviveCoinImage, ShopItem.reviveSlide);
            }
        } else {
            reviveCoinGroup.setVisible(false);
            Popup.showLater(this);
        }
    }

    @Override
    public void onInit() {
    }

    /**
     * All widgets are built here, not in the constructor. resetState needs the panel groups and
     * the coin particle, so it must run after buildResultPanel. Building the x2 prompt second puts
     * it above the panel in draw order. resetState then leaves the popup collapsed and closed
     * through hidePanel.
     */
    @Override
    public void onDismiss() {
        showDim();
        buildResultPanel();
        buildDoubleCoinPopup();
        resetState();
    }

    @Override
    public void onShow() {
    }

    public boolean isReviveFlag() {
        return reviveFlag;
    }

    public void setReviveFlag(boolean value) {
        reviveFlag = value;
    }

    /**
     * Plays the coin pop. coinGroup scales to 1 over 0.5 s, holds for 1 s through Timer, then
     * scales back to 0 over 0.5 s; only then is amount added through GameManager.addScore and the
     * particle stopped, about 2 s after the call. Each completion action clears the actor's
     * actions first, because returning false would otherwise keep it running every frame.
     */
    public void collectCoins(int amount) {
        coinGainLabel.setText("+" + amount);
        coinParticle.start(true);
        AudioManager.instance.play("coin_collect");
        GAction.ScaleTo(coinGroup, 1.0f, 1.0f, 0.5f, Easing.linear, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GAction.ScaleTo(coinGroup, 0, 0, 0.5f, Easing.linear, new Action() {
                            @Override
                            public boolean act(float delta) {
                                actor.clearActions();
                                GameManager.instance.addScore(amount);
                                coinParticle.start(false);
                                return false;
                            }
                        });
                    }
                }, 1);
                return false;
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A tap on the overlay during the revive countdown takes one second off it
        if (fireworkTrigger) {
            if (reviveAvailable) {
                if (countdown > 0) {
                    countdown -= 1;
                }
            }
            fireworkTrigger = false;
        }
        // Expiry is handled on the first frame that countdown is no longer positive. Clearing
        // reviveAvailable there makes that block run only once.
        if (reviveAvailable) {
            if (countdown > 0) {
                countdown -= delta;
                // Ticks when the whole-second part drops by exactly one from the last tick.
                // Example: lastCountdownSecond 5 and countdown 5.0, minus a 0.016 s frame, gives
                // 4.984; (int) 4 equals 5 minus 1, so Ting plays and 4 is stored.
                if ((int) countdown == lastCountdownSecond - 1) {
                    lastCountdownSecond = (int) countdown;
                    AudioManager.instance.play("Ting");
                }
                countdownLabel.setText("" + (int) countdown);
            } else {
                // Expiry: reports the failure, replaces the boss music with the game-over sound,
                // removes both revive buttons, and shows the bottom row with replay and home,
                // since the lose branch hid play, before the replay effect runs.
                GameManager.instance.reportFail();
                AudioManager.instance.stop("BossBattle");
                Scene.ScaleSmooth(panelGroup, 1, 0.1f);
                AudioManager.instance.play("gameover");
                reviveAvailable = false;
                pulsing = false;
                countdownLabel.setText("");
                reviveCoinGroup.setVisible(false);
                reviveGroup.setVisible(false);
                bottomButtonsGroup.setVisible(true);
                Scene.ScaleSmooth(losePanelGroup, 1, 0.1f);
                showReplayButton();
            }
        }
        if (fireworksActive) {
            if (fireworkTimer > 0) {
                fireworkTimer -= delta;
            } else {
                // The bounds passed are 20% and 80% of the popup's width and height, for example
                // 144 and 576 on a popup 720 wide.
                float randX = GDX.RandomFloat(getWidth() * 0.2f, getWidth() * 0.8f);
                float randY = GDX.RandomFloat(getHeight() * 0.2f, getHeight() * 0.8f);
                spawnFirework(new Vector2(randX, randY), 1);
                AudioManager.instance.playRandom(1, 6, "firework_");
                fireworkTimer = 0.8f;
            }
        }
        // Pulse loop: the scale moves at 0.5 per second between 0.85 and 1.0, so each half-swing
        // takes 0.15 / 0.5 = 0.3 s and a full cycle about 0.6 s. At each end the scale is clamped
        // and the direction flipped, and the expanding block can start in the same frame the
        // shrink ends.
        if (pulsing && activeGroup != null) {
            if (shrinking) {
                if (activeGroup.getScaleX() > 0.85f) {
                    float newScale = activeGroup.getScaleX() - delta * 0.5f;
                    activeGroup.setScale(newScale);
                } else {
                    shrinking = false;
                    activeGroup.setScale(0.85f);
                    expanding = true;
                }
            }
            if (expanding) {
                if (activeGroup.getScaleX() < 1) {
                    float newScale = activeGroup.getScaleX() + delta * 0.5f;
                    activeGroup.setScale(newScale);
                } else {
                    expanding = false;
                    activeGroup.setScale(1);
                    shrinking = true;
                }
            }
        }
    }

    /**
     * Returns the popup to idle: pulse off, revive offer off, HUD overlay hidden, panel collapsed
     * and closed through hidePanel, and countdown back to 5. showResult overwrites countdown from
     * getBonusThreshold before the next lose offer.
     */
    public void resetState() {
        pulsing = false;
        shrinking = true;
        expanding = false;
        reviveAvailable = false;
        GameplayHud.instance.setOverlayVisible(false);
        hidePanel();
        AudioManager.instance.play("Revice");
        countdown = 5;
        reviveAvailable = false;
    }

    /**
     * Does its work in two parts. At once, it stops panel animations, particles, fireworks and end
     * sounds and turns the WinLose ad setting off. After the 0.1 s collapse, it resets every star,
     * hides all result layers, returns victoryGroup to its start above the panel, then detaches
     * and closes, which is why showResult reattaches before opening.
     */
    public void hidePanel() {
        // Clearing these first keeps an unfinished bounce or banner slide from showResult from
        // running its later steps after the panel collapses.
        panelGroup.clearActions();
        losePanelGroup.clearActions();
        victoryGroup.clearActions();
        ShopItem.reset();
        GameOverlay.instance.setPendingTarget(false, null);
        coinParticle.start(false);
        fireworksActive = false;
        overlayImage.setVisible(false);
        AudioManager.instance.stop("gameover");
        AudioManager.instance.stop("gamewin");
        GAction.ScaleTo(panelGroup, 0, 0, 0.1f, Easing.linear, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                for (int i = 0; i < stars.size(); i++) {
                    stars.get(i).animateStar(false, 0);
                }
                winPanelGroup.setVisible(false);
                losePanelRoot.setVisible(false);
                reviveCoinGroup.setVisible(false);
                reviveGroup.setVisible(false);
                bottomButtonsGroup.setVisible(false);
                victoryGroup.setPosition(winPanelGroup.getWidth() / 2f, getHeight(), 4);
                starGroup.setVisible(false);
                ResultPopup.this.detach();
                ResultPopup.this.close();
                return false;
            }
        });
        GameApp.instance.setAdEnabled("WinLose", false);
    }

    /**
     * Spawns the particle named Fireworks plus sprl at pos inside this popup; the calls in this
     * class use 1 for random or corner spots and 4 for the centre burst.
     */
    public void spawnFirework(Vector2 pos, int sprl) {
        GameManager.instance.spawnParticle("Fireworks" + sprl, pos, false, false, 2, true, this);
    }

    /**
     * Opens the x2 prompt: scales popupGroup to 1, makes watchGroup the pulsing group, refreshes
     * the localized texts and the coin total from the session value, then runs the watch button
     * effect if the tier gate allows.
     */
    public void showDoubleCoinPopup() {
        GAction.ScaleTo(popupGroup, 1, 1, 0.05f, Easing.linear, null);
        pulsing = true;
        activeGroup = watchGroup;
        shrinking = true;
        expanding = false;
        receivedLabel.setText(Language.instance.GetLang("Recievedx2"));
        watchLabel.setText(Language.instance.GetLang("Watch"));
        skipLabel.setText(Language.instance.GetLang("Skip"));
        coinCountLabel.setText(GameManager.instance.getSessionValue() + "");
        UI.SetText(receivedLabel, receivedLabel.getText().toString(), 0.8f, true);
        showWatchDoubleButton();
    }

    /**
     * Entry point for a finished level. result 1 takes the win branch and result 2 the lose
     * branch. Any other value skips both layout branches but still opens the popup, and after the
     * bounce it falls into the lose-side revive setup.
     */
    public void showResult(int result, int stage, int starCount, int score) {
        fireworkCount = starCount;
        stageNumber = stage;
        bestScore = score;
        panelGroup.clearActions();
        clearActions();
        reattach();
        coinParticle.start(false);
        doubleCoinGroup.setVisible(false);
        reviveGroup.setVisible(false);
        scoreLabel.setText(Language.instance.GetLang("MYSCORE") + " :");
        bestScoreLabel.setText(Language.instance.GetLang("BESTSCORE") + " :");
        scoreValueLabel.setText(" " + GDX.coolNumberFormat(score));
        UI.SetText(scoreValueLabel, scoreValueLabel.getText().toString(), 0.6f, true);
        // The best score is read before updateScore records this run's score, so the label shows
        // the best from before this run.
        bestScoreValueLabel.setText(" " + GDX.coolNumberFormat(GameProgress.instance.getScore()));
        UI.SetText(bestScoreValueLabel, bestScoreValueLabel.getText().toString(), 0.6f, true);
        GameProgress.instance.updateScore(score);
        // Win layout: the bottom row stays hidden until the star and firework sequence reveals it,
        // the score panel and play button are shown, and a banner ad follows after 1 s.
        if (result == 1) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.instance.showBannerAd();
                }
            }, 1.0f);
            // Shows the session value, the same amount that collectCoins pays out after a
            // successful x2 ad.
            doubleCoinPriceLabel.setText(GameManager.instance.getSessionValue() + "");
            bottomButtonsGroup.setX(0);
            bottomButtonsGroup.setVisible(false);
            scorePanelGroup.setVisible(true);
            reviveCoinGroup.setVisible(false);
            reviveGroup.setVisible(false);
            playGroup.setVisible(true);
            losePanelRoot.setVisible(false);
            winPanelGroup.setVisible(true);
            ShopScreen.instance.refreshFreeItems();
        } else if (result == 2) {
            GameApp.instance.showBannerAd();
            overlayImage.setVisible(true);
            String stageName = "1-1";
            if (GameManager.instance != null) {
                stageName = stageNumber + "";
            }
            stageLabel.setText(Language.instance.GetLang("Stage") + " " + stageName);
            countdown = GameManager.instance.getBonusThreshold();
            lastCountdownSecond = (int) countdown;
            countdownLabel.setText("" + (int) countdown);
            bottomButtonsGroup.setX(70.0f);
            bottomButtonsGroup.setVisible(false);
            scorePanelGroup.setVisible(false);
            playGroup.setVisible(false);
            reviveCoinGroup.setVisible(false);
            losePanelRoot.setVisible(true);
            winPanelGroup.setVisible(false);
        }
        open();
        // Bounce chain: each 0.1 s step starts the next from its completion action, going to 1.2,
        // 0.9, 1.1 and then 1.0, so the branch-specific reveal begins about 0.4 s after open.
        GAction.ScaleTo(panelGroup, 1.2f, 1.2f, 0.1f, Easing.linear, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                GAction.ScaleTo(panelGroup, 0.9f, 0.9f, 0.1f, Easing.linear, new Action() {
                    @Override
                    public boolean act(float delta) {
                        actor.clearActions();
                        GAction.ScaleTo(panelGroup, 1.1f, 1.1f, 0.1f, Easing.linear, new Action() {
                            @Override
                            public boolean act(float delta) {
                                actor.clearActions();
                                GAction.ScaleTo(panelGroup, 1.0f, 1.0f, 0.1f, Easing.linear, new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        actor.clearActions();
                                        if (result == 1) {
                                            // Slides the banner down from its start above the
                                            // panel to 50 units over the panel top in 0.4 s, then
                                            // lights the stars and schedules the fireworks.
                                            GAction.MoveTo(victoryGroup, winPanelGroup.getWidth() / 2f, panelGroup.getHeight() + 50.0f, 2, 0.4f, Easing.linear, new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    actor.clearActions();
                                                    Scene.ScaleSmooth(victoryGroup, 1.3f, 0.1f);
                                                    starGroup.setVisible(true);
                                                    // With no stars, no per-star bursts are scheduled,
                                                    // so the reveal tied to the last burst would never
                                                    // run; the centre burst, continuous fireworks and
                                                    // button reveal happen here instead.
                                                    if (fireworkCount <= 0) {
                                                        spawnFirework(new Vector2(getWidth() / 2f, getHeight() / 2f), 4);
                                                        fireworkTimer = 0.5f;
                                                        fireworksActive = true;
                                                        if (GameApp.adManager.isActive()) {
                                                            doubleCoinGroup.setVisible(true);
                                                            showDoubleCoinPopup();
                                                            showWatchDoubleButton();
                                                        } else {
                                                            bottomButtonsGroup.setVisible(true);
                                                            doubleCoinGroup.setVisible(false);
                                                            reviveGroup.setVisible(false);
                                                            showPlayButton();
                                                        }
                                                    }
                                                    // Lit stars animate in at 0.7 s steps, and each pass
                                                    // of this loop also schedules the outer firework
                                                    // task at fireworkCount times 0.8 s. Example with 3
                                                    // stars: stars at 0, 0.7 and 1.4 s, the outer task
                                                    // at 2.4 s, and its bursts at 3.4, 4.4 and 5.4 s.
                                                    for (int i = 0; i < stars.size(); i++) {
                                                        if (i < fireworkCount) {
                                                            stars.get(i).animateStar(true, i);
                                                        }
                                                        Timer.schedule(new Timer.Task() {
                                                            @Override
                                                            public void run() {
                                                                spawnFirework(new Vector2(getWidth() / 2f, getHeight() / 2f), 4);
                                                                AudioManager.instance.playRandom(1, 6, "firework_");
                                                                // Burst i runs i + 1 seconds after the outer task.
                                                                // Indexes 0, 1 and 2 pick the upper-left,
                                                                // upper-right and centre spots, indexes above 2 play
                                                                // only the sound, and only the last index reveals
                                                                // the prompt or the row and arms continuous
                                                                // fireworks.
                                                                for (int i = 0; i < fireworkCount; i++) {
                                                                    final int currentIndex = i;
                                                                    Timer.schedule(new Timer.Task() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (currentIndex == 0) {
                                                                                spawnFirework(new Vector2(getWidth() * 0.2f, getHeight() * 0.8f), 1);
                                                                            }
                                                                            if (currentIndex == 1) {
                                                                                spawnFirework(new Vector2(getWidth() * 0.8f, getHeight() * 0.8f), 1);
                                                                            }
                                                                            if (currentIndex == 2) {
                                                                                spawnFirework(new Vector2(getWidth() * 0.5f, getHeight() / 2f), 1);
                                                                            }
                                                                            if (currentIndex == fireworkCount - 1) {
                                                                                // With an active ad manager the x2 prompt opens;
                                                                                // otherwise the bottom row appears and the play
                                                                                // button gets its effect.
                                                                                if (GameApp.adManager.isActive()) {
                                                                                    doubleCoinGroup.setVisible(true);
                                                                                    showDoubleCoinPopup();
                                                                                    showWatchDoubleButton();
                                                                                } else {
                                                                                    bottomButtonsGroup.setVisible(true);
                                                                                    doubleCoinGroup.setVisible(false);
                                                                                    reviveGroup.setVisible(false);
                                                                                    showPlayButton();
                                                                                }
                                                                            }
                                                                            AudioManager.instance.playRandom(1, 6, "firework_");
                                                                            if (currentIndex == fireworkCount - 1) {
                                                                                fireworkTimer = 0.5f;
                                                                                fireworksActive = true;
                                                                            }
                                                                        }
                                                                    }, (i + 1) * 1.0f);
                                                                }
                                                            }
                                                        }, fireworkCount * 0.8f);
                                                    }
                                                    return false;
                                                }
                                            });
                                        } else {
                                            // Lose reveal: setting reviveAvailable starts the
                                            // countdown in act, and the ad revive button becomes
                                            // the pulsing group. checkReviveState runs before
                                            // showReviveButtons because the latter picks its
                                            // target from the buttons' current visibility.
                                            reviveAvailable = true;
                                            activeGroup = reviveGroup;
                                            pulsing = true;
                                            shrinking = true;
                                            expanding = false;
                                            activeGroup.setVisible(true);
                                            checkReviveState();
                                            showReviveButtons();
                                        }
                                        return false;
                                    }
                                });
                                return false;
                            }
                        });
                        return false;
                    }
                });
                return false;
            }
        });
        // The WinLose ad setting is turned on only past the reward tier; hidePanel turns it off
        // again.
        if (GameProgress.instance.getTotalLevelUnlock() >= GameManager.instance.getRewardTier()) {
            GameApp.instance.setAdEnabled("WinLose", true);
        }
        GameManager.checkSubscriptionState();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void open() {
        super.open();
    }

    /**
     * One star slot: a dim base image with a lit image on top whose scale and alpha animateStar
     * drives. As an inner class, each star holds a reference to its ResultPopup.
     */
    public class StarWidget extends GGroup {

        Image starOff;
        Image starOn;

        public StarWidget(final float x, final float y, final GGroup parent) {
            // Transform is on so that the rotation buildResultPanel sets on the star applies to
            // its child images.
            setTransform(true);
            parent.addActor(this);
            starOff = UI.NewImage(LoaderGDX.GetTexture("nostar2"), StarWidget.this);
            setSize(starOff.getWidth(), starOff.getHeight());
            // Left-aligned (8) at x and centred vertically at y, with its origin at the centre for
            // rotation.
            StarWidget.this.setPosition(x, y, 8);
            StarWidget.this.setOrigin(1);
            starOff.setPosition(0, 0);
            starOn = UI.NewImage(LoaderGDX.GetTexture("Star2"), StarWidget.this);
            starOn.setOrigin(1);
            // starOn starts at scale 0, and animateStar(false, 0) then puts it in the unlit state,
            // scale 5 and fully transparent, ready to shrink in.
            starOn.setScale(0);
            animateStar(false, 0);
        }

        /**
         * The sound name is Star_ plus the 1-based index, and the particle spawns at the top
         * centre of this star.
         */
        public void playStarEffect(int index) {
            AudioManager.instance.play("Star_" + index);
            GameManager.instance.spawnParticle("StarPoin", new Vector2(getWidth() / 2f, getHeight()), false, false, 1, true, this);
        }

        /**
         * Lit: after index times 0.7 s, scales starOn from its reset scale down to 1 in 0.3 s,
         * fades it in over 0.5 s, and plays sound and particle number index + 1; for example,
         * index 2 waits 1.4 s and plays Star_3. Unlit: applies the reset state at once, with no
         * delay.
         */
        public void animateStar(final boolean yes, final int index) {
            if (yes) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GAction.ScaleTo(starOn, 1.0f, 1.0f, 0.3f, Easing.linear, null);
                        GAction.FadeIn(starOn, 0.5f);
                        playStarEffect(index + 1);
                    }
                }, index * 0.7f);
            } else {
                starOn.setScale(5.0f);
                starOn.setColor(1, 1, 1, 0.0f);
            }
        }
    }
}
