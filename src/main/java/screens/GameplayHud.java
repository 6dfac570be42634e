/*
 * Builds and runs the in-game HUD. It holds touch controls for left, right, up, down, fire and
 * pause, a score, time, map and money table, hearts, stars, a health bar, cutscene bars with
 * subtitles, a warning screen and short floating popups. Nothing is built until onDismiss calls
 * buildHud, which runs the builders in a fixed order because later builders read actors made by
 * earlier ones. Touch listeners turn presses into integer codes sent through sendKey to
 * GameManager.instance.onInput, and start or stop sounds through game.playSound. The held, locked
 * and hover flags, visibleFlag, starCount and the hearts and stars lists are shared between the
 * listeners and the public setters.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import widgets.TexturedProgressBar;

import effects.GameManager;
import app.hud.HudPanel;

import math.Easing;
import com.badlogic.gdx.math.Vector2;

import app.prefs.GameProgress;

import tutorial.TutorialManager;

import java.util.ArrayList;

/**
 * The constructor stores the newest instance in the static field, and pauseGame checks that field.
 */
public class GameplayHud extends Popup {
    public Image jumpImage, jumpPressImage;
    public Image nextButton;
    /**
     * Built once by buildCoinPopup and shown by showCoinPopup, which keeps it hidden again after
     * its three-second run.
     */
    public GGroup coinPopup;
    public Image timeIcon;

