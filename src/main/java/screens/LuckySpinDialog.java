/*
 * Runs a lucky-spin popup with a wheel of coin slots, a spin button gated by a cooldown timer, and
 * a spin button unlocked by a rewarded video. The constructor first reads the cooldown from
 * GameProgress. It then builds the wheel, builds the buttons and loads the slots from a data file,
 * and later steps need what earlier steps made. Each frame, act alternates the wheel lights,
 * counts the cooldown down, tilts the needle during a spin and pulses the buttons. A spin rotates
 * the wheel and picks the slot under the needle, which is handed to GameOverlay. The reward
 * animation in showReward then clears the spinning flag and shows the buttons again.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.Effect.Particle;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import app.ads.GameApp;
import app.audio.AudioManager;
import app.prefs.GameProgress;
import app.settings.SettingsStore;
import com.badlogic.gdx.Gdx;
import effects.GameManager;
import com.badlogic.gdx.files.FileHandle;
import math.Easing;
import com.badlogic.gdx.math.Vector2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LuckySpinDialog extends Popup {
    /**
     * One wheel segment: a coin image above an amount label, with a fixed kind of "Coin_Gift". Its
     * bottom edge sits on the wheel center and it rotates about that point, so each slot fans out
     * from the hub like a spoke.
     */
    public class GiftSlot extends GGroup {
        private int coinAmount;
        private String giftKind;
        private String giftType;
        Image giftImage;
        Label amountLabel;
        int slotIndex;

        public GiftSlot(String giftName, String backgroundId, int amount, Vector2 centerPos, float startAngle,
                int index, int delayMs, GGroup parent) {
            this.giftType = giftName;
            this.giftKind = "Coin_Gift";
            this.coinAmount = amount;
            this.slotIndex = index;
            setSize(88, 150);
            setPosition(centerPos.x, centerPos.y, Align.bottom);
            amountLabel = UI.NewLabel("" + coinAmount,
                    Color.WHITE,
                    0.4f,
                    0,
                    0,
                    Align.top,
                    this);

            giftImage = UI.NewImage(
                    LoaderGDX.GetTexture("Coin_Big"),
                    getWidth() / 2f,
                    getHeight() - 10,
                    Align.center,
                    this);
            giftImage.setOrigin(Align.center);
            giftImage.setScale(0.7f);

            amountLabel.setSize(65, 200);
            amountLabel.setPosition(getWidth() / 2f, getHeight() / 2f + 25, Align.top);
            amountLabel.setWrap(true);

            // Rotate around the bottom center
            setOrigin(Align.bottom);
            // loadGifts passes j * -45, so slot 0 points straight up, slot 1 sits at -45°, slot 2
            // at -90°, and so on around the wheel.
            setRotation(startAngle);
            parent.addActor(this);
        }

        public String getGiftKind() {
            return giftKind;
        }

        public String getGiftType() {
            return giftType;
        }
    }

    Particle coinEffect;
    Label rewardLabel;
    GGroup rewardGroup;
    GGroup spinButtonGroup;
    GGroup freeSpinGroup;
    Image spinButton; // For the timer button
    Label titleLabel;
    Label spinLabel;
    Label freeSpinLabel; // Text for the free spin button
    Image redLight;
    Image yellowLight;
    /**
     * Set by open and cleared by close; the light alternation in act only runs while it is true.
     */
    boolean pulsing;
    /**
     * Along with yellowFadingIn this picks which light is getting brighter; buildWheel starts with
     * red, and act keeps exactly one of the two set.
     */
    boolean redFadingIn;
    boolean yellowFadingIn;
    boolean canSpin;
    boolean pulseShrinking;
    boolean pulseGrowing;
    public Image closeButton;
    public GGroup container;
    public GGroup wheel;
    public GGroup needle;
    /**
     * Random number of full turns for the current spin; targetRotation is the same value in
     * degrees, and wheelAngle is the final angle reduced into one turn.
     */
    float spinTurns;
    float targetRotation;
    float wheelAngle;
    Label timeLabel;
    GGroup coinGroup;
    boolean busy3 = false;
    float spinSpeed = 0;
    /**
     * Seconds left before the cooldown spin is allowed; zero or less means the timed spin button
     * is live.
     */
    public float remainingTime = 0;
    float elapsedTime = 0;
    boolean spinClaimed = false;
    boolean spinning = false;
    /**
     * Latches once the countdown reaches zero so act stops updating the timer; startSpin clears it
     * so the countdown resumes.
     */
    boolean timeUp = false;
    public static LuckySpinDialog instance;
    /**
     * Coin amount of the slot picked by showRewardForAngle; onStart displays it.
     */
    int rewardAmount = 0;
    float needleRange = 10;
    /**
     * Slots in the order the data file lists them; showRewardForAngle uses list positions 0 to 7
     * as slot numbers.
     */
    List<GiftSlot> gifts;
    Particle flareEffect;

    public LuckySpinDialog(GGroup parent, float w, float h) {
        super(parent, w, h);
        instance = this;
        setDimAlpha(0.8F);
        gifts = new ArrayList<LuckySpinDialog.GiftSlot>();
        // Cooldown left is the difference of two stored GameProgress values. It must be set before
        // buildButtons, which reads it to choose the home-screen dot state.
        remainingTime = GameProgress.instance.getSpinTime() - GameProgress.instance.getSpinCooldownSeconds(); // Timer

        GGroup flareGroup = new GGroup();
        addActor(flareGroup);
        flareEffect = GameManager.instance.spawnParticle(
                "FlareStar",
                new Vector2(0, 0),
                true,
                false,
                1,
                false,
                flareGroup);
        flareGroup.setPosition(
            getWidth() / 2, getHeight() / 2,
            Align.center);

        // The order matters: buildButtons adds to the container made here, and loadGifts adds
        // slots to the wheel made here.
        buildWheel();
        buildButtons();
        loadGifts();
    }

    /**
     * Math.floor rounds toward negative infinity, so -0.5 gives -1, where a plain cast would give
     * 0.
     */
    public static long floorToLong(double a) {
        return (long) Math.floor(a);
    }

    /**
     * Result takes the sign of y: floatMod(-10, 45) = -10 - (-1 * 45) = 35. This keeps a segment
     * offset in [0, 45) even for negative wheel rotations.
     */
    public static float floatMod(float x, float y) {
        return x - (floorToLong(x / y) * y);
    }

    @Override
    public void onStart() {
        // Plays the reward animation for rewardAmount, which is the slot amount once a spin has
        // resolved and 0 before any spin.
        super.onStart();
        showReward(rewardAmount);
    }

    @Override
    public void onDismiss() {
        showDim();
    }

    @Override
    public void onInit() {
    }

    /**
     * Recomputes the cooldown from the stored values rather than from the per-frame countdown,
     * then refreshes the label.
     */
    public void updateTimer() {
        remainingTime = GameProgress.instance.getSpinTime() - GameProgress.instance.getSpinCooldownSeconds();
        timeLabel.setText("" + FormatTime());
    }

    /**
     * Splits seconds into hours:minutes:seconds, wrapping hours at 24. For example, 3725 s gives 5
     * s, 62 % 60 = 2 min and 1 h, so "01:02:05". Once the time is up it returns an empty string,
     * so the label shows nothing and the spin label shown by act takes its place.
     */
    String FormatTime() {
        float time = remainingTime;
        float milliseconds = (float) Math.floor(time * 100);
        float seconds = (int) (time % 60);
        float minutes = (int) ((time / 60) % 60);
        float hours = (int) ((time / 60) / 60 % 24);
        if (remainingTime <= 0) {
            hours = 0;
            seconds = 0;
            minutes = 0;
            milliseconds = 0;
        }
        String formattedTime = String.format("%02d:%02d:%02d",
                (int) hours, (int) minutes, (int) seconds);
        if (remainingTime <= 0)
            formattedTime = "";
        return formattedTime;
    }

    @Override
    public void act(float d) {
        super.act(d);
        // While the popup is stopped or GameManager is busy, nothing below runs, including the
        // cooldown countdown.
        if (isStop() || !GameManager.instance.isIdle())
            return;

        // Alternate the red and yellow wheel lights
        if (pulsing) {
            // Red phase: red alpha rises and yellow falls at 2 per second. When red reaches full
            // alpha the phase hands over to yellow, so one full swap takes about half a second.
            if (redFadingIn) {
                if (redLight.getColor().a < 1) {
                    float alp = redLight.getColor().a;
                    alp += 2 * d;
                    float alp2 = yellowLight.getColor().a;
                    alp2 -= 2 * d;
                    redLight.setColor(1, 1, 1, alp);
                    yellowLight.setColor(1, 1, 1, alp2);
                } else if (redLight.getColor().a >= 0.5f) {
                    redFadingIn = false;
                    yellowFadingIn = true;
                }
            }
            if (yellowFadingIn) {
                if (yellowLight.getColor().a < 1) {
                    float alp = redLight.getColor().a;
                    alp -= 2 * d;
                    float alp2 = yellowLight.getColor().a;
                    alp2 += 2 * d;
                    redLight.setColor(1, 1, 1, alp);
                    yellowLight.setColor(1, 1, 1, alp2);
                } else if (yellowLight.getColor().a >= 0.5f) {
                    redFadingIn = true;
                    yellowFadingIn = false;
                }
            }
        }

        // Runs only until the countdown latches at zero. While time remains it hides home-screen
        // dot 1 and the spin label. At zero it shows the dot, switches the button to the "bt_gr"
        // texture, clamps the time and latches.
        if (!timeUp) {
            if (remainingTime > 0) {
                if (HomeScreen.instance.isDotVisible(1)) {
                    HomeScreen.instance.setDotVisible(false, 1);
                }
                remainingTime -= d;
                if (spinLabel.isVisible()) {
                    spinLabel.setVisible(false);
                }
            } else {
                if (!HomeScreen.instance.isDotVisible(1)) {
                    HomeScreen.instance.setDotVisible(true, 1);
                }
                spinButton.setDrawable(new TextureRegionDrawable(LoaderGDX.GetTexture("bt_gr")));
                remainingTime = 0;
                timeUp = true;
                spinLabel.setVisible(true);
            }
            timeLabel.setText("" + FormatTime());
        }
        if (spinning)
            updateNeedle();

        // Pulse effect
        if (canSpin && !spinning) {
            if (pulseShrinking) {
                if (spinButtonGroup.getScaleX() > 0.7f) {
                    float newScale = spinButtonGroup.getScaleX() - (0.5f * d);
                    if (remainingTime <= 0)
                        spinButtonGroup.setScale(newScale);
                    freeSpinGroup.setScale(newScale);
                } else {
                    pulseShrinking = false;
                    if (remainingTime <= 0)
                        spinButtonGroup.setScale(0.7f);
                    freeSpinGroup.setScale(0.7f);
                    pulseGrowing = true;
                }
            }
            if (pulseGrowing) {
                if (spinButtonGroup.getScaleX() < 0.9f) {
                    float newScale = spinButtonGroup.getScaleX() + (0.5f * d);
                    if (remainingTime <= 0)
                        spinButtonGroup.setScale(newScale);
                    freeSpinGroup.setScale(newScale);
                } else {
                    pulseGrowing = false;
                    if (remainingTime <= 0)
                        spinButtonGroup.setScale(0.9f);
                    freeSpinGroup.setScale(0.9f);
                    pulseShrinking = true;
                }
            }
        }
    }

    /**
     * Reads data/PieceSpin.txt. The first line gives a count N, and each of the N passes reads one
     * line. A "-PieceSpin" marker is followed by three lines, TypeGift:, DataTexture: and
     * CountGift:. Any other line still uses up one pass, and the end of the file stops the loop
     * early.
     */
    void loadGifts() {
        Vector2 wheelCenter = new Vector2(wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        FileHandle file = Gdx.files.internal("data/PieceSpin.txt");
        BufferedReader bR = null;

        try {
            bR = new BufferedReader(file.reader());
            int i = Integer.parseInt(bR.readLine());
            for (int j = 0; j < i; j++) {
                String n = bR.readLine();
                if (n == null)
                    break;

                if (n.equals("-PieceSpin")) {
                    // Takes the text after the key. A line without the key makes [1] throw
                    // ArrayIndexOutOfBoundsException, and a non-numeric count throws
                    // NumberFormatException; neither catch block below handles these.
                    String typeGift = bR.readLine().split("TypeGift:")[1];
                    String dataTexture = bR.readLine().split("DataTexture:")[1];
                    int coinAmount = Integer.parseInt(bR.readLine().split("CountGift:")[1]);

                    // The pass number j is both the slot index and the angle step, so slot
                    // numbering follows the file and not just the marker lines.
                    GiftSlot slot = new GiftSlot(
                            typeGift,
                            dataTexture,
                            coinAmount,
                            wheelCenter,
                            j * -45,
                            j,
                            j * 10 + 5,
                            wheel);
                    gifts.add(slot);
                }
            }
        } catch (FileNotFoundException e) {
            GDX.Show("FILENot" + e);
            e.printStackTrace();
        } catch (IOException e) {
            GDX.Show("Not");
            e.printStackTrace();
        } finally {
            try {
                bR.close();
            } catch (Throwable exceptionClose) {
                // close failures (including a reader that was never opened) are ignored
            }
        }
    }

    /**
     * Two entry paths share one spin. The ad path ignores the cooldown and keeps the current time
     * left. The normal path needs the cooldown to be over and restarts it at 1800 s. Both set
     * spinning, clear timeUp, hide all buttons and run a 4-second ease-out rotation followed by a
     * one-shot step that picks the slot.
     */
    void startSpin(boolean isAd) {

        if (isAd) {
            if (!spinning) {
                spinning = true;
                timeUp = false;
                AudioManager.instance.play("spin_rotation");

                spinClaimed = false;
                spinButton.setDrawable(new TextureRegionDrawable(LoaderGDX.GetTexture("bt_xam")));

                // Saves the current time together with the unchanged time left, so an ad spin does
                // not reset the cooldown.
                GameProgress.instance.saveCurrentTime();
                GameProgress.instance.setSpinTime(remainingTime);

                spinSpeed = 30;
                // Example: 9.3 turns gives a target of 3348°. After the rotation,
                // normalizeAngle(9.3) = 108°, which showRewardForAngle maps to slot 2.
                spinTurns = GDX.RandomFloat(7, 15);
                targetRotation = spinTurns * 360f;

                freeSpinGroup.setVisible(false);
                spinButtonGroup.setVisible(false);
                closeButton.setVisible(false);

                wheel.addAction(Actions.sequence(
                        Actions.rotateTo(targetRotation, 4.0f, Easing.easeOut),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                // Resets the wheel to its angle within one turn, which looks the
                                // same as the target angle. The next rotateTo then starts from a
                                // small angle, and the reduced angle picks the slot.
                                float normalized = normalizeAngle(targetRotation / 360f);
                                wheel.setRotation(normalized);
                                wheelAngle = normalized;
                                showRewardForAngle(wheelAngle);
                                return true;
                            }
                        }));

            }

        } else {
            if (!spinning && remainingTime <= 0) {
                spinning = true;
                timeUp = false;
                AudioManager.instance.play("spin_rotation");

                spinClaimed = false;
                remainingTime = 30 * 60.0f; // 30 phút mặc định
                spinButton.setDrawable(new TextureRegionDrawable(LoaderGDX.GetTexture("bt_xam")));

                // Saves the new 30-minute cooldown along with the current time.
                GameProgress.instance.saveCurrentTime();
                GameProgress.instance.setSpinTime(remainingTime);

                spinSpeed = 30;
                spinTurns = GDX.RandomFloat(7, 15);
                targetRotation = spinTurns * 360f;

                freeSpinGroup.setVisible(false);
                spinButtonGroup.setVisible(false);
                closeButton.setVisible(false);

                wheel.addAction(Actions.sequence(
                        Actions.rotateTo(targetRotation, 4.0f, Easing.easeOut),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                float normalized = normalizeAngle(targetRotation / 360f);
                                wheel.setRotation(normalized);
                                wheelAngle = normalized;
                                showRewardForAngle(wheelAngle);
                                return true;
                            }
                        }));

            }

        }
    }

    void updateNeedle() {
        // Example: rotation 380° gives a segment offset of 20°, which is 4° from the 24° mark. The
        // ratio is 1 - 4/10 = 0.6, so the needle tilts -18°. Outside the 10° window the needle
        // stays upright.
        float angle = wheel.getRotation();

        // wheel chia 8 phần, mỗi phần 45°
        float local = floatMod(angle, 45f);

        // needle reference offset within a segment
        float center = 24f;

        float dist = Math.abs(local - center);

        if (dist <= needleRange) { // chỉ quay khi gần tới vạch
            float ratio = 1f - (dist / needleRange); // càng gần càng gần 1
            float maxTilt = 30f; // độ nghiêng tối đa (âm)
            float tiltAngle = -ratio * maxTilt; // luôn âm
            needle.setRotation(tiltAngle);
        } else {
            // Reset when not near a seam
            needle.setRotation(0);
        }
    }

    /**
     * Ignored during a spin. The free-spin button hides at once; showReward or open shows it
     * again. A reward result of true records the video and starts an ad spin. A false result only
     * leaves the button hidden, and an error or an ad that isn't ready shows the "NoAdsAvail"
     * notice.
     */
    public void onWatchAdSpin() {
        if (spinning)
            return;

        freeSpinGroup.setVisible(false);
        
        if (GameApp.adManager.isReady()) {
            try {
                GameApp.adManager.showRewarded(new SettingsStore.StateObserver() {
                    @Override
                    public void onUpdate(boolean res) {
                        if (res) {
                            TrackEventController.trackVideo_Reward("LuckySpin");
                            startSpin(true);
                        }
                    }
                });
            } catch (Exception e) {
                GDX.Show("VideoRewardFaillSpin :" + e.getMessage());
                GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
        } else {
            GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
        }
    }

    /**
     * Takes turns, not degrees, and keeps only the fractional turn: 9.3 becomes 0.3 * 360 = 108.
     */
    float normalizeAngle(float turns) {
        float rot = (turns - (int) turns) * 360f;
        return rot;
    }

    /**
     * Maps the angle to the nearest multiple of 45°. Rotating the wheel by 45·k brings slot k,
     * placed at -45·k, upright under the needle. Boundaries go to the lower slot (67.5 gives slot
     * 1), and an angle outside 0 to 360 falls through to slot 0. gifts needs at least eight
     * entries, or get throws.
     */
    void showRewardForAngle(float angle) {
        // Assumes 8 slots (each 45°)

        int slot = 0;
        if (angle >= 337.5f && angle <= 360f || angle >= 0 && angle <= 22.5f) {
            slot = 0;
        } else if (angle > 22.5f && angle <= 67.5f) {
            slot = 1;
        } else if (angle > 67.5f && angle <= 112.5f) {
            slot = 2;
        } else if (angle > 112.5f && angle <= 157.5f) {
            slot = 3;
        } else if (angle > 157.5f && angle <= 202.5f) {
            slot = 4;
        } else if (angle > 202.5f && angle <= 247.5f) {
            slot = 5;
        } else if (angle > 247.5f && angle <= 292.5f) {
            slot = 6;
        } else if (angle > 292.5f && angle <= 337.5f) {
            slot = 7;
        }
        String itemName = gifts.get(slot).getGiftType();
        String giftKind = gifts.get(slot).getGiftKind();
        rewardAmount = gifts.get(slot).coinAmount; // gan gia tri thuong chinh xac
        // Passes the slot's type, amount and kind to the overlay dialog, and this popup as owner;
        // the reward animation runs from onStart.
        GameOverlay.instance.showDialog(this,
                itemName,
                rewardAmount,
                giftKind,
                "SpinReward",
                "GiftCoin", true);
    }

    /**
     * Layers are drawn in the order they are added. The background sets the container size, then
     * the overlay, banner, title and a decorative image are added. The rotating wheel comes next
     * with its wheel image and two light layers. The needle is added last so it draws on top, and
     * the slots that loadGifts adds to the wheel later draw above the lights.
     */
    void buildWheel() {
        addActor(container = new GGroup());
        Image center = UI.NewImage(LoaderGDX.GetTexture("spin_1"), 0, 0, Align.bottomLeft, container);
        container.setSize(center.getWidth(), center.getHeight());
        container.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        UI.NewImage(LoaderGDX.GetTexture("spin_11"),
                container.getWidth() / 2,
                container.getHeight() / 2,
                Align.center,
                container);

        // banner
        Image banner = UI.NewImage(LoaderGDX.GetTexture("banner_tim"),
                container.getWidth() / 2, container.getHeight() * 1.05f, // 105%
                Align.center,
                container);
        banner.setOrigin(Align.center);
        banner.setScaleX(1.5f);

        // Title
        titleLabel = UI.NewLabel("bnLucky", true,
                Color.WHITE,
                1f,
                container.getWidth() / 2,
                container.getHeight() * 1.05f, // 105%
                Align.center,
                container);

        UI.NewImage(LoaderGDX.GetTexture("spin_3"),
                container.getWidth() / 2,
                container.getHeight() - 110,
                Align.center,
                container);

        wheel = new GGroup();
        container.addActor(wheel);
        Image wheelImage = UI.NewImage(LoaderGDX.GetTexture("spin_2"), 0, 0, Align.bottomLeft, wheel);
        wheel.setSize(wheelImage.getWidth(), wheelImage.getHeight());
        wheel.setPosition(container.getWidth() / 2, container.getHeight() / 2, Align.center);
        wheel.setOrigin(Align.center);

        GGroup red = new GGroup();
        red.setSize(wheel.getWidth(), wheel.getHeight());
        wheel.addActor(red);

        UI.NewImage(LoaderGDX.GetTexture("light_redblack"), 0, 0, Align.bottomLeft, red);
        redLight = UI.NewImage(LoaderGDX.GetTexture("light_red"), 0, 0, Align.bottomLeft, red);
        // Red starts invisible while yellow keeps full alpha, which matches the red-fading-in
        // phase set at the end of this method.
        redLight.setColor(1, 1, 1, 0);

        GGroup yellow = new GGroup();
        yellow.setSize(wheel.getWidth(), wheel.getHeight());
        wheel.addActor(yellow);

        UI.NewImage(LoaderGDX.GetTexture("light_yellowblack"), 0, 0, Align.bottomLeft, yellow);
        yellowLight = UI.NewImage(LoaderGDX.GetTexture("light_yellow"), 0, 0, Align.bottomLeft, yellow);

        needle = new GGroup();
        container.addActor(needle);
        Image needleImage = UI.NewImage(LoaderGDX.GetTexture("needle"), 0, 0, Align.bottomLeft, needle);
        needle.setSize(needleImage.getWidth(), needleImage.getHeight());
        needle.setPosition(container.getWidth() / 2, container.getHeight() - 50, Align.top);
        // The needle tilts about its own center; updateNeedle sets the angle.
        needle.setOrigin(Align.center);
        needleImage.setPosition(2, 0);

        container.setOrigin(Align.center);

        // Start by fading the red lights in
        redFadingIn = true;
    }

    /**
     * The timed button shares its center with two labels. Only one of them shows text at a time:
     * "lbSpin" is visible only once the cooldown is over, and the time label is empty then.
     */
    void buildButtons() {
        spinButtonGroup = new GGroup();
        spinButtonGroup.setOrigin(Align.center);
        container.addActor(spinButtonGroup);
        spinButton = UI.NewButton(LoaderGDX.GetTexture("bt_xam"), 0, 0, Align.bottomLeft, spinButtonGroup);
        spinButtonGroup.setSize(spinButton.getWidth(), spinButton.getHeight());
        spinButtonGroup.setPosition(150, 100, Align.center);
        spinButtonGroup.setScale(1f);

        Color textColor = Color.WHITE;

        // Buttons
        spinLabel = UI.NewLabel("lbSpin", true,
                textColor,
                0.7f,
                spinButtonGroup.getWidth() / 2,
                10 + spinButtonGroup.getHeight() / 2,
                Align.center,
                spinButtonGroup);
        timeLabel = UI.NewLabel("", textColor,
                0.55f,
                spinButtonGroup.getWidth() * 0.5f,
                spinButtonGroup.getHeight() * 0.5f,
                Align.center,
                spinButtonGroup);
        spinButtonGroup.setOrigin(Align.center);
        spinButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(spinButtonGroup, 0.9f, 0.9f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                    int button) {
                super.touchUp(event, x, y, pointer, button);
                // startSpin(false) does nothing during the cooldown or a spin, so a tap at those
                // times has no effect.
                startSpin(false);
            }
        });

        // Free spin button (rewarded video)
        freeSpinGroup = new GGroup();
        container.addActor(freeSpinGroup);
        Image freeSpinButton = UI.NewImage(LoaderGDX.GetTexture("btn_green_watch"), freeSpinGroup);
        freeSpinGroup.setSize(freeSpinButton.getWidth(), freeSpinButton.getHeight());
        freeSpinGroup.setPosition(container.getWidth() * 0.8f, 100, Align.center);
        freeSpinGroup.setOrigin(Align.center);
        freeSpinButton.setPosition(0, 0);

        freeSpinLabel = UI.NewLabel("lbFreeSpin", true,
                textColor,
                0.35f,
                freeSpinGroup.getWidth() * 0.68f,
                freeSpinGroup.getHeight() / 2 + 5,
                Align.center,
                freeSpinGroup.getWidth() * 0.6f, // Set a width for the label's container
                freeSpinGroup.getHeight() * 0.9f, // Set a height for the label's container
                freeSpinGroup);
        freeSpinLabel.setAlignment(Align.center);
        freeSpinLabel.getStyle().font.getData().setLineHeight(65f);
        freeSpinLabel.setWrap(true); // Enable text wrapping
        freeSpinGroup.setScale(1f);

        freeSpinGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(freeSpinGroup, 0.9f, 0.9f, 0.05f);
                // Returns true itself rather than calling super, so the group keeps getting the
                // touchUp that asks for the ad.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onWatchAdSpin();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Close
        closeButton = UI.NewButton(LoaderGDX.GetTexture("bt_x"), 0, 0, Align.right, container);
        closeButton.setPosition(
                container.getWidth() * 1.1f,
                container.getHeight(),
                Align.center);
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(closeButton, 1f, 1f, 0.05f);
                AudioManager.instance.play("spin_close");
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                    int button) {
                // Closing is blocked during a spin, which also covers the close button being
                // hidden then.
                if (!spinning) {
                    close();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        coinGroup = new GGroup();
        coinGroup.setTransform(true);
        addActor(coinGroup);
        coinEffect = GameManager.instance.spawnParticle(
                "GiftCoin",
                new Vector2(0, 0),
                true,
                false,
                1,
                false,
                coinGroup);
        coinGroup.setPosition(
            getWidth() / 2, getHeight() / 2,
            Align.center);

        // The reward popup starts at scale 0; showReward grows it and shrinks it again.
        addActor(rewardGroup = new GGroup());
        rewardLabel = UI.NewLabel("",
                Color.YELLOW,
                1,
                rewardGroup.getWidth() / 2,
                rewardGroup.getHeight() / 2,
                Align.center,
                rewardGroup);
        rewardGroup.setPosition(200, getHeight() - 50, Align.center);
        rewardGroup.setScale(0);

        canSpin = true;
        pulseShrinking = true;
        // Sets home-screen dot 1 from the cooldown read in the constructor: hidden while time
        // remains, shown once a spin is available.
        if (remainingTime > 0) {
            if (HomeScreen.instance.isDotVisible(1)) {
                HomeScreen.instance.setDotVisible(false, 1);
            }
        } else if (!HomeScreen.instance.isDotVisible(1)) {
            HomeScreen.instance.setDotVisible(true, 1);
        }
        if (!GameApp.adManager.isReady()) {
            freeSpinGroup.setVisible(false);
        }
    }

    /**
     * Returns the label text as shown, so it is empty once the cooldown is over.
     */
    public String getTimeText() {
        return timeLabel.getText().toString();
    }

    /**
     * Grows the reward label over 0.5 s, waits 1 s, then shrinks it over 0.5 s. Only then is
     * spinning cleared and the buttons restored, so the needle keeps updating and closing stays
     * blocked until the animation ends.
     */
    public void showReward(int add) {
        rewardLabel.setText("+" + add);
        coinEffect.start(true);
        AudioManager.instance.play("coin_collect");
        GAction.ScaleTo(rewardGroup, 1, 1, 0.5f, Easing.easeIn, new Action() {
            @Override
            public boolean act(float delta) {
                // Clears rewardGroup's actions, this one included, so this completion step runs
                // only once.
                getActor().clearActions();
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GAction.ScaleTo(rewardGroup, 0, 0, 0.5f, Easing.easeIn, new Action() {
                            @Override
                            public boolean act(float delta) {
                                getActor().clearActions();
                                spinning = false;
                                coinEffect.start(false);
                                spinButtonGroup.setVisible(true);
                                closeButton.setVisible(true);

                                if (GameApp.adManager.isReady()) {
                                    // The free-spin button comes back only when an ad can be
                                    // shown.
                                    freeSpinGroup.setVisible(true);
                                }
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
    public void close() {
        super.close();
        // Undoes the observer registration made in open, stops the light alternation and resets
        // the wheel upright for the next opening.
        GameOverlay.instance.removeObserver(this);
        pulsing = false;
        coinEffect.start(false);
        coinEffect.start(true);
        flareEffect.start(false);
        flareEffect.start(true);
        wheel.setRotation(0);
        GameApp.instance.setAdEnabled("LuckySpin", false);
    }

    @Override
    public void open() {
        super.open();
        if (GameApp.adManager.isReady()) {
            freeSpinGroup.setVisible(true);
        } else {
            freeSpinGroup.setVisible(false);
        }
        // Registers with GameOverlay (close removes it) and restarts the lights. The spin and
        // close buttons are shown here because a spin may have hidden them.
        GameOverlay.instance.addObserver(this);
        pulsing = true;
        coinEffect.start(false);
        flareEffect.start(false);
        flareEffect.start(true);
        AudioManager.instance.play("spin_open");
        GameApp.instance.setAdEnabled("LuckySpin", true);
        spinButtonGroup.setVisible(true);
        closeButton.setVisible(true);
        if (GameApp.adManager.isReady()) {
            freeSpinGroup.setVisible(true);
        }
    }

    @Override
    public void onShow() {
        // Showing the popup goes through open so the button state and effects are reset each time.
        open();
    }
}
