/*
 * Runs a seven-slot daily coin gift with a countdown to the next claim. The remaining seconds are
 * read from GameProgress at construction and in refreshTime, then counted down each frame through
 * act and tickTimer; when they reach zero the current slot lights up and HomeScreen is told the
 * gift is ready. Tapping that slot calls claimDay, which hands the coin amount to
 * GameOverlay.showDialog with this popup as callback, resets the countdown to local midnight and
 * advances the stored gift day. When onStart is later called (RewardPopup.grantReward calls it on
 * its callback), playCollectAnimation shows the amount and clears claimPending, which blocks the
 * close button until then.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.Effect.Particle;
import CalmeVo.GAction;
import CalmeVo.Language;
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import effects.GameManager;

import app.ads.GameApp;

import app.audio.AudioManager;

import app.prefs.GameProgress;

import math.Easing;

import com.badlogic.gdx.math.Vector2;

import java.util.Calendar;

public class DailyGiftPopup extends Popup {


    /**
     * Last constructed popup; every DayItem reads remainingTime and calls claimDay through it, so
     * only the most recent instance receives claims.
     */
    public static DailyGiftPopup  instance;

    GGroup paperGroup;
    Label timerLabel;
    GGroup coinGroup;
    GGroup bonusGroup;
    Particle coinEffect;
    public Image closeButton;
    Label titleLabel;
    Label bonusLabel;
    /**
     * Seconds until the next claim; zero or below means the current slot can be claimed.
     * formatTime, tickTimer, claimDay and each DayItem's checks all read this one value.
     */
    float remainingTime = 0;

    /**
     * Set by claimDay and cleared only when playCollectAnimation finishes its shrink; while it is
     * true the close button does nothing.
     */
    boolean claimPending = false;
    /**
     * Holds the value passed to claimDay, which is the slot's coin amount; onStart shows it as
     * "+amount".
     */
    private int selectedDay = 0;
    /**
     * Set once tickTimer reaches zero so act stops ticking; claimDay clears it to restart the
     * countdown.
     */
    boolean expired = false;
    /**
     * The seven slots in slot order, filled by buildPaper; index i is shown as day i + 1.
     */
    Array<DayItem> dayItems;

    public DailyGiftPopup(GGroup content, float width, float height) {
        super(content, width, height);


        instance = this;

        setDimAlpha(0.65f);

        dayItems = new Array<>();

        addActor(paperGroup = new GGroup());

        timerLabel = UI.NewLabel("", Color.WHITE, 0.8f, getWidth() * 0.5f, getHeight() * 0.2f, Align.center, this);

        // Difference of the two stored values; a positive result means the countdown is still
        // running.
        remainingTime = GameProgress.instance.getGiftTime() - GameProgress.instance.getDailyGiftCooldownSeconds();


        if (remainingTime > 0) {
            HomeScreen.instance.setGiftReady(false);
        }


        // buildPaper must run before updateDayStates below, because that method walks dayItems.
        buildPaper();


        // Already due: light the current slot and clamp negatives to zero so formatTime returns an
        // empty string.
        if (remainingTime <= 0) {

            updateDayStates();
            HomeScreen.instance.setGiftReady(true);
            remainingTime = 0;
        }

        timerLabel.setText("" + formatTime());

        // Starts hidden: close stops every slot and coin particle, shrinks the paper to scale 0
        // and turns the DailyGift ad flag off until open is called.
        close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after a claim's reward is granted; shows the amount stored by claimDay and releases
        // claimPending when the animation ends.
        playCollectAnimation(selectedDay);

    }

    @Override
    public void onDismiss() {
        showDim();
    }

    @Override
    public void onInit() {
    }




    /**
     * Re-reads the countdown from storage without touching expired or the slot states.
     */
    public void refreshTime() {
        remainingTime = GameProgress.instance.getGiftTime() - GameProgress.instance.getDailyGiftCooldownSeconds();
        timerLabel.setText("" + formatTime());
    }

    /**
     * Splits remainingTime into HH:MM:SS, each field taken with modulo, so hours wrap at 24. For
     * 6300 seconds: 6300 % 60 = 0, 105 % 60 = 45, 1.75 gives 1, so the result is "01:45:00". At
     * zero or below it returns an empty string.
     */
    String formatTime() {
        float secondsRemaining = remainingTime;

        float millis = (float) Math.floor(100 * secondsRemaining);
        int seconds = (int) (secondsRemaining % 60);
        int minutes = (int) ((secondsRemaining / 60) % 60);
        int hours = (int) ((secondsRemaining / 60 / 60) % 24);

        if (remainingTime <= 0) {
            hours = 0;
            minutes = 0;
            seconds = 0;
        }


        String formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        return remainingTime <= 0 ? "" : formattedTime;
    }


    /**
     * Acts only when the countdown is done, so taps during the countdown are ignored here as well
     * as in DayItem. DayItem passes its amount, so the parameter is a coin count, not a slot
     * index.
     */
    public void claimDay(int day) {
        if (remainingTime <= 0) {
            // keep track and mark as claim pending so it can't be closed until animation is done

            selectedDay = day;
            claimPending = true;
            expired = false;

            AudioManager.instance.play("OppenGift");

            // save remaining time
            GameProgress.instance.setGiftTime(remainingTime);

            // Passes this popup as callback with type "Money" and the coin amount. The arguments
            // follow RewardPopup.show's order: callback, type, amount, icon, message, spin icon,
            // claimable.
            GameOverlay.instance.showDialog(this, "Money", day, "Coin_Gift", "claimDailyReward", "GiftCoin", true);

            HomeScreen.instance.setGiftReady(false);

            // Seconds left until local midnight, counted in whole minutes with the current seconds
            // dropped. At 22:15 this is ((24 - 22) * 60 - 15) * 60 = 6300, shown as 01:45:00.
            int total = ((24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) * 60 - Calendar.getInstance().get(Calendar.MINUTE)) * 60;

            remainingTime = total;

            GameProgress.instance.saveDailyGiftDate();

            // Stores the new countdown so a later construction or refreshTime resumes from it.
            GameProgress.instance.setGiftTime(remainingTime);

            // The stored day advances before updateDayStates, so the ticked and current slots move
            // forward by one.
            GameProgress.instance.advanceGiftDay();
            updateDayStates();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The countdown runs only while the popup isn't stopped, the game reports idle, and the
        // zero-reached step hasn't fired yet.
        if (!isStop() && GameManager.instance.isIdle() && !expired) {
            tickTimer(delta);
        }
    }


    /**
     * Redraws every slot from the stored 1-based gift day. Earlier slots get setHighlighted(true)
     * and then updateState(true), ending with tick and shadow but no glow. Later slots are cleared
     * and then shadowed. The current slot glows only when the countdown is done. For day 3: slots
     * 0 and 1 are ticked, slot 2 is current and slots 3 to 6 are shadowed.
     */
    public void updateDayStates() {
        int currentDay = GameProgress.instance.getGiftDay();
        for (int i = 0; i < dayItems.size; i++) {
            int dayIndex = i + 1;
            if (dayIndex == currentDay) {
                dayItems.get(i).updateState(false); // current day
            } else {
                // Holds only for slots before the current one, because the current slot took the
                // branch above; day 1 has no earlier slots.
                if (currentDay >= 2 && i <= currentDay - 1 && i >= 0) {
                    dayItems.get(i).setHighlighted(true);
                }
                if (dayIndex > currentDay) {
                    dayItems.get(i).setHighlighted(false);
                }
                dayItems.get(i).updateState(true);

            }
        }
    }

    /**
     * One claimable slot: a button with coin art, price and day labels, glow, shadow and tick
     * overlays, plus firework and border particles in a centred group.
     */
    public class DayItem extends GGroup {
        Image buttonImage, coinImage, greenlightImage, shadowImage;
        Image tickImage;
        Label priceLabel;
        Label dayLabel;
        /**
         * Zero-based slot index; the day label and the tap check both use day + 1.
         */
        int day = 0;
        boolean selected = false;
        /**
         * Coin value of the slot, passed to claimDay on a valid tap.
         */
        float amount = 0;
        Particle fwEffect, borderEffect;

        public DayItem(float x, float y, int day, int value, String bgName, GGroup content) {
            content.addActor(this);
            this.amount = value;
            this.day = day;

            buttonImage = UI.NewButton(LoaderGDX.GetTexture(bgName), 0, 0, Align.bottomLeft, this);
            coinImage = UI.NewImage(LoaderGDX.GetTexture("Coin_Gift"), 0, 0, Align.bottomLeft, this);
            // The slot takes the button texture's size and is then centred on (x, y) in the paper
            // group.
            setSize(buttonImage.getWidth(), buttonImage.getHeight());
            setPosition(x, y, Align.center);

            coinImage.setTouchable(Touchable.disabled);
            coinImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

            greenlightImage = UI.NewImage(LoaderGDX.GetTexture("popup_greenlight"), getWidth() / 2, getHeight() / 2 + 4, Align.center, this);
            greenlightImage.setVisible(false);

            priceLabel = UI.NewLabel("$" + (int) amount, Color.YELLOW, 0.6f, getWidth() / 2, 35, Align.center, this);

            dayLabel = UI.NewLabel(Language.instance.GetLang("Day") + (this.day + 1), Color.WHITE, 0.5f, getWidth() / 2, getHeight(), Align.top, this);


            buttonImage.setOrigin(Align.center);
            setOrigin(Align.center);

            GGroup effectGroup = new GGroup();
            effectGroup.setTransform(true);
            addActor(effectGroup);
            effectGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

            fwEffect = GameManager.instance.spawnParticle("FW", new Vector2(0, 0), false, false, 1f, false, effectGroup);
            fwEffect.setVisible(false);

            borderEffect = GameManager.instance.spawnParticle("Border", new Vector2(0, 0), false, false, 1f, false, effectGroup);
            borderEffect.setVisible(false);


            shadowImage = UI.NewImage(LoaderGDX.GetTexture("popup_shadow"), getWidth() / 2, getHeight() / 2, Align.center, this);
            shadowImage.setSize(getWidth(), getHeight());
            shadowImage.setSize(getWidth(), getHeight());

            shadowImage.setVisible(false);

            tickImage = UI.NewImage(LoaderGDX.GetTexture("tick"), getWidth()/2, getHeight()/2, Align.center, this);
            tickImage.setVisible(false);

            addListener(new ClickEvent() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    ClickEvent.ScaleSmooth(DayItem.this, 1f, 1f, 0.05f);
                    return super.touchDown(event, x, y, pointer, button);
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // A tap only claims while the shared countdown is at zero, and only on the current day's slot.
                    if (DailyGiftPopup.instance.remainingTime <= 0 && DayItem.this.day + 1 == GameProgress.instance.getGiftDay()) {
                        // The firework plays once and is set to stop when it completes.
                        fwEffect.setVisible(true);
                        fwEffect.start(true);
                        fwEffect.setStopWhenComp(true);

                        DailyGiftPopup.instance.claimDay((int) DayItem.this.amount);
                    }
                    super.touchUp(event, x, y, pointer, button);

                }
            });

        }

        public void stopEffects() {
            fwEffect.start(false);
            borderEffect.start(false);
        }


        /**
         * With ready false (the current slot), glow and border run only if the countdown is done,
         * and the tick is hidden. With ready true, glow and border are turned off. The shadow
         * follows ready in both cases, so the current slot is never shadowed.
         */
        public void updateState(boolean ready) {
            String dayText = Language.instance.GetLang("Day");

            dayLabel.setText(dayText + (day + 1));

            if (!ready && DailyGiftPopup.instance.remainingTime <= 0) {
                tickImage.setVisible(false);
                greenlightImage.setVisible(true);
                borderEffect.setVisible(true);
                borderEffect.start(true);
            } else {
                greenlightImage.setVisible(false);
                borderEffect.setVisible(false);
                borderEffect.start(false);
            }

            shadowImage.setVisible(ready);
        }

        /**
         * Shows or hides glow, shadow and tick together. The border particle is started only for
         * true and is left as it is for false.
         */
        public void setHighlighted(boolean value) {
            if (value) {
                borderEffect.setVisible(true);
                borderEffect.start(true);
            }
            greenlightImage.setVisible(value);
            shadowImage.setVisible(value);

            tickImage.setVisible(value);
        }

    }

    /**
     * While counting, each frame hides HomeScreen dot 2 and subtracts delta. On the first frame at
     * or below zero it shows the dot, redraws the slots, flags the gift ready, clamps to zero and
     * sets expired so act stops calling this. The value can sit slightly below zero for one frame
     * before the clamp.
     */
    public void tickTimer(float deltaTime) {
        if (remainingTime > 0) {
            if (HomeScreen.instance.isDotVisible(2)) {
                HomeScreen.instance.setDotVisible(false, 2);
            }

            remainingTime -= deltaTime;
        } else {
            if (!HomeScreen.instance.isDotVisible(2)) {
                HomeScreen.instance.setDotVisible(true, 2);
            }

            updateDayStates();
            HomeScreen.instance.setGiftReady(true);
            remainingTime = 0;
            expired = true;
        }

        timerLabel.setText("" + formatTime());
    }


    /**
     * Builds the paper panel and all its children. It must run before updateDayStates or close,
     * which use dayItems and coinEffect.
     */
    void buildPaper() {
        Actor background = UI.NewImage(LoaderGDX.GetTexture("paper"), 0, 0, Align.bottomLeft, paperGroup);
        paperGroup.setSize(background.getWidth(), background.getHeight());
        paperGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        UI.NewImage(LoaderGDX.GetTexture("effect"), 180, paperGroup.getHeight() * 0.73f, Align.center, paperGroup);
        UI.NewImage(LoaderGDX.GetTexture("gift"), 180, paperGroup.getHeight() * 0.73f, Align.center, paperGroup);


        // Seven slots: days 1 to 3 on the upper row at 71% height and days 4 to 7 on the lower row
        // at 39%, with coin values rising from 50 to 650.
        dayItems.add(new DayItem(370, paperGroup.getHeight() * 0.71f, 0, 50, "popup_red", paperGroup));
        dayItems.add(new DayItem(555, paperGroup.getHeight() * 0.71f, 1, 100, "popup_red", paperGroup));
        dayItems.add(new DayItem(740, paperGroup.getHeight() * 0.71f, 2, 150, "popup_green", paperGroup));
        dayItems.add(new DayItem(185, paperGroup.getHeight() * 0.39f, 3, 250, "popup_cam", paperGroup));
        dayItems.add(new DayItem(370, paperGroup.getHeight() * 0.39f, 4, 350, "popup_cam", paperGroup));
        dayItems.add(new DayItem(555, paperGroup.getHeight() * 0.39f, 5, 450, "popup_cam", paperGroup));
        dayItems.add(new DayItem(740, paperGroup.getHeight() * 0.39f, 6, 650, "popup_cam", paperGroup));

        closeButton = UI.NewButton(LoaderGDX.GetTexture("bt_x"), paperGroup.getWidth() * 1.01f, paperGroup.getHeight(), Align.right, paperGroup);
        closeButton.setOrigin(Align.center);
        closeButton.addListener(new ClickEvent() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(closeButton, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Closing is blocked while a claim's collect animation is still pending.
                if (!claimPending) {
                    close();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });


        coinGroup = new GGroup();
        coinGroup.setTransform(true);
        addActor(coinGroup);

        // Coin burst started by playCollectAnimation, centred on the popup.
        coinEffect = GameManager.instance.spawnParticle("GiftCoin", new Vector2(0, 0), true, false, 1f, false, coinGroup);
        coinGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        paperGroup.setOrigin(Align.center);
        // Kept at scale 0 while closed; open calls GameOverlay.pulseActor on it.
        paperGroup.setScale(0);

        Actor title = UI.NewImage(LoaderGDX.GetTexture("Banner_Bigcam"), paperGroup.getWidth() / 2, paperGroup.getHeight(), Align.center, paperGroup);
        title.setOrigin(Align.center);


        titleLabel = UI.NewLabel("bnDailyGift", true, Color.WHITE, 0.8f, paperGroup.getWidth() / 2, paperGroup.getHeight(), Align.center, title.getWidth() * 0.7f, title.getHeight() * 0.9f, paperGroup);
        UI.SetText(titleLabel, titleLabel.getText().toString(), 0.8f, true);


        addActor(bonusGroup = new GGroup());

        // Placeholder text that playCollectAnimation replaces with the claimed amount.
        bonusLabel = UI.NewLabel("+500", Color.YELLOW, 1f, bonusGroup.getWidth() / 2, bonusGroup.getHeight() / 2, Align.center, bonusGroup);

        bonusGroup.setPosition(200, getHeight() - 50, Align.center);
        // Starts collapsed; playCollectAnimation scales it in and back out.
        bonusGroup.setScale(0);
    }

    /**
     * Empty while a gift is claimable, otherwise the HH:MM:SS countdown last written to the label.
     */
    public String getTimerText() {
        return timerLabel.getText().toString();
    }

    /**
     * Grows the bonus counter over 0.5 s, waits 1 s through Timer, then shrinks it over 0.5 s.
     * Only when the shrink's follow-up action runs are claimPending cleared and the coin particle
     * stopped, roughly 2 s after the call.
     */
    public void playCollectAnimation(int value) {
        bonusLabel.setText("+" + value);

        coinEffect.start(true);
        AudioManager.instance.play("coin_collect");

        GAction.ScaleTo(bonusGroup, 1, 1, 0.5f, Easing.standard, new Action() {
            @Override
            public boolean act(float delta) {
                // Clears the actor's actions so this follow-up runs once.
                actor.clearActions();
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {

                        GAction.ScaleTo(bonusGroup, 0, 0, 0.5f, Easing.standard, new Action() {
                            @Override
                            public boolean act(float delta) {
                                actor.clearActions();

                                claimPending = false;
                                coinEffect.start(false);
                                return false;
                            }
                        });
                    }
                }, 1f);
                return false;
            }
        });

    }

    @Override
    public void close() {
        // The base close runs first; then the popup leaves GameOverlay's observers and every
        // particle is stopped so nothing keeps emitting while hidden.
        super.close();
        GameOverlay.instance.removeObserver(this);
        for (int i = 0; i < dayItems.size; i++) {
            dayItems.get(i).stopEffects();
        }
        coinEffect.start(false);
        paperGroup.setScale(0f);
        GameApp.instance.setAdEnabled("DailyGift", false);
    }


    @Override
    public void onShow() {
        GameOverlay.instance.addObserver(this);
        open();
    }

    @Override
    public void open() {
        GameOverlay.instance.addObserver(this);
        // Slots are refreshed before showing so they reflect any day advance or countdown end
        // since the last open.
        updateDayStates();
        super.open();
        GameOverlay.pulseActor(paperGroup);
        GameApp.instance.setAdEnabled("DailyGift", true);
    }

}