    /**
     * The label text is updated before the visibility check, so a call made while the popup is
     * running changes the number without restarting the animation. For example, delta 5 gives
     * "+5", -3 gives "-3" and 0 gives "0". A fresh run pops the heart in over 0.4 s, drifts it
     * above the top edge from 0.5 s, and hides it at 3 s.
     */
    public void showScoreDelta(int delta) {
        heartDeltaLabel.setText((delta > 0 ? "+" : "") + delta);
        if (heartPopup.isVisible()) return;
        heartPopup.clearActions();
        // Scale and position are reset because a previous run ended at scale 1 and at 1.1 times
        // the height, off the top of the screen.
        heartPopup.setScale(0);
        heartPopup.setVisible(true);
        heartPopup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        ClickEvent.ScaleSmooth(heartPopup, 1, 1.f, 0.4f);
        // These libGDX Timer tasks are not actor actions, so clearActions on a later run does not
        // cancel them.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GAction.MoveTo(heartPopup, getWidth() / 2, getHeight() * 1.1f, Align.center, 2.5f, Easing.standard, null);
            }
        }, 0.5f);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                heartPopup.setVisible(false);
            }
        }, 3.f);
    }

    /**
     * position is a fraction of the stage size. On a 1280×720 stage, (0.5, 0.25) maps to (640,
     * 180). The label rises 50 units over 0.5 s, and the completion action then removes it, so
     * each call leaves no label behind.
     */
    public void showFloatingText(String text, Vector2 position, Color color) {
        Vector2 point = new Vector2(getStage().getWidth() * position.x,
                getStage().getHeight() * position.y);
        Label textLabel = UI.NewLabel(text + "", color, 0.7f, point.x, point.y, Align.center, this);
        GAction.MoveTo(textLabel, point.x, point.y + 50, Align.center, 0.5f, Easing.standard, new Action() {
            @Override
            public boolean act(float delta) {
                // Clears the actions of the actor the completion action is attached to before the
                // label is taken off the stage.
                actor.clearActions();
                textLabel.remove();
                return false;
            }
        });
    }

    /**
     * The popup is first given a placeholder 50×50 size so the heart image has something to anchor
     * to. It is then resized to the image and centred again with its final size. It ends hidden at
     * scale 0, which is the state showScoreDelta expects before a fresh run.
     */
    void buildHeartPopup(){

        // Assigns plusLabel, replacing the label buildScoreRow created earlier in buildHud.
        plusLabel = UI.NewLabel("+", Color.GREEN, 1.6f, getWidth() / 2, getHeight() / 2, Align.center, this);
        plusLabel.setVisible(false);
        heartPopup = new GGroup();
        hudRoot.addActor(heartPopup);
        heartPopup.setSize(50, 50);
        heartPopup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        Image heartPopupBg = UI.NewImage(LoaderGDX.getRegion("Heart_Full"), heartPopup.getWidth(), heartPopup.getHeight() / 2, Align.center, heartPopup);
        heartPopup.setSize(heartPopupBg.getWidth(), heartPopupBg.getHeight());
        heartPopup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        heartPopupBg.setPosition(0, 0);
        // The delta text is right-aligned 15 units left of the heart's own left edge, a little
        // above its vertical middle.
        heartDeltaLabel = UI.NewLabel("-", Color.WHITE, 0.8f, -15, heartPopup.getHeight() * 0.55f, Align.right, heartPopup.getWidth(), heartPopup.getHeight(), heartPopup);
        heartDeltaLabel.setAlignment(Align.center);
        // Uses a centred origin so the scale animations grow from the middle of the heart, not
        // from its corner.
        heartPopup.setOrigin(Align.center);
        heartPopup.setScale(0);
        heartPopup.setVisible(false);
    }

    public Image rightPressImage;
    public Image leftPressImage;
    /**
     * Acts only when the visibility actually changes, so repeated calls with the same value do not
     * move anything. When jump is shown, upGroup is lifted so its bottom sits on top of jumpGroup
     * (at 720 high, jumpGroup is 144 high, so upGroup starts at y 144), and the up button drops to
     * 10% of upGroup's height. When jump is hidden, upGroup goes back to the bottom and the button
     * sits at 15%.
     */
    public void setJumpVisible(boolean visible) {
        if (visible && !jumpGroup.isVisible()) {
            jumpGroup.setVisible(true);
            jumpGroup.setTouchable(Touchable.enabled);
            upGroup.setPosition(getWidth(), jumpGroup.getHeight(), Align.bottomRight);
            upButtonGroup.setPosition(upGroup.getWidth() / 2, upGroup.getHeight() * 0.1f, Align.bottom);
        } else if (jumpGroup.isVisible() && !visible) {
            jumpGroup.setVisible(false);
            jumpGroup.setTouchable(Touchable.disabled);
            upGroup.setPosition(getWidth(), getHeight() * 0.0f, Align.bottomRight);
            upButtonGroup.setPosition(upGroup.getWidth() / 2, upGroup.getHeight() * 0.15f, Align.bottom);
        }
    }

    /**
     * Besides the health bar, this builds the cutscene bars, the subtitle strip, the next button
     * and the warning screen. All of them are children of the popup itself, not of hudRoot, so
     * setHudVisible's root flag does not hide them.
     */
    void buildHealthBar() {
        healthGroup = new GGroup();
        addActor(healthGroup);
        Image healthBackBg = UI.NewImage(LoaderGDX.GetTexture("BorderBar"), healthGroup);
        healthGroup.setSize(healthBackBg.getWidth(), healthBackBg.getHeight());
        // Centred horizontally, with the top edge at 88% of the screen height.
        healthGroup.setPosition(getWidth() / 2, getHeight() * 0.88f, Align.top);
        healthGroup.setOrigin(Align.center);
        // The 539×51 fill bar is inset 5 units inside the border image, and starts empty and
        // hidden.
        healthBar = new TexturedProgressBar(539, 51, "BorderBar", "FillBar", healthGroup);
        healthBar.setPosition(5, 5);
        healthGroup.setTouchable(Touchable.disabled);
        healthBackBg.setPosition(0, 0);
        healthBar.setValue(0.0f);
        healthGroup.setVisible(false);

        // Both VideoBG images start with zero height. cutsceneTop sits on the bottom edge with a
        // bottom origin, and cutsceneBottom sits on the top edge with a top origin, so raising
        // scaleY grows each bar inward from its own screen edge.
        cutsceneGroup = new GGroup();
        addActor(cutsceneGroup);
        cutsceneGroup.setSize(getWidth(), getHeight());
        cutsceneTop = UI.NewImage(LoaderGDX.GetTexture("VideoBG"), cutsceneGroup);
        cutsceneTop.setPosition(0, 0);
        cutsceneTop.setOrigin(Align.bottom);
        cutsceneTop.setScaleY(0);
        cutsceneBottom = UI.NewImage(LoaderGDX.GetTexture("VideoBG"), cutsceneGroup);
        cutsceneBottom.setPosition(0, getHeight(), Align.topLeft);
        cutsceneBottom.setOrigin(Align.top);
        cutsceneBottom.setScaleY(0);
        cutsceneGroup.setVisible(false);
        // subtitleGroup must already exist; buildHud creates it before this runs. Parenting it
        // here makes it show and hide together with the cutscene bars.
        cutsceneGroup.addActor(subtitleGroup);
        float h = 168;
        subtitleGroup.setSize(getWidth(), h);
        // The subtitle label is 400 units narrower than the strip and shifted 50 left of centre,
        // which keeps the text clear of the next button placed 200 units from the right edge.
        subtitleLabel = UI.NewLabel("", Color.WHITE, 0.8f, subtitleGroup.getWidth() / 2 - 50, subtitleGroup.getHeight() / 2, Align.center, subtitleGroup.getWidth() - 400, subtitleGroup.getHeight(), subtitleGroup);
        nextButton = UI.NewImage(LoaderGDX.GetTexture("btNext"), cutsceneGroup);
        nextButton.setPosition(cutsceneGroup.getWidth() - 200, subtitleGroup.getHeight() / 2, Align.left);
        nextButton.setOrigin(Align.center);

        // touchDown returns true to claim the touch, which is what makes the matching touchUp
        // arrive. touchUp is where the game manager's effects are cleared.
        nextButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(nextButton, 1, 0, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameManager.instance.clearEffects();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        nextButton.setVisible(false);

        // A full-screen Warning image with centred text, hidden here.
        warningGroup = new GGroup();
        addActor(warningGroup);
        warningBg = UI.NewImage(LoaderGDX.GetTexture("Warning"), warningGroup);
        warningBg.setSize(getWidth(), getHeight());
        warningBg.setPosition(0, 0);
        warningText = UI.NewImage(LoaderGDX.GetTexture("WarningText"), warningGroup);
        warningText.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        warningGroup.setVisible(false);


    }

    /**
     * The group starts at 0×0, so the coin's first placement has nothing to anchor to. After the
     * coin is enlarged to 1.5 times its size, the group takes the coin's size and the coin is
     * moved back to (0, 0). The fixed "-10" label is right-aligned 10 units left of the coin.
     */
    void buildCoinPopup(){
        coinPopup = new GGroup();
        addActor(coinPopup);
        Image px = UI.NewImage(LoaderGDX.getRegion("coin_1"), coinPopup.getWidth(), coinPopup.getHeight() / 2, Align.left, coinPopup);
        px.setSize(px.getWidth() * 1.5f, px.getHeight() * 1.5f);
        px.setPosition(coinPopup.getWidth(), coinPopup.getHeight() / 2, Align.left);
        coinPopup.setSize(px.getWidth(), px.getHeight());
        px.setPosition(0, 0);

        UI.NewLabel("-10", Color.WHITE, 0.8f, -10, coinPopup.getHeight() / 2, Align.right, coinPopup);
        coinPopup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        coinPopup.setOrigin(Align.center);
        coinPopup.setVisible(false);

    }

    /**
     * Runs the base tick first, then shows k in the money label through GDX.coolNumberFormat.
     * buildHud calls this once with the saved money.
     */
    @Override
    public void onTick(int k) {
        super.onTick(k);
        moneyLabel.setText(GDX.coolNumberFormat(k));
    }

    /**
     * Filled once by buildHearts, and read by index in setHeartsFill.
     */
    public ArrayList<HeartWidget> hearts;
    /**
     * An empty-heart image lies under a full-heart image. The full image starts hidden at scale 0,
     * so that filling it can pop it in.
     */
    public class HeartWidget extends GGroup {
        Image fullHeart;
        Image emptyHeart;

        /**
         * t is the heart's index, y its vertical centre inside heartGroup, and n the total count.
         * Spacing is 1% of the parent width when n is 4, and 2.5% otherwise. For example, with a
         * parent 1280 wide, n = 3 and hearts 60 wide, heart 2 starts at x = 60·2 + 2·32 = 184.
         */
        public HeartWidget(int t, float y, int n, GGroup heartGroup, GGroup parent) {
            heartGroup.addActor(this);
            emptyHeart = UI.NewImage(LoaderGDX.GetTexture("Heart_Empty"), this);
            setSize(emptyHeart.getWidth(), emptyHeart.getHeight());
            float space = 0;
            if (n == 4) {
                space = parent.getWidth() * 0.01f;
            } else {
                space = parent.getWidth() * 0.025f;
            }
            setPosition(getWidth() * t + t * space, y, Align.left);
            setOrigin(Align.center);
            emptyHeart.setPosition(0, 0);
            fullHeart = UI.NewImage(LoaderGDX.GetTexture("Heart_Full"), this);
            fullHeart.setOrigin(Align.center);
            fullHeart.setVisible(false);
            fullHeart.setScale(0);
        }

        public void setFull(boolean full, boolean animate, boolean fast) {
            // Also refills when the full image is visible but not fully opaque, which is how it
            // looks partway through the fade-out. Alpha is restored to 1 so the heart does not pop
            // in faded.
            if (full && (!fullHeart.isVisible() || fullHeart.getColor().a != 1)) {
                fullHeart.clearActions();
                fullHeart.setScale(0);
                emptyHeart.setVisible(false);
                fullHeart.setColor(fullHeart.getColor().r, fullHeart.getColor().g, fullHeart.getColor().b, 1);
                fullHeart.setVisible(true);
                GDX.ScaleSmooth(fullHeart, 1.4f, 1.f, 0.4f);
            } else if (!full && fullHeart.isVisible() && fullHeart.getScaleX() >= 1) {
                if (!animate) {
                    emptyHeart.setVisible(true);
                    fullHeart.setVisible(false);
                } else {
                    // The heart grows to 1.7 times its size while fading over about 0.4 s, then
                    // the completion action swaps in the empty image.
                    GAction.ScaleTo(fullHeart, 1.7f, 1.7f, 0.4f, Easing.standard, null);
                    GAction.FadeOut(fullHeart, 0.41f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            emptyHeart.setVisible(true);
                            fullHeart.setVisible(false);
                            return true;
                        }
                    });
                }
            }
        }

    }

    /**
     * starCount can go above 3 through addStars, and setStarsFilled caps the display at the list
     * size.
     */
    public ArrayList<StarWidget> stars;
    public int starCount = 0;

    public class StarWidget extends GGroup {

        Image starFull;
        Image starEmpty;

        /**
         * The n-th star is placed at x = width·n + 20 + 20·n. For example, a star 60 wide with n =
         * 1 starts at 100.
         */
        public StarWidget(float n, float y, GGroup starsGroup) {
            starsGroup.addActor(this);
            starEmpty = UI.NewImage(LoaderGDX.GetTexture("star_empty_gp"), this);
            setSize(starEmpty.getWidth(), starEmpty.getHeight());
            setPosition(getWidth() * n + 20 + n * 20, y, Align.left);
            starEmpty.setPosition(0, 0);
            starFull = UI.NewImage(LoaderGDX.GetTexture("star_gp"), this);
            starFull.setOrigin(Align.center);
            starFull.setVisible(false);
        }

        /**
         * Filling replays the pop animation on every call, even when the star is already full.
         */
        public void setFilled(boolean b) {
            if (b) {
                starEmpty.setVisible(false);
                starFull.setVisible(true);
                ClickEvent.ScaleSmooth(starFull, 1.2f, 1, 0.4f);
            } else {
                starEmpty.setVisible(true);
                starFull.setVisible(false);
            }
        }
    }

    float leftScale = 0.2f;
    /**
     * The resting scale of the left and right buttons. While held, they are scaled to baseScale +
     * 0.2.
     */
    float baseScale = 1;

    /**
     * The touch area is the bottom-left fifth of the width and 40% of the height. The 140×140
     * images are not touchable, so every event lands on leftGroup's listener. Hover opens the
     * button unless a finger is already down (locked). Pressing sends code 1 and locks it.
     * Dragging can hand the press to the right button, and releasing unlocks and closes it.
     */
    private void buildLeftControls(){
        leftGroup = new GGroup();
        controlsGroup.addActor(leftGroup);
        leftGroup.setSize(getWidth() * 0.2f, getHeight() * 0.4f);
        leftGroup.setPosition(0, 0);
        leftButtonGroup = new GGroup();
        leftGroup.addActor(leftButtonGroup);
        leftButtonGroup.setSize(140, 140);
        leftButtonGroup.setOrigin(Align.center);
        leftButtonGroup.setPosition(leftGroup.getWidth() / 2, 0);
        leftButtonGroup.setTouchable(Touchable.disabled);
        leftImage = UI.NewImage(LoaderGDX.GetTexture("btLeft"), 0, 0, Align.bottom, leftButtonGroup);
        leftImage.setSize(140, 140);
        leftImage.setTouchable(Touchable.disabled);
        leftImage.setOrigin(Align.center);
        leftPressImage = UI.NewImage(LoaderGDX.GetTexture("btLeft_Press"), 0, 0, Align.bottom, leftButtonGroup);
        leftPressImage.setSize(140, 140);
        leftPressImage.setTouchable(Touchable.disabled);
        leftPressImage.setOrigin(Align.center);
        leftPressImage.setVisible(false);
        leftGroup.setOrigin(Align.center);
        leftGroup.setColor(1, 1, 1, 0.7f);
        leftGroup.setOrigin(Align.center);

        leftGroup.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                // While locked, enter and exit are ignored, so a press is not cancelled by a
                // pointer crossing the area's edge.
                if(leftLocked){
                    return;
                }
                leftHover = true;
                setLeftPanelOpen(true, false);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if(leftLocked){
                    return;
                }
                leftHover = false;
                setLeftPanelOpen(false, false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                sendKey(1);
                leftHover = false;
                leftLocked = true;
                setLeftPanelOpen(true, false);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // x and y are in leftGroup's local space, which onLeftDrag compares against the
                // group's width.
                onLeftDrag(new Vector2(x, y));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                leftLocked = false;
                // reset is true here so that releasing also stops the RIGHT sound, which a drag
                // into the right area may have started.
                setLeftPanelOpen(false, true);
            }
        });
    }

    /**
     * Mirrors the left control. It sits at x = 0.2·width, directly beside the left area, so on a
     * 1280-wide screen the left area spans 0–256 and the right area 256–512. Its touchDown also
     * sends code 1.
     */
    private void buildRightControls(){
        rightGroup = new GGroup();
        controlsGroup.addActor(rightGroup);
        rightGroup.setSize(getWidth() * 0.2f, getHeight() * 0.4f);
        rightGroup.setPosition(getWidth() * 0.2f, 0);
        rightButtonGroup = new GGroup();
        rightGroup.addActor(rightButtonGroup);
        rightButtonGroup.setSize(140, 140);
        rightButtonGroup.setOrigin(Align.center);
        rightButtonGroup.setPosition(0, 0);
        rightButtonGroup.setTouchable(Touchable.disabled);
        rightImage = UI.NewImage(LoaderGDX.GetTexture("btRight"), 0, 0, Align.bottomLeft, rightButtonGroup);
        rightImage.setSize(140, 140);
        rightImage.setTouchable(Touchable.disabled);
        rightImage.setOrigin(Align.center);
        rightPressImage = UI.NewImage(LoaderGDX.GetTexture("btRight_Press"), 0, 0, Align.bottomLeft, rightButtonGroup);
        rightPressImage.setSize(140, 140);
        rightPressImage.setTouchable(Touchable.disabled);
        rightPressImage.setOrigin(Align.center);
        rightPressImage.setVisible(false);
        rightGroup.setOrigin(Align.center);
        rightGroup.setColor(1, 1, 1, 0.7f);
        rightGroup.setOrigin(Align.center);

        rightGroup.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if(rightLocked){
                    return;
                }
                rightHover = true;
                setRightPanelOpen(true, false);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if(rightLocked){
                    return;
                }
                rightHover = false;
                setRightPanelOpen(false, false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                sendKey(1);
                rightHover = false;
                rightLocked = true;
                setRightPanelOpen(true, false);
                return true;
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // Local x below 0 means the finger has moved into the left area, and onRightDrag
                // checks for exactly that.
                onRightDrag(new Vector2(x, y));
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                rightLocked = false;
                setRightPanelOpen(false, true);
            }
        });
    }

    /**
     * The up area covers the bottom-right 18% of the width and 60% of the height; setJumpVisible
     * later moves it and its button.
     */
    private void buildUpControls() {
        upGroup = new GGroup();
        hudRoot.addActor(upGroup);
        upGroup.setOrigin(Align.center);

        upGroup.setSize(getWidth() * 0.18f, getHeight() * 0.6f);
        upGroup.setPosition(getWidth(), getHeight() * 0.0f, Align.bottomRight);
        upGroup.setOrigin(Align.center);

        upButtonGroup = new GGroup();
        upGroup.addActor(upButtonGroup);
        upButtonGroup.setSize(140, 140);
        upButtonGroup.setPosition(upGroup.getWidth() / 2, upGroup.getHeight() * 0.2f, Align.bottom);
        upButtonGroup.setOrigin(Align.center);

        upImage = UI.NewButton(LoaderGDX.GetTexture("btJump"), 0, 0, Align.bottom, upButtonGroup);
        upImage.setSize(140, 140);
        upImage.setPosition(0, 0);
        upImage.setOrigin(Align.center);
        upPressImage = UI.NewButton(LoaderGDX.GetTexture("btJump_Press"), 0, 0, Align.bottom, upButtonGroup);
        upPressImage.setSize(140, 140);
        upPressImage.setPosition(0, 0);
        upPressImage.setOrigin(Align.center);
        upPressImage.setVisible(false);
        upGroup.setColor(1, 1, 1, 0.7f);
        upButtonGroup.setOrigin(Align.center);
        upGroup.setOrigin(Align.center);

        // touchDown sends codes 4, 3 and then 2, in that order, calls playSound for "UP" with true
        // and shows the pressed image. touchUp calls it with false and restores the normal image
        // before the base handling.
        upGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                sendKey(4);
                sendKey(3);
                sendKey(2);
                game.playSound("UP", true);
                ClickEvent.ScaleSmooth(upButtonGroup, 1, 1, 0.05f);
                upImage.setVisible(false);
                upPressImage.setVisible(true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                game.playSound("UP", false);
                upImage.setVisible(true);
                upPressImage.setVisible(false);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * The listed groups and label are only created by buildHud, so this has to run after
     * onDismiss.
     */
    public void layout(TutorialManager tutorial) {
        tutorial.attachLayers(this,
                leftGroup, rightGroup, upGroup, jumpGroup, fireGroup,
                boxCountLabel, controlsGroup);
    }

    /**
     * The icon is resized to the new region's own pixel size and recentred on the fire button. The
     * button is square, so half its width is also its vertical middle.
     */
    public void setFireIcon(String icon) {
        TextureRegion region = LoaderGDX.GetTexture(icon);
        fireIcon.setDrawable(new TextureRegionDrawable(region));
        fireIcon.setSize(region.getRegionWidth(), region.getRegionHeight());
        fireIcon.setPosition(fireButtonGroup.getWidth() * 0.5f, fireButtonGroup.getWidth() / 2, Align.center);


    }

    /**
     * The fire area is 14% of the width and 30% of the height, placed at 68% across and 5 units
     * up. It also holds the box-count badge, placed at 65% of its width.
     */
    private void buildFireControls(){
        fireGroup = new GGroup();
        hudRoot.addActor(fireGroup);

        fireGroup.setSize(getWidth() * 0.14f, getHeight() * 0.3f);
        fireGroup.setPosition(getWidth() * 0.68f, 5);
        fireGroup.setOrigin(Align.center);
        fireButtonGroup = new GGroup();
        fireGroup.addActor(fireButtonGroup);
        fireImage = UI.NewButton(LoaderGDX.GetTexture("btFire"), 0, 0, Align.bottomLeft, fireButtonGroup);
        fireImage.setSize(140, 140);
        firePressImage = UI.NewButton(LoaderGDX.GetTexture("btAttack_Press"), 0, 0, Align.bottomLeft, fireButtonGroup);
        firePressImage.setSize(140, 140);
        firePressImage.setVisible(false);

        fireButtonGroup.setSize(fireImage.getWidth(), fireImage.getHeight());
        fireButtonGroup.setPosition(fireGroup.getWidth() / 2, fireGroup.getHeight() * 0.0f, Align.bottom);
        fireButtonGroup.setOrigin(Align.center);
        fireIcon = UI.NewImage(LoaderGDX.GetTexture("FireBall"), fireButtonGroup);
        fireIcon.setOrigin(Align.center);
        fireIcon.setPosition(fireButtonGroup.getWidth() * 0.5f, fireButtonGroup.getWidth() / 2, Align.center);
        fireButtonGroup.setColor(1, 1, 1, 0.7f);
        fireButtonGroup.setOrigin(Align.center);
        fireGroup.setOrigin(Align.center);


        fireGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Code 5 is sent even while the HUD is not visible. Only clearing the game cache
                // and the press visuals depend on isHudVisible.
                sendKey(5);
                if(isHudVisible()){
                    fireLeft();
                    ClickEvent.ScaleSmooth(fireButtonGroup, 1, 1, 0.05f);
                    fireImage.setVisible(false);
                    firePressImage.setVisible(true);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Release always calls playSound for "SPACE" with false and restores the normal
                // image, whether or not the press changed anything.
                game.playSound("SPACE", false);
                fireImage.setVisible(true);
                firePressImage.setVisible(false);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        boxCountGroup = new GGroup();
        fireGroup.addActor(boxCountGroup);
        Image bg = UI.NewButton(LoaderGDX.GetTexture("boxCountB"), 0, 0, Align.bottomLeft, boxCountGroup);
        bg.setSize(bg.getWidth() * 0.9f, bg.getHeight() * 0.9f);
        boxCountGroup.setSize(bg.getWidth(), bg.getHeight());
        boxCountGroup.setPosition(fireGroup.getWidth() * 0.65f, fireButtonGroup.getHeight() * 0.0f, Align.bottom);
        boxCountLabel = UI.NewLabel("10", Color.WHITE, 0.4f, boxCountGroup.getWidth() / 2, boxCountGroup.getHeight() / 2, Align.center, boxCountGroup);
        boxCountGroup.setOrigin(Align.center);

    }
    /**
     * The down control starts in the same bottom-right spot as upGroup, which is why
     * setJumpVisible moves upGroup when this group appears. It sends code 9 and calls playSound
     * for "DOWN" with true on press and false on release.
     */
    private void buildJumpControls() {

        jumpGroup = new GGroup();
        hudRoot.addActor(jumpGroup);
        jumpGroup.setSize(getWidth() * 0.18f, getHeight() * 0.2f);
        jumpGroup.setPosition(getWidth(), 0, Align.bottomRight);
        jumpGroup.setOrigin(Align.center);
        jumpButtonGroup = new GGroup();
        jumpGroup.addActor(jumpButtonGroup);
        jumpButtonGroup.setSize(140, 140);
        jumpButtonGroup.setPosition(jumpGroup.getWidth() / 2, 0, Align.bottom);
        jumpButtonGroup.setOrigin(Align.center);
        jumpImage = UI.NewButton(LoaderGDX.GetTexture("btDown"), 0, 0, Align.bottom, jumpButtonGroup);
        jumpImage.setSize(140, 140);
        jumpImage.setPosition(0, 0);
        jumpImage.setOrigin(Align.center);
        jumpPressImage = UI.NewButton(LoaderGDX.GetTexture("btJump_Press"), 0, 0, Align.bottom, jumpButtonGroup);
        jumpPressImage.setSize(140, 140);
        jumpPressImage.setPosition(0, 0);
        jumpPressImage.setOrigin(Align.center);
        // The jump-press texture, turned 180 degrees, serves as the pressed look of the down
        // button.
        jumpPressImage.setRotation(180);
        jumpPressImage.setVisible(false);
        jumpGroup.setColor(1, 1, 1, 0.7f);
        jumpButtonGroup.setOrigin(Align.center);
        jumpGroup.setOrigin(Align.center);
        jumpGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                sendKey(9);
                game.playSound("DOWN", true);
                ClickEvent.ScaleSmooth(jumpButtonGroup, 1, 1, 0.05f);
                jumpImage.setVisible(false);
                jumpPressImage.setVisible(true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                game.playSound("DOWN", false);
                jumpImage.setVisible(true);
                jumpPressImage.setVisible(false);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * A top-centred table, half the screen wide and 100 high. Its first row holds four icons and
     * its second row four value groups; cells are added in order, so each second-row group sits
     * under the icon in the same column. Adding a group to the table moves it out of the popup and
     * into the table. This also creates scoreIconGroup, which buildPauseControls positions, and
     * the three stars.
     */
    void buildScoreRow() {
        hudTable = new Table();
        hudTable.top();
        hudTable.setSize(getWidth() * 0.5f, 100);
        hudTable.setPosition(getWidth() / 2, getHeight(), Align.top);

        scoreGroup = new GGroup();
        addActor(scoreGroup);
        scoreGroup.setSize(getWidth() * 0.1f, 50);
        scoreGroup.setOrigin(Align.center);

        timeGroup = new GGroup();
        addActor(timeGroup);
        scoreLabel = UI.NewLabel("300", Color.WHITE, 0.45f, scoreGroup.getWidth() / 2, scoreGroup.getHeight() / 2, Align.center, scoreGroup);
        // Zero-padded to six digits, so it starts as "000000".
        timeLabel = UI.NewLabel(String.format("%06d", 0), Color.WHITE, 0.45f, 0, 0, Align.center, timeGroup);

        // The texture name comes from Language.GetLang, so a different image is chosen for each
        // language.
        timeIcon = UI.NewImage(LoaderGDX.GetTexture(Language.instance.GetLang("TIME")), getWidth() / 2, getHeight() / 2, Align.center, this);
        timeIcon.setSize(timeIcon.getWidth() * 0.8f, timeIcon.getHeight() * 0.8f);
        timeIcon.setOrigin(Align.center);

        timeValueGroup = new GGroup();
        addActor(timeValueGroup);
        timeValueLabel = UI.NewLabel("", Color.WHITE, 0.45f, 0, 0, Align.center, timeValueGroup);
        mapIcon = UI.NewImage(LoaderGDX.GetTexture(Language.instance.GetLang("MAP")), getWidth() / 2, getHeight() / 2, Align.center, this);
        mapIcon.setSize(mapIcon.getWidth() * 0.8f, mapIcon.getHeight() * 0.8f);
        mapIcon.setOrigin(Align.center);
        scoreIcon = UI.NewImage(LoaderGDX.GetTexture(Language.instance.GetLang("SCORE")), getWidth() / 2, getHeight() / 2, Align.center, this);
        scoreIcon.setSize(scoreIcon.getWidth() * 0.8f, scoreIcon.getHeight() * 0.8f);
        scoreIcon.setOrigin(Align.center);
        moneyIcon = UI.NewImage(LoaderGDX.GetTexture(Language.instance.GetLang("MONEY")), getWidth() / 2, getHeight() / 2, Align.center, this);
        moneyIcon.setSize(moneyIcon.getWidth() * 0.8f, moneyIcon.getHeight() * 0.8f);
        moneyIcon.setOrigin(Align.center);
        moneyGroup = new GGroup();
        addActor(moneyGroup);
        moneyLabel = UI.NewLabel("", Color.WHITE, 0.45f, 0, 0, Align.center, moneyGroup);
        hudTable.add(scoreIcon).expandX();
        hudTable.add(mapIcon).expandX();
        hudTable.add(moneyIcon).expandX();
        hudTable.add(timeIcon).expandX();
        hudTable.row();
        hudTable.add(timeGroup).expandX();
        hudTable.add(timeValueGroup).expandX();
        hudTable.add(moneyGroup).expandX();
        hudTable.add(scoreGroup).expandX();
        hudRoot.addActor(hudTable);
        // Cell positions are computed now so that buildHud's placeLabel reads final stage
        // coordinates for these groups.
        hudTable.layout();
        scoreIconGroup = new GGroup();
        hudRoot.addActor(scoreIconGroup);
        scoreIconGroup.setSize(150, 50);
        scoreIconGroup.setTouchable(Touchable.disabled);
        starsGroup = new GGroup();
        hudRoot.addActor(starsGroup);
        starsGroup.setSize(250, 50);
        starsGroup.setPosition(getWidth() * 0.78f, getHeight() * 0.9f);
        // The stars list has to exist already; the constructor creates it.
        for (int i = 0; i < 3; ++i) {
            StarWidget star = new StarWidget(i, starsGroup.getHeight() / 2, starsGroup);
            stars.add(star);
        }
        plusLabel = UI.NewLabel("+", Color.GREEN, 1.f, getWidth() / 2, getHeight() / 2, Align.center, this);
        plusLabel.setVisible(false);

    }

    /**
     * Runs first in buildControlsRoot, and it needs scoreIconGroup from buildScoreRow, which it
     * places just right of the pause button at 90% of the height. The life icon is then put with
     * its top at scoreIconGroup's right end, with a "+1" label to its left.
     */
    private void buildPauseControls(){
        pauseButtonGroup = new GGroup();
        hudRoot.addActor(pauseButtonGroup);
        pauseImage = UI.NewImage(LoaderGDX.GetTexture("btPause"), pauseButtonGroup);
        pauseImage.setSize(pauseImage.getWidth() * 0.8f, pauseImage.getHeight() * 0.8f);
        pauseButtonGroup.setSize(pauseImage.getWidth(),pauseImage.getHeight());
        pauseButtonGroup.setPosition(5, getHeight() - 100);
        pauseButtonGroup.setOrigin(Align.center);
        pauseImage.setPosition(0, 0);

        pauseButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The pause panel opens on touchDown only while the game session is active.
                if(GameManager.instance.isSessionActive()) {
                    GameManager.instance.setPanelAnimated(true, "pause");
                    GDX.ScaleSmooth(pauseButtonGroup, 1, 1, 0.05f);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Release always calls pauseGame, and pauseGame applies its own checks.
                pauseGame();
                super.touchUp(event, x, y, pointer, button);
            }
        });


        scoreIconGroup.setPosition(pauseButtonGroup.getX() + pauseButtonGroup.getWidth(), getHeight() * 0.9f);
        lifeGroup = new GGroup();
        hudRoot.addActor(lifeGroup);
        Image life = UI.NewImage(LoaderGDX.GetTexture("Heart_Full"), lifeGroup.getWidth(), 0, Align.bottomRight, lifeGroup);
        life.setSize(life.getWidth() * 0.55f, life.getHeight() * 0.5f);
        lifeGroup.setSize(life.getWidth(), life.getHeight());
        life.setPosition(0, 0);
        lifeGroup.setPosition(scoreIconGroup.getX() + scoreIconGroup.getWidth(), scoreIconGroup.getY(), Align.top);
        lifeLabel = UI.NewLabel("+1", Color.WHITE, 0.45f, -lifeGroup.getWidth() * 0.65f, lifeGroup.getHeight() / 2, Align.center, lifeGroup);
        lifeGroup.setOrigin(Align.center);


        // Hidden until setHudVisible shows the controls.
        pauseButtonGroup.setVisible(false);

    }



    /**
     * Builds hearts only once; while the list holds any hearts, later calls return at once and
     * their n is ignored. Each heart is centred on half of scoreIconGroup's height, and spacing
     * depends on n through HeartWidget.
     */
    public void buildHearts(int n, float y) {
        if (hearts.size() > 0) return;
        for (int i = 0; i < n; ++i) {
            HeartWidget heart = new HeartWidget(i, scoreIconGroup.getHeight() / 2, n, scoreIconGroup, this);
            hearts.add(heart);
        }
    }

    // Forwards a control action code to the game controller.
    public void sendKey(int key) {
        // The codes the listeners send are 1 for a left or right press, 4, 3 and 2 for up, 5 for
        // fire and 9 for down.
        GameManager.instance.onInput(key);
    }

    public GGroup leftButtonGroup;
    public GGroup rightButtonGroup;
    GGroup timeGroup;
    public GGroup scoreGroup;
    public GGroup starsGroup;
    GGroup moneyGroup;
    private GGroup hudRoot;
    public GGroup cutsceneGroup;
    public GGroup subtitleGroup;
    private GGroup labelLayer;
    public GGroup healthGroup;
    public GGroup pauseOverlay;
    public GGroup scoreIconGroup;
    public GGroup lifeGroup;

    public Label subtitleLabel;
    public Image cutsceneTop;
    public Image cutsceneBottom;
    public Image warningBg;
    public Image warningText;
    public GGroup warningGroup;

    /**
     * Marks the popup active and ties the HUD flag, the controls and the root all to b, with the
     * down control hidden. The popup is opened only when b is true.
     */
    public void setWarning(boolean b) {
        setActive(true);
        visibleFlag = b;
        setHudVisible(b, b, false);
        if (visibleFlag) {
            open();
        }
    }

    public void setHealthVisible(boolean b) {
        if (b) {
            // The bar is reset to empty every time it is shown.
            healthBar.setValue(0);

            healthGroup.setVisible(true);
        } else {
            healthGroup.setVisible(false);

        }
    }

    /**
     * Called from the fire listener only while the HUD is visible.
     */
    public void fireLeft() {
        game.clearCache();
    }

    Table hudTable;
    public Image fireIcon;

    /**
     * True while that button is shown enlarged. It stops a repeated open from restarting the
     * scale-up animation.
     */
    public boolean leftHeld, rightHeld;

    public ProgressBar healthBar;
    GameManager game;
    public static GameplayHud instance;
    private GGroup handGroup;

    public Image mapIcon;
    public Image scoreIcon;
    public Image moneyIcon;

    public Label boxCountLabel;

    public void pauseGame() {
        // A round is finished and saved only when an instance exists, the HUD flag is on and the
        // popup is active.
        if (instance != null && isHudVisible() && isActive()) {
            GameManager.instance.finishAndSaveRound();
        }
    }

    /**
     * Assigned only in setWarning. It gates the fire press and pauseGame.
     */
    boolean visibleFlag = false;

    public boolean isHudVisible() {
        return visibleFlag;
    }

    public boolean isActive2() { return isHudVisible(); }

    public boolean isStarsVisible() {
        return dirty;
    }

    /**
     * Adds n only while the count is below 3, but the sum itself is not capped. For example, 2 + 2
     * gives 4, all three stars show full, and later calls leave 4 unchanged. addStars(0) just
     * redraws the current count.
     */
    public void addStars(int n){
        if(starCount < 3) {
            starCount = starCount + n;
        }
        setStarsFilled(starCount);
    }

    private PauseMenu pauseMenu;
    private ResultPopup resultPopup;

    /**
     * A false argument does nothing. True hides the controls, the root and the down control, then
     * shows the overlay.
     */
    public void setControlsVisible(boolean b) {
        if (b) {
            setHudVisible(false, false, false);
            setOverlayVisible(true);
        }
    }

    public void setOverlayVisible(boolean b) {
        if (b) {
            // Adding it again moves the overlay to the end of the popup's children, so it is drawn
            // above them.
            addActor(pauseOverlay);
        }
        pauseOverlay.setVisible(b);
    }



    /**
     * starCount is cleared before addStars(0), so the redraw empties every star.
     */
    public void reset() {
        starCount = 0;
        healthBar.setValue(0);
        addStars(0);
        plusLabel.setVisible(false);
        healthGroup.setVisible(false);

    }

    /**
     * setWarning(false) marks the popup active again, so setActive(false) has to come after it to
     * leave it inactive.
     */
    public void hide() {
        close();
        setWarning(false);
        setActive(false);
        remove();
        setBusy(false);
    }

    /**
     * f is clamped to the range 0 to the heart count, and heart i is full when i < f. With three
     * hearts, f = 1.5 fills hearts 0 and 1, f = 0 empties all of them, and f = 7 fills all three.
     */
    public void setHeartsFill(float f, boolean animate, boolean fast) {
        if (f > hearts.size()) {
            f = hearts.size();
        }
        if (f < 0) {
            f = 0;
        }
        for (int i = 0; i < hearts.size(); i++) {
            if (i < f && f > 0) {
                hearts.get(i).setFull(true, animate, fast);
            } else {
                hearts.get(i).setFull(false, animate, fast);
            }
        }
    }

    /**
     * A count above the list size fills every star, and zero or a negative count empties them all.
     */
    public void setStarsFilled(int n) {
        starCount = n;
        for (int i = 0; i < stars.size(); i++) {
            if (i < starCount) {
                stars.get(i).setFilled(true);
            } else {
                stars.get(i).setFilled(false);
            }
        }
    }

    /**
     * game is read from GameManager.instance now, so the controller must exist before the HUD
     * is built. The hearts and stars lists are created here because buildScoreRow and buildHearts
     * add to them later.
     */
    public GameplayHud(Stage stage, GGroup frontLayer) {
        super(stage, frontLayer);
        instance = this;
        game = GameManager.instance;
        hearts = new ArrayList<>();
        stars = new ArrayList<>();
        // The HUD's own widgets are not created here but in buildHud from onDismiss, so before
        // that the control groups and hudRoot are still null.
        pauseMenu = new PauseMenu(frontLayer, getWidth(), getHeight());
        resultPopup = new ResultPopup(frontLayer, getWidth(), getHeight());
    }

    /**
     * Returns null until buildHud has run.
     */
    public GGroup getRoot() {
        return hudRoot;
    }

    /**
     * The root flag hides everything under hudRoot, including the controls. The health bar,
     * cutscene, warning, coin popup and pause overlay sit directly under the popup, so the root
     * flag does not affect them. Unlike setJumpVisible, this sets jumpGroup's visibility without
     * moving upGroup or changing touchability.
     */
    public void setHudVisible(boolean controlsVisible, boolean rootVisible, boolean jumpVisible) {
        hudRoot.setVisible(rootVisible);
        pauseButtonGroup.setVisible(controlsVisible);
        fireGroup.setVisible(controlsVisible);
        leftGroup.setVisible(controlsVisible);
        rightGroup.setVisible(controlsVisible);
        upGroup.setVisible(controlsVisible);
        fireGroup.setVisible(controlsVisible);
        boxCountLabel.setVisible(controlsVisible);
        jumpGroup.setVisible(jumpVisible);
        pauseButtonGroup.setVisible(controlsVisible);
    }

    /**
     * Works like showScoreDelta's popup. While it is already visible, further calls do nothing. A
     * run pops it in, drifts it off the top from 0.5 s and hides it at 3 s.
     */
    public void showCoinPopup() {
        if (coinPopup.isVisible()) return;
        coinPopup.clearActions();
        coinPopup.setVisible(true);
        coinPopup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        ClickEvent.ScaleSmooth(coinPopup, 1, 1.f, 0.4f);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GAction.MoveTo(coinPopup, getWidth() / 2, getHeight() * 1.1f, Align.center, 2.5f, Easing.standard, null);
            }
        }, 0.5f);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                coinPopup.setVisible(false);
            }
        }, 3.f);
    }

    Image pauseImage;
    public Image rightImage;
    public Image leftImage;

    public Image upImage, upPressImage;
    public GGroup leftGroup;
    public GGroup rightGroup;
    public GGroup jumpGroup;
    public GGroup jumpButtonGroup;
    public GGroup upGroup;
    public GGroup upButtonGroup;
    public GGroup fireButtonGroup;
    GGroup pauseButtonGroup;
    public Image fireImage, firePressImage;

    public boolean leftLocked, rightLocked;
    public boolean leftHover, rightHover;
    public GGroup boxCountGroup;
    public GGroup fireGroup;
    public Label plusLabel;

    /**
     * Opening scales the button up only if it is not already held, because drag events call this
     * over and over. It then calls playSound for "RIGHT" with false and for "LEFT" with true, so
     * only one direction's sound is on. Closing scales the button back and turns off "LEFT". With
     * reset set, as on touchUp, it also turns off "RIGHT".
     */
    private void setLeftPanelOpen(boolean b, boolean reset) {
        if (b) {
            if (!leftHeld) {
                GAction.ScaleTo(leftButtonGroup, baseScale + 0.2f, baseScale + 0.2f, 0.05f, Easing.standard, null);
            }
            leftHeld = true;
            game.playSound("RIGHT", false);
            game.playSound("LEFT", true);
        } else {
            GAction.ScaleTo(leftButtonGroup, baseScale, baseScale, 0.05f, Easing.standard, null);
            if (reset) {
                game.playSound("RIGHT", false);
            }
            game.playSound("LEFT", false);
            leftHeld = false;
        }
    }

    private void setRightPanelOpen(boolean b, boolean reset) {
        if (b) {
            if (!rightHeld) {
                GAction.ScaleTo(rightButtonGroup, baseScale + 0.2f, baseScale + 0.2f, 0.05f, Easing.standard, null);
            }
            rightHeld = true;
            game.playSound("LEFT", false);
            game.playSound("RIGHT", true);
        } else {
            GAction.ScaleTo(rightButtonGroup, baseScale, baseScale, 0.05f, Easing.standard, null);
            if (reset) {
                game.playSound("LEFT", false);
            }
            game.playSound("RIGHT", false);
            rightHeld = false;
        }
    }

    /**
     * v is in leftGroup's local space. On a 1280-wide screen the group is 256 wide, so dragging to
     * x = 300 closes the left button and opens the right one, while x = 100 keeps the left one
     * open.
     */
    private void onLeftDrag(Vector2 v) {
        if (v.x > leftGroup.getWidth()) {
            setLeftPanelOpen(false, false);
            setRightPanelOpen(true, false);
        } else {
            setLeftPanelOpen(true, false);
        }
    }

    /**
     * The same handoff in reverse: any local x below 0 passes the press back to the left button.
     */
    private void onRightDrag(Vector2 v) {
        if (v.x < 0) {
            setLeftPanelOpen(true, false);
            setRightPanelOpen(false, false);
        } else {
            setRightPanelOpen(true, false);
        }
    }

    public GGroup controlsGroup;

    /**
     * Finds where the anchor's origin is on the stage, moves the label into labelLayer and offsets
     * it from there. This assumes labelLayer's coordinates match the stage's, which holds while
     * the popup and hudRoot sit at the origin. The labels are placed once and do not follow their
     * anchors if those move later.
     */
    private void placeLabel(Label label, GGroup anchor, float dx, float dy, int align) {
        Vector2 stagePos = anchor.localToStageCoordinates(new Vector2());
        labelLayer.addActor(label);
        label.setPosition(stagePos.x + dx, stagePos.y + dy, align);
    }
    /**
     * The order matters. subtitleGroup must exist before buildHealthBar parents it, buildScoreRow
     * must run before buildControlsRoot because the pause builder places scoreIconGroup and the
     * score label is reset there, and the stars must exist before setStarsFilled. labelLayer is
     * added to hudRoot last, so the relocated labels draw above every other child of hudRoot.
     */
    private void buildHud() {
        hudRoot = new GGroup();
        addActor(hudRoot);
        pauseOverlay = new GGroup();
        addActor(pauseOverlay);
        pauseOverlay.setSize(getWidth(), getHeight());
        pauseOverlay.setPosition(0, 0);
        pauseOverlay.setTouchable(Touchable.disabled);
        pauseOverlay.setVisible(false);
        subtitleGroup = new GGroup();
        buildScoreRow();
        buildControlsRoot();
        buildHealthBar();
        buildCoinPopup();
        buildHeartPopup();
        setDimAlpha(0);
        setDimTouchable(Touchable.disabled);


        setStarsFilled(0);
        // Shows the saved money straight away, then resets the game state.
        onTick(GameProgress.instance.getMoney());
        game.resetGame();
        labelLayer = new GGroup();
        hudRoot.addActor(labelLayer);
        // Move the labels onto one shared layer, keeping their on-screen positions.
        GGroup sg = scoreGroup;
        placeLabel(scoreLabel, sg, sg.getWidth() / 2, sg.getHeight() / 2, Align.center);
        GGroup tg = timeGroup;
        placeLabel(timeLabel, tg, tg.getWidth() / 2, tg.getHeight() / 2, Align.center);
        GGroup mg = moneyGroup;
        placeLabel(moneyLabel, mg, mg.getWidth() * 0.4f, 5, Align.bottomLeft);
        GGroup bg = boxCountGroup;
        placeLabel(boxCountLabel, bg, bg.getWidth() / 2, boxCountGroup.getHeight() / 2, Align.center);
        GGroup vg = timeValueGroup;
        placeLabel(timeValueLabel, vg, vg.getWidth() / 2, timeValueGroup.getHeight() / 2, Align.center);
    }
    /**
     * The pause controls are built first because they position scoreIconGroup. The score label is
     * reset to "300", zero-padded to three digits. The hand pointer is a 5×5 group with its image
     * hanging from the group's top-left point; it stays hidden and untouchable, centred on the
     * screen.
     */
    void buildControlsRoot() {
        leftScale = 0.15f;
        baseScale = 1.f;
        controlsGroup = new GGroup();
        hudRoot.addActor(controlsGroup);
        buildPauseControls();
        buildLeftControls();
        buildRightControls();
        buildUpControls();
        buildFireControls();
        buildJumpControls();
        scoreLabel.setText(String.format("%03d", 300));
        handGroup = new GGroup();
        handGroup.setSize(5, 5);
        hudRoot.addActor(handGroup);
        Image handImage = UI.NewImage(LoaderGDX.GetTexture("handpointer"), 0, 0, Align.center, handGroup);
        handImage.setPosition(0, 0, Align.topLeft);
        handGroup.setOrigin(Align.center);

        handGroup.setTouchable(Touchable.disabled);
        handGroup.setVisible(false);
        handGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    private boolean dirty;




    public Label scoreLabel;
    public Label heartDeltaLabel;
    public Label timeLabel, lifeLabel;
    public Label moneyLabel;
    public Label timeValueLabel;
    GGroup timeValueGroup;
    public GGroup heartPopup;


    /**
     * This is where the whole HUD gets built. The dim layer is shown first, then the widgets are
     * created, the pause menu and result popup receive the same callback, the popup is marked busy
     * and the HUD panel binds the screen.
     */
    @Override
    public void onDismiss() {
        showDim();
        buildHud();
        pauseMenu.onDismiss();
        resultPopup.onDismiss();
        setBusy(true);
        HudPanel.instance.bindScreen();
    }

    @Override
    public void onInit() {
        // Loads the two named atlases when the popup initialises.
        LoaderGDX.loadForScreen(GNode.Kind.atlas, "ui_gameplay");
        LoaderGDX.loadForScreen(GNode.Kind.atlas, "game_public");
    }

    /**
     * Also reached from onShow and from setWarning(true), and it only defers to Popup.
     */
    @Override
    public void open() {
        super.open();
    }

    @Override
    public void onShow() {
        open();
    }

    /**
     * Adds nothing each frame beyond Popup's own update.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

    }
}
