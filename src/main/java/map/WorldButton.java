/*
 * Shows one world on the world-selection strip: a scaled icon in a frame, a title, a star counter,
 * and a lock overlay holding a download button and status text. It reads unlock state from
 * GameProgress and reports taps, unlocks and selection changes to LevelMapScreen.current. Its
 * LevelScroller owner supplies star totals, the built state and the download. checkUnlock unlocks
 * the world once the star total reaches requiredStars. startUnlock and the per-frame fade in act
 * then turn the black silhouette into the full-colour icon.
 */
package map;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Loader;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import app.ads.GameApp;
import app.audio.AudioManager;
import app.prefs.GameProgress;
import screens.LevelMapScreen;

public class WorldButton extends GGroup {

    /**
     * Holds the silhouette, status label and download button; hidden once the world is cleared.
     */
    GGroup lockOverlay;
    GGroup downloadGroup;
    Label statusLabel, downloadLabel;
    Image buttonImage, lockIcon;


    /**
     * The unlock fade runs only while animating is true and unlockStep is 2; animTime counts
     * elapsed seconds between animStart and animTarget.
     */
    private boolean animating;
    private float animStart;
    private float animTime;
    /**
     * Set by a touch down on the content and cleared after each exit, so one press acts at most
     * once.
     */
    private boolean pressed;

    private int worldIndex = 0;
    private int requiredStars = 0;
    private boolean pendingUnlock = false;
    /**
     * 1 before the hint's own unlock, 2 during the fade, 3 after it.
     */
    private int unlockStep = 1;

    /**
     * Current brightness applied to the icon's RGB.
     */
    float progress = 0;
    float animTarget = 5f;
    public float animDuration = 2;

    String frameTexture = "";
    String iconTexture = "";

    /**
     * Mirrors the owner's built state and controls the lock overlay.
     */
    boolean cleared = false;

    private boolean ready = false;
    private LevelScroller owner;
    GGroup content;
    Image frame;
    private Image icon;
    private boolean unlocked;
    /**
     * Created only for worlds locked at construction; when it is null, startUnlock returns early.
     */
    private LockPlanet hint;

    Label titleLabel, starLabel;
    Image starIcon;


    /**
     * Scales the icon to 80% and sizes content and frame to match, e.g. a 200x200 texture becomes
     * 160x160. The icon is tinted black as a silhouette unless the world is already unlocked.
     */
    public WorldButton(String iconTexture, String frameTexture,
                       int requiredStars, int worldIndex, float width, LevelScroller owner) {

        this.owner = owner;

        this.addActor(this.content = new GGroup());


        // Set up frames.
        this.frameTexture = frameTexture;
        this.iconTexture = iconTexture;

        this.frame = UI.NewImage(LoaderGDX.GetTexture(frameTexture), this.content);

        this.icon = UI.NewImage(LoaderGDX.GetTexture(this.iconTexture), this.content);

        this.icon.setSize(this.icon.getWidth() * 0.8f, this.icon.getHeight() * 0.8f);
        this.content.setSize(this.icon.getWidth(), this.icon.getHeight());

        this.icon.setPosition(0, 0);

        this.frame.setSize(this.icon.getWidth(), this.icon.getHeight());
        this.frame.setPosition(0, 0);
        this.icon.setColor(Color.BLACK);

        // Width comes from the argument and height from the scaled icon.
        this.setSize(width, this.content.getHeight());
        this.content.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);

        // Set up world data.
        this.worldIndex = worldIndex;
        this.requiredStars = requiredStars;

        this.unlocked = GameProgress.instance.isPlanetUnlocked(this.worldIndex);

        if (this.unlocked) {
            this.icon.setColor(Color.WHITE);
        }
        this.content.setOrigin(Align.center);
        this.setOrigin(Align.center);

