/*
 * Shows the in-game pause panel as a popup and moves the game between paused and running. pause()
 * (reached from onShow() or saveProgress()) registers with GameOverlay, opens the popup, animates
 * the panel and turns on the "Pause" ad slot. resume() undoes each of those steps in reverse
 * spirit and closes the popup. dismiss(), the play button and the close button also stop the
 * GameManager timers after resuming. The panel offers shop, settings, home, replay and play
 * buttons, and its public closeButton is the actor Popup hands to PopupBridge while this menu is
 * the preferred popup.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import effects.GameManager;

import app.ads.GameApp;

public class PauseMenu extends Popup {
    /**
     * Set by every constructor call, so it refers to the most recently built menu; Popup.syncMusic
     * reads instance.closeButton from it.
     */
    public static PauseMenu instance;

    /**
     * Holds every visual of the menu; it is a direct child of this popup rather than of
     * contentGroup, and pause()/resume() scale it.
     */
    GGroup panel;
    Label titleLabel;
    public Image closeButton;

    /**
     * Checked only by the shop button's touchUp, where it makes the release do nothing.
     */
    boolean inputBlocked = false;
    /**
     * Backs the isActive()/setActive() overrides, so the setActive calls inside Popup.open() and
     * close() also write this flag.
     */
    private boolean paused = false;

    /**
     * super() sizes the popup, adds it to parent and runs onInit() before this body runs;
     * setDimAlpha only stores 0.7 here because the dim image is created later by showDim().
     */
    public PauseMenu(GGroup parent, float width, float height) {
        super(parent, width, height);
        instance = this;
        setDimAlpha(0.7f);
        buildUi();
    }

    @Override
    public void onDismiss() {
        // The dim image is created or kept here before resume() hides the popup.
        showDim();
        resume();
    }

    @Override
    public boolean isActive() {
        return paused;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void setActive(boolean active) {
        paused = active;
    }

    /**
     * The same resume-then-stopTimers sequence the play button runs, here without its panel sound
     * call.
     */
    public void dismiss() {
        resume();
        GameManager.instance.stopTimers();
    }

    public void resume() {
        // Undoes the addObserver made in pause(), so the overlay stops notifying this menu while
        // it is hidden.
        GameOverlay.instance.removeObserver(this);
        paused = false;
        // Same call as in pause() except the second argument, 0 here against 1 there.
        ClickEvent.ScaleSmooth(panel, 1.0f, 0.0f, 0.1f);
        // close() clears the active flag (paused again), hides the popup and drops it from Popup's
        // stack at once.
        close();
        GameApp.instance.setAdEnabled("Pause", false);
    }

    /** The name the game manager calls pause by when a round ends in a pause. */
    public void saveProgress() { pause(); }

    public void pause() {
        // Registers first so the overlay already sees this menu when open() makes it visible.
        GameOverlay.instance.addObserver(this);
        paused = true;
        // open() sets paused true again through setActive, shows the popup and adds it to Popup's
        // stack only after Popup.showDelay.
        open();
        ClickEvent.ScaleSmooth(panel, 1.0f, 1.0f, 0.1f);
        GameApp.instance.setAdEnabled("Pause", true);
    }

    /**
     * Align value 1 is libGDX's center: each setPosition(x, y, 1) places the actor's center at (x,
     * y), and setOrigin(1) makes scaling happen about the center.
     */
    void buildUi() {
        addActor(panel = new GGroup());
        Actor bg = UI.NewImage(LoaderGDX.GetTexture("SmallPopup"), panel);
        panel.setSize(bg.getWidth(), bg.getHeight());
        panel.setPosition(getWidth() / 2, getHeight() / 2, 1);
        panel.setOrigin(1);
        bg.setPosition(0, 0);

        GGroup bannerGroup = new GGroup();
        panel.addActor(bannerGroup);
        Actor banner = UI.NewImage(LoaderGDX.GetTexture("Banner_cam"), bannerGroup);
        bannerGroup.setSize(banner.getWidth(), banner.getHeight());
        // Centering the banner on the panel's top edge leaves half of it sticking out above the
        // panel.
        bannerGroup.setPosition(panel.getWidth() / 2, panel.getHeight(), 1);
        banner.setPosition(0, 0);

        titleLabel = UI.NewLabel("PAUSE", true, Color.WHITE, 1.0f,
            bannerGroup.getWidth() / 2, bannerGroup.getHeight() / 2, 1,
            bannerGroup.getWidth(), bannerGroup.getHeight(), bannerGroup);

        GGroup shopGroup = new GGroup();
        panel.addActor(shopGroup);
        Actor shopImg = UI.NewImage(LoaderGDX.GetTexture("box_shop"), shopGroup);
        shopGroup.setSize(shopImg.getWidth(), shopImg.getHeight());
        // Buttons sit on two rows relative to the panel's top: for a panel W wide and H high, shop
        // and settings are centered at W/2-70 and W/2+70 at H-135, and home, replay and play at
        // W/2-125, W/2 and W/2+125 at H-310.
        shopGroup.setPosition(panel.getWidth() / 2 - 70, panel.getHeight() - 135, 1);
        shopGroup.setOrigin(1);
        shopImg.setPosition(0, 0);
        shopGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(shopGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (inputBlocked) return;
                GameManager.instance.openScreen(null);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup replayGroup = new GGroup();
        panel.addActor(replayGroup);
        Actor replayImg = UI.NewImage(LoaderGDX.GetTexture("box_replay"), replayGroup);
        replayGroup.setSize(replayImg.getWidth(), replayImg.getHeight());
        replayGroup.setPosition(panel.getWidth() / 2, panel.getHeight() - 310, 1);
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
                GameOverlay.instance.showPopup(2);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup homeGroup = new GGroup();
        panel.addActor(homeGroup);
        Actor homeImg = UI.NewImage(LoaderGDX.GetTexture("box_home"), homeGroup);
        homeGroup.setSize(homeImg.getWidth(), homeImg.getHeight());
        homeGroup.setPosition(panel.getWidth() / 2 - 125, panel.getHeight() - 310, 1);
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

        GGroup playGroup = new GGroup();
        panel.addActor(playGroup);
        Actor playImg = UI.NewImage(LoaderGDX.GetTexture("box_play"), playGroup);
        playGroup.setSize(playImg.getWidth(), playImg.getHeight());
        playGroup.setPosition(panel.getWidth() / 2 + 125, panel.getHeight() - 310, 1);
        playGroup.setOrigin(1);
        playImg.setPosition(0, 0);
        playGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(playGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The same sequence as the close button: panel sound, then resume(), then stopping
                // the GameManager timers.
                GameManager.instance.setPanelAnimated(true, "sf_popup_hide");
                resume();
                GameManager.instance.stopTimers();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup settingGroup = new GGroup();
        panel.addActor(settingGroup);
        Actor settingImg = UI.NewImage(LoaderGDX.GetTexture("bt_SettingPause"), settingGroup);
        // Unlike the other buttons, this group is not sized from its image; the image is centered
        // on whatever size the group has.
        settingGroup.setPosition(panel.getWidth() / 2 + 70, panel.getHeight() - 135, 1);
        settingGroup.setOrigin(1);
        settingImg.setPosition(settingGroup.getWidth() / 2, settingGroup.getHeight() / 2, 1);
        settingGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(settingGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SettingPopup.instance.setMode(1);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Centered 10 in from the panel's right edge and 50 below its top.
        closeButton = UI.NewImage(LoaderGDX.GetTexture("bt_x"), panel.getWidth() - 10, panel.getHeight() - 50, 1, panel);
        closeButton.setOrigin(1);
        // The press animation and the dismiss action live in two separate listeners on the same
        // actor.
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(closeButton, 1.0f, 1.0f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        closeButton.addListener(new ClickEvent() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameManager.instance.setPanelAnimated(true, "sf_popup_hide");
                dismiss();
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void onShow() {
        pause();
    }
}