        this.content.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                WorldButton.this.pressed = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);

                // Selects the world only if it is unlocked and the screen is not scrolling, locked
                // or busy.
                if (WorldButton.this.pressed && !LevelMapScreen.current.isScrolling() && !LevelMapScreen.current.isLocked()
                        && WorldButton.this.unlocked && !LevelMapScreen.current.isBusy2()) {
                    LevelMapScreen.current.selectLevel(WorldButton.this.worldIndex);
                }

                if (WorldButton.this.pressed && !LevelMapScreen.current.isScrolling() && !LevelMapScreen.current.isLocked() && !LevelMapScreen.current.isBusy2()) {
                    // Show the selection elements
                    int direction = WorldButton.this.worldIndex <= LevelMapScreen.current.getScrollIndex() ? -1 : 1;
                    LevelMapScreen.current.scrollToLevel(direction, worldIndex);

                    // For unlocked worlds, the banner shows for 0.7 s, then the banner and planet
                    // are hidden.
                    if (WorldButton.this.unlocked) {
                        LevelMapScreen.current.setBannerShown(true);
                        Timer.schedule(new Timer.Task() {
                            public void run() {
                                LevelMapScreen.current.setBannerShown(false);
                                LevelMapScreen.current.setPlanetVisible(false);
                            }
                        }, 0.7f);
                    }
                }
                WorldButton.this.pressed = false;
            }
        });

        // Attach lock overlay.
        this.buildLock();

        // ---

        if (!this.unlocked) {
            // Locked worlds start with the overlay hidden and a LockPlanet hint attached.
            this.lockOverlay.setVisible(false);
            this.hint = new LockPlanet(this);
        }

        // ---

        this.titleLabel = UI.NewLabel(Language.instance.GetLang("World") + " " + (worldIndex + 1), Color.WHITE, 1.0f, this.getWidth() / 2, this.getHeight(), Align.center, this);

        GGroup groupStar = new GGroup();
        this.addActor(groupStar);

        // Star counter sits bottom centre at 30% width and 10% height: the label fills the left
        // 70% and the star icon is pinned to the right edge.
        groupStar.setSize(this.getWidth() * 0.3f, this.getHeight() * 0.1f);

        groupStar.setPosition(this.getWidth() * 0.5f, 0, Align.bottom);

        this.starLabel = UI.NewLabel("0", Color.YELLOW, 0.65f, 0, groupStar.getHeight() / 2, Align.left, groupStar.getWidth() * 0.7f, groupStar.getHeight(), groupStar);
        this.starLabel.setAlignment(Align.center);
        this.starIcon = UI.NewImage(LoaderGDX.GetTexture("txt_Star"), groupStar);
        this.starIcon.setPosition(groupStar.getWidth(), groupStar.getHeight() / 2, Align.right);
        this.starIcon.setOrigin(Align.center);

        // ensureBuilt may build the owner here if its pack is already downloaded.
        this.setLocked(this.owner.ensureBuilt());
    }

    /**
     * Shows stars as total/max, e.g. 12/30 for ten levels, and re-applies the cleared state.
     */
    private void refreshLabels() {
        int maxStars = this.owner.getMaxStars();
        int starTotal = this.owner.getStarTotal();
        this.starLabel.setText(starTotal + "/" + maxStars);

        UI.SetText(this.starLabel, this.starLabel.getText().toString(), 0.65f, true);

        this.titleLabel.setText(Language.instance.GetLang("World") + " " + (this.worldIndex + 1));

        this.setLocked(this.cleared);
    }

    /**
     * Sizes the overlay to the frame and centres it, with a black silhouette from the icon
     * texture, the status text at 60% height and the download button added below it.
     */
    private void buildLock() {
        this.lockOverlay = new GGroup();

        this.lockOverlay.setSize(this.frame.getWidth(), this.frame.getHeight());
        this.addActor(this.lockOverlay);


        this.lockIcon = UI.NewImage(LoaderGDX.getRegion(iconTexture), lockOverlay);
        this.lockIcon.setColor(Color.BLACK);

        this.lockIcon.setPosition(this.lockOverlay.getWidth() / 2, this.lockOverlay.getWidth() / 2, Align.center);

        this.lockOverlay.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);


        this.statusLabel = UI.NewLabel("", Color.WHITE, 1.2f, this.lockOverlay.getWidth() / 2, this.lockOverlay.getHeight() * 0.6f, Align.center, this.lockOverlay);

        this.buildDownload();
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Rebinds every drawable from its texture name, including the hint's.
     */
    public void refreshImages() {
        Loader.setDrawableImage(this.icon, this.iconTexture);

        if (this.lockOverlay != null) {
            Loader.setDrawableImage(this.lockIcon, this.iconTexture);
        }

        Loader.setDrawableImage(this.frame, this.frameTexture);
        Loader.setDrawableImage(this.starIcon, "txt_Star");

        if (this.hint != null)
            this.hint.reloadImage();
    }

    /**
     * Same selection and scrolling logic as the exit listener, usable without a touch; pressed is
     * set first, so the second block always passes its pressed check.
     */
    public void onClick() {
        this.pressed = true;
        if (!LevelMapScreen.current.isScrolling() && !LevelMapScreen.current.isLocked()
                && this.unlocked && !LevelMapScreen.current.isBusy2()) {
            LevelMapScreen.current.selectLevel(this.worldIndex);
        }

        if (this.pressed && !LevelMapScreen.current.isScrolling() && !LevelMapScreen.current.isLocked() && !LevelMapScreen.current.isBusy2()) {
            // Show the selection elements
            int direction = this.worldIndex <= LevelMapScreen.current.getScrollIndex() ? -1 : 1;
            LevelMapScreen.current.scrollToLevel(direction, worldIndex);

            if (this.unlocked) {
                LevelMapScreen.current.setBannerShown(true);
                Timer.schedule(new Timer.Task() {
                    public void run() {
                        LevelMapScreen.current.setBannerShown(false);
                        LevelMapScreen.current.setPlanetVisible(false);
                    }
                }, 0.7f);
            }
        }
        this.pressed = false;
    }

    /**
     * With destroyHint true at step 1, the hint starts its unlock and the step becomes 2. The
     * step-2 block then resets the fade and plays the sound in the same call, but animating stays
     * false. The fade in act begins only on a later call made at step 2, which leaves animating
     * true.
     */
    public void startUnlock(boolean destroyHint) {
        // Switch to animation mode...
        this.animating = destroyHint;

        if (destroyHint) {
            if (this.hint == null)
                return;

            if (this.unlockStep == 1) {
                this.hint.startUnlock(true);
                this.animating = false;

                this.unlockStep++;
            }

            if (unlockStep == 2) {
                this.animTime = 0;
                this.animTarget = 1f;
                this.animDuration = 2.0f;
                this.animStart = 0;

                AudioManager.instance.play("Unlock");
            }
        }
    }

    public void clearPendingUnlock() {
        if (this.unlocked && this.pendingUnlock) {
            this.pendingUnlock = false;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The fade computes brightness from animTime / animDuration before adding delta, so the
        // first frame uses 0; with the defaults set in startUnlock the ratio is 0.5 after 1 s.
        if (animating && this.unlockStep == 2) {
            float animValue = GDX.SmoothStep(this.animStart, this.animTarget, this.animTime / this.animDuration);

            progress = animValue;

            this.animTime += delta;

            this.icon.setColor(progress, progress, progress, 1f);


            // Check end of animation.
            if (progress >= 1f) {
                this.animating = false;
                this.clearPendingUnlock();
                this.hint.remove();
                this.unlockStep++;

                LevelMapScreen.current.onSelectionChanged(false, this);

                if (!this.cleared)
                    this.lockOverlay.setVisible(true);
            }
        }
    }


    /**
     * A cleared world hides the overlay. Otherwise the download button and status show: greyed
     * (0.651), untouchable and with a wifi prompt when there is no network, or white and touchable
     * when there is.
     */
    public void setLocked(boolean cleared) {
        this.cleared = cleared;

        this.downloadGroup.setVisible(false);
        this.statusLabel.setVisible(false);


        if (this.cleared) {
            this.lockOverlay.setVisible(false);
        } else {
            this.downloadGroup.setVisible(true);
            this.statusLabel.setVisible(true);

            if (!this.cleared) {
                if (!GameApp.adManager.isNetworkAvailable()) {
                    buttonImage.setColor(new Color(0.651f, 0.651f, 0.651f, 1));
                    this.downloadLabel.setColor((new Color(0.651f, 0.651f, 0.651f, 1)));
                    this.downloadGroup.setTouchable(Touchable.disabled);
                    this.statusLabel.setText(Language.instance.GetLang("lbPleasesWifi") + "");
                } else {
                    buttonImage.setColor(Color.WHITE);
                    this.downloadLabel.setColor(Color.WHITE);
                    this.downloadGroup.setTouchable(Touchable.enabled);
                }
            }
        }
    }

    /**
     * Unlocks only once, when the total reaches the requirement, e.g. 31 stars against 30
     * required. The unlock is saved and reported to the screen; pendingUnlock stays set until the
     * fade ends.
     */
    public void checkUnlock(int starTotal) {
        this.refreshLabels();
        if (!this.unlocked) {
            if (starTotal >= requiredStars) {
                this.unlocked = true;
                GameProgress.instance.setPlanetUnlock(this.worldIndex, true);
                LevelMapScreen.current.onSelectionChanged(unlocked, this);
                this.pendingUnlock = true;
            }
        }
    }

    /**
     * A green button scaled 1.6x; the group is sized to it and centred at 40% of the overlay's
     * height.
     */
    private void buildDownload() {
        this.downloadGroup = new GGroup();
        this.lockOverlay.addActor(downloadGroup);

        this.buttonImage = UI.NewImage(LoaderGDX.GetTexture("btn_green"),
                this.downloadGroup);

        this.buttonImage.setSize(this.buttonImage.getWidth() * 1.6f, this.buttonImage.getHeight() * 1.6f);

        this.downloadGroup.setSize(this.buttonImage.getWidth(), this.buttonImage.getHeight());
        this.buttonImage.setPosition(0, 0);
        this.downloadGroup.setPosition(this.lockOverlay.getWidth() / 2, this.lockOverlay.getHeight() * 0.4f, Align.center);


        this.downloadLabel = UI.NewLabel("lbDownload", true, Color.WHITE, 0.8f, this.downloadGroup.getWidth() / 2, this.downloadGroup.getHeight() / 2, Align.center, this.downloadGroup);

        this.downloadGroup.setOrigin(Align.center);


        this.downloadGroup.addListener(new ClickEvent() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The button hides for 5 s after a press; returning true keeps the touch so
                // touchUp can start the download through the owner.
                WorldButton.this.downloadGroup.setVisible(false);

                Timer.schedule(new Timer.Task() {
                    public void run() {
                        WorldButton.this.downloadGroup.setVisible(true);
                    }
                }, 5f);

                GDX.ScaleSmooth(downloadGroup, 1.0f, 1.0f, 0.05f);


                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                WorldButton.this.owner.flushData();
            }
        });
    }

    public int getWorldIndex() {
        return worldIndex;
    }

}
