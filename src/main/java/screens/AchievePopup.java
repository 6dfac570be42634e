/*
 * Builds and runs the achievements popup: a wooden panel with one tab button and a vertically
 * scrolling list of star-milestone rows, each showing progress toward a star target, a Get button
 * and a received overlay. onDismiss builds the panel, rows and gift particle; onShow localizes the
 * title, opens the popup and refreshes every row 0.3 s later; closePanel shrinks and closes it.
 * Rows and tabs reach the popup through the static instance, so the constructor must run before
 * any row is built. A row that reaches its target and is not yet collected adds one to starCount,
 * which drives the reward badge on HomeScreen. Collecting a row stores a flag under "Star" plus
 * its target and takes that one back off.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.Effect.Particle;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import anim.RewardFlyText;
import app.map.LevelMap;
import effects.GameManager;
import CalmeVo.Pref;
import math.Easing;
import com.badlogic.gdx.math.Vector2;
import widgets.TexturedProgressBar;

import java.util.ArrayList;

import app.ads.GameApp;

public class AchievePopup extends Popup {



    /**
     * Set by the constructor and used by RewardRow and TabButton to reach the popup; rows built
     * before it is set would fail when they update the badge count.
     */
    public static AchievePopup instance;
    public Image closeButton;

    GGroup panel;
    Image titleImage;
    private TabButton selectedTab;
    private GGroup listGroup;
    private ScrollPane scrollPane;
    private Table table;
    /**
     * One entry per milestone row, in the same top-to-bottom order they were added to the table.
     */
    private ArrayList<RewardRow> rows;
    GGroup giftGroup;
    Particle giftParticle;

    /**
     * Only index 0 is filled; the second slot stays null.
     */
    TabButton[] tabs = new TabButton[2];
    /**
     * Number of rows that are achieved but not yet collected; kept in step by markReadyIfComplete
     * (+1) and collectReward (-1).
     */
    private int starCount = 0;


    public AchievePopup(GGroup parent, float width, float height) {
        super(parent, width, height);
        setDimAlpha(0.8f);
        instance = this;
    }


    private void hideIntro() {

    }

    /**
     * Lays out the panel from the background texture scaled to 90%, then adds the close button,
     * title bar, tab column and reward list; ends with the panel at scale 0 so it starts
     * collapsed.
     */
    private void buildPanel() {
        addActor(panel = new GGroup());
        Image baseImage = UI.NewImage(LoaderGDX.GetTexture("woodbar_pop_up"), 0, 0, Align.bottomLeft, panel);
        baseImage.setSize(baseImage.getWidth() * .9f, baseImage.getHeight() * .9f);
        panel.setSize(baseImage.getWidth(), baseImage.getHeight());
        panel.setPosition(getWidth() * .5f, getHeight() / 2f, Align.center);
        panel.setOrigin(Align.center);


        // Anchored at the panel's top-right corner so the close button sits on that corner.
        closeButton = UI.NewImage(LoaderGDX.GetTexture("bt_x"), panel.getWidth(), panel.getHeight(), Align.topRight, panel);
        closeButton.setOrigin(Align.center);
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(closeButton, 1f, 1f, .05f);
                // Closes right on press, not on release, after a quick scale bounce.
                closePanel();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        //group chứa title
        GGroup titleGroup = new GGroup();
        panel.addActor(titleGroup);
        Image titleBar = UI.NewImage(LoaderGDX.GetTexture("woodbar1"), 0, 0, Align.bottomLeft, titleGroup);
        titleGroup.setSize(titleBar.getWidth(), titleBar.getHeight());
        // Top-aligned at the panel's top edge, so the title bar hangs down from the top of the
        // panel.
        titleGroup.setPosition(panel.getWidth() / 2f, panel.getHeight(), Align.top);

        UI.NewImage(LoaderGDX.GetTexture("woodbar_medal"), 0, 0, Align.bottomLeft, titleGroup).setPosition(titleGroup.getWidth() / 2f, titleGroup.getHeight(), Align.center);
        titleImage = UI.NewImage(LoaderGDX.GetTexture("woodbar_Achievements"), 0, 0, Align.bottomLeft, titleGroup);
        titleImage.setPosition(titleGroup.getWidth() / 2f, titleGroup.getHeight() / 2f, Align.center);


        GGroup tabGroup = new GGroup();
        panel.addActor(tabGroup);
        tabGroup.setSize(191, panel.getHeight() * .7f);
        // A negative x with bottom alignment puts the tab column partly outside the panel's left
        // edge.
        tabGroup.setPosition(-11, panel.getHeight() * .08f, Align.bottom);

        // The constructor does not read its chosen argument, so setChosen is what makes the tab
        // chosen; selectedTab is still null here, so no other tab is toggled.
        TabButton tab = new TabButton(0, tabGroup.getHeight(), Align.topLeft, "IconStar", true, 1, tabGroup);
        tab.setChosen(true);
        tabs[0] =tab;




        buildRewardRows();


        // Starts collapsed; onShow runs the scale animation on it and closePanel scales it back to
        // 0.
        panel.setScale(0);
    }


    /**
     * Builds the whole popup: dim layer, panel with rows, and a transformed group holding the
     * gift-coin particle at the popup centre that showRewardFlyText hands to RewardFlyText.
     */
    @Override
    public void onDismiss() {
        showDim();
        buildPanel();
        giftGroup = new GGroup();
        giftGroup.setTransform(true);
        addActor(giftGroup);
        giftParticle = GameManager.instance.spawnParticle("GiftCoin", new Vector2(getWidth() / 2, getHeight() / 2), false, true, 1, false, giftGroup);

        // Re-checks rows after they exist; the readyCounted guard keeps rows already counted
        // during their own refresh from being counted twice.
        checkRewards();

    }

    @Override
    public void onInit() {

    }


    /**
     * close() runs right away without waiting for the 0.1 s shrink, and the ad flag turned on in
     * onShow is turned off here.
     */
    public void closePanel() {

        GAction.ScaleTo(panel, 0f, 0f, 0.1f, Easing.LINEAR, new Action() {
            @Override
            public boolean act(float delta) {
                return false;
            }
        });
        this.close();
        GameApp.instance.setAdEnabled("Achieve", false);
    }


    /**
     * Re-reads the current star count into every row; refresh does not read isInit.
     */
    public void refreshRows(boolean isInit) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).refresh(isInit);
        }
    }

    /**
     * Only rows that are achieved and uncollected are passed on; markReadyIfComplete then counts
     * each at most once.
     */
    public void checkRewards() {
        for (int i = 0; i < rows.size(); i++) {
            RewardRow row = rows.get(i);
            if (row.achieved && !row.collected) {
                row.markReadyIfComplete();
            }

        }
    }


    /**
     * Creates one row per milestone inside a vertically scrolling table sized to 83% width and 70%
     * height of the panel, bottom-aligned at 8% of the panel height.
     */
    void buildRewardRows() {
        rows = new ArrayList<>();
        listGroup = new GGroup();
        panel.addActor(listGroup);
        listGroup.setSize(panel.getWidth() * .83f, panel.getHeight() * .7f);

        listGroup.setPosition(panel.getWidth() / 2, panel.getHeight() * .08f, Align.bottom);

        table = new Table();
        table.setSize(listGroup.getWidth(), listGroup.getHeight());
        table.align(Align.bottomLeft);
        scrollPane = UI.newScroll(table, listGroup.getWidth() / 2, listGroup.getHeight() / 2, Align.center, listGroup.getWidth(), listGroup.getHeight(), listGroup);
        // Horizontal scrolling is off and vertical scrolling stays on.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setOrigin(Align.center);


        // With a level counter of 35, totalLevels is 34 and maxStars is 3, giving 9 rows; below 11
        // the loop runs zero times and the list is empty.
        int totalLevels = LevelMap.instance.getLevelCounter() - 1;
        int maxStars = (totalLevels / 10);


        // three rows per block of ten levels, targets at 30*n - 24, 30*n - 15 and 30*n
        for (int i = 0; i < maxStars; i++) {
            for (int j = 0; j < 3; j++) {
                int starReward = (i + 1) * 30 - (j == 0 ? 24 : j == 1 ? 15 : 0);
                // The second argument is the reward and the third the target: for i = 0 the
                // targets are 6, 15 and 30 with rewards 30, 39 and 54; for i = 1 the targets are
                // 36, 45 and 60.
                RewardRow row = new RewardRow(1, starReward + 24, starReward);
                rows.add(row);

                // expandX with a 20-pixel top gap stacks the rows vertically, one per table row.
                table.add(row).expandX().padTop(20);
                table.row();
            }
        }

    }

    public TabButton getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(TabButton selectedTab) {
        this.selectedTab = selectedTab;
    }


    /**
     * Adds value (+1 or -1) and mirrors the total on HomeScreen: the badge is shown only while the
     * count is above zero, and the count text is empty otherwise.
     */
    public void addStarCount(int value) {
        starCount += value;


        String text = "";
        if (starCount > 0) text = starCount + "";

        if (starCount <= 0)
            HomeScreen.instance.setRewardBadgeVisible(false);
        else
            HomeScreen.instance.setRewardBadgeVisible(true);



        HomeScreen.instance.setRewardCount(text);




    }

    /**
     * Toggles the currently selected tab; called from setChosen before the new tab is stored, so
     * the old tab is the one switched off.
     */
    public void refreshSelectedTab() {
        if (getSelectedTab() != null) {
            getSelectedTab().setChosen(true);
        }
    }

    /**
     * Creates a zero-size group near the top-left, writes "+amount" into its label and hands group
     * and gift particle to RewardFlyText; the group starts at scale 0 and the "+500" text is
     * replaced before it can show.
     */
    public void showRewardFlyText(int amountStar) {
        GGroup rewardFlyGroup = new GGroup();
        addActor(rewardFlyGroup);

        Label rewardFlyText = UI.NewLabel("+500", Color.YELLOW, 1, rewardFlyGroup.getWidth() / 2, rewardFlyGroup.getHeight() / 2, Align.center, rewardFlyGroup);
        rewardFlyGroup.setPosition(200, getHeight() - 50, Align.center);
        rewardFlyGroup.setScale(0);
        rewardFlyText.setText("+" + amountStar);


        new RewardFlyText(this, giftParticle, rewardFlyGroup, amountStar);
    }

    /**
     * Swaps the title image for the localized texture, runs the panel's jump animation, opens the
     * popup and turns on the "Achieve" ad flag.
     */
    @Override
    public void onShow() {

        titleImage.setDrawable(new TextureRegionDrawable(LoaderGDX.GetTexture(Language.instance.GetLang("woodbar_Achievements"))));

        ClickEvent.ScaleSmoothJump(panel);

        hideIntro();

        // Row refresh runs 0.3 s after opening through the libGDX Timer, so progress bars update
        // with the latest star count after the panel starts to appear.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                refreshRows(false);
            }
        }, .3f);
        open();
        GameApp.instance.setAdEnabled("Achieve", true);


    }

    /**
     * Tab with two overlaid states, a green chosen group and a brown unchosen group; which one
     * shows is set by scaling one to 1 and the other to 0.
     */
    private class TabButton extends GGroup {

        GGroup chosenGroup, unchosenGroup;
        boolean chosen = false;
        int index = 0;

        public TabButton(float x, float y, int align, String iconName, boolean chosen, int index, GGroup parent) {

            // Touching an unchosen tab makes it chosen; touching the chosen tab does nothing but
            // bounce, so a tab cannot be switched off by tapping it.
            int align1 = align;
            parent.addActor(this);
            this.index = index;
            //chosen
            addActor(chosenGroup = new GGroup());
            Image bg = UI.NewImage(LoaderGDX.GetTexture("tag_xanh"), chosenGroup);
            chosenGroup.setSize(bg.getWidth(), bg.getHeight());
            chosenGroup.setOrigin(Align.center);
            bg.setPosition(0, 0);
            UI.NewImage(LoaderGDX.GetTexture(iconName + "_AchieveChose"), chosenGroup).setPosition(bg.getWidth() / 2, bg.getHeight() / 2 + 10, Align.center);
            setSize(bg.getWidth(), bg.getHeight());
            setPosition(x, y, align1);
            setOrigin(Align.center);


            //unchosen
            addActor(unchosenGroup = new GGroup());
            Image bgUnchosen = UI.NewImage(LoaderGDX.GetTexture("tag_nau"), unchosenGroup);
            unchosenGroup.setSize(bgUnchosen.getWidth(), bg.getHeight());
            unchosenGroup.setOrigin(Align.center);
            bgUnchosen.setPosition(0, 0);
            UI.NewImage(LoaderGDX.GetTexture(iconName + "_AchieveUnChose"), unchosenGroup).setPosition(bgUnchosen.getWidth() / 2, unchosenGroup.getHeight() / 2 + 10, Align.center);


            addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!isChosen()) setChosen(true);
                    ScaleSmooth(TabButton.this, 1f, 1f, .05f);

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        /**
         * The argument is not read; each call flips the state. Becoming chosen first toggles the
         * previously selected tab off through refreshSelectedTab and then records this tab.
         * Swapping those two calls would make this tab toggle itself back off.
         */
        public void setChosen(boolean choose) {
            if (!chosen) {
                unchosenGroup.setScale(0f);
                chosenGroup.setScale(1f);

                chosen = true; //open

                instance.refreshSelectedTab();
                instance.setSelectedTab(this);
            } else {
                chosen = false; //close
                chosenGroup.setScale(0f);
                unchosenGroup.setScale(1f);
            }
        }

        public boolean isChosen() {
            return chosen;
        }
    }


    /**
     * One milestone row: title, reward icon with "+reward", progress text and bar toward
     * starTarget, Get button, and a received overlay shown once collected.
     */
    private class RewardRow extends GGroup {

        Label titleLabel, rewardLabel, progressLabel;
        int iconIndex;
        Image iconImage;
        int starReward;
        int starTarget;
        int currentStars;
        String title;
        GGroup collectButton, receivedOverlay;
        Image notGetImage, getImage, receivedImage;
        Label buttonLabel;
        ProgressBar progressBar;
        /**
         * achieved is true when current stars reach starTarget; collected comes from preferences
         * and is set on collect.
         */
        boolean achieved = false, collected;
        /**
         * True while this row is included in the popup's starCount, so it is added and removed
         * exactly once.
         */
        boolean readyCounted;


        /**
         * starReward is the amount shown and flown on collect; starTarget is the star count needed
         * and the preference key suffix.
         */
        public RewardRow(int iconIndex, int starReward, int starTarget) {
            this.iconIndex = iconIndex;
            this.starReward = starReward;
            this.starTarget = starTarget;

            // Only a first value for the progress text; refresh at the end of the constructor
            // replaces it with GameManager's resource count.
            currentStars = LevelMap.instance.countTotalLevels();


            Image baseImg = UI.NewImage(LoaderGDX.GetTexture("minibar_4"), this);
            setSize(baseImg.getWidth(), baseImg.getHeight());
            baseImg.setPosition(0, 0);





            //title
            title = "Collect " + this.starTarget + " Star";
            // A stored 1 under "Star" plus the target means this milestone was already collected;
            // any other value or a missing key counts as not collected.
            collected = Pref.getInt("Star" + starTarget, 0) == 1;

            titleLabel = UI.NewLabel(title, Color.WHITE, .5f, getWidth() / 2, getHeight() * .97f, Align.top, getWidth(), getHeight() * .2f, this);

            //icon
            GGroup iconGroup = new GGroup();
            this.addActor(iconGroup);
            Image iconBase = UI.NewImage(LoaderGDX.GetTexture("minibar_icon"), iconGroup);
            iconGroup.setSize(iconBase.getWidth(), iconBase.getHeight());
            iconGroup.setPosition(getWidth() * .12f, getHeight() * .4f, Align.center);
            iconBase.setPosition(0, 0);
            iconImage = UI.NewImage(LoaderGDX.GetTexture("minibar_icon" + iconIndex), iconGroup);
            iconImage.setPosition(0, iconGroup.getHeight() / 2, Align.left);

            rewardLabel = UI.NewLabel("+" + starReward, Color.WHITE, .4f, iconGroup.getWidth() / 2, iconGroup.getHeight() * .4f, Align.left, iconGroup.getWidth() / 2, iconGroup.getHeight() * .5f, iconGroup);
            UI.SetText(rewardLabel, rewardLabel.getText().toString(), .4f, true);
            rewardLabel.setWrap(true);

            //progress

            GGroup progressGroup = new GGroup();
            this.addActor(progressGroup);
            progressGroup.setSize(getWidth() * .3f, getHeight() * .15f);
            progressGroup.setPosition(getWidth() / 2f, getHeight() * .56f, Align.center);

            progressLabel = (UI.NewLabel(currentStars + "/" + this.starTarget, Color.WHITE, .5f, 0, 0, Align.bottomLeft, progressGroup.getWidth(), progressGroup.getHeight(), progressGroup));
            Image icon2 = UI.NewImage(LoaderGDX.GetTexture("minibar_icon2"), progressGroup);
            icon2.setOrigin(Align.center);
            icon2.setScale(.5f);
            icon2.setPosition(progressGroup.getWidth() * .8f, progressGroup.getHeight() / 2f, Align.center);

            //get button

            addActor(collectButton = new GGroup());
            notGetImage = UI.NewImage(LoaderGDX.GetTexture("btNotGet"), collectButton);
            getImage = UI.NewImage(LoaderGDX.GetTexture("btGet"), collectButton);
            getImage.setVisible(false);
            collectButton.setSize(notGetImage.getWidth(), notGetImage.getHeight());
            collectButton.setPosition(getWidth() * .85f, getHeight() * .4f, Align.center);
            notGetImage.setPosition(0, 0);
            getImage.setPosition(0, 0);

            buttonLabel = UI.NewLabel("Get", Color.WHITE, .5f, collectButton.getWidth() / 2f, collectButton.getHeight() / 2f, Align.center, collectButton.getWidth(), collectButton.getHeight(), collectButton);
            collectButton.setOrigin(Align.center);
            collectButton.addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Collects only when the target is reached and not yet collected; otherwise
                    // the button just bounces. Returning true keeps the touch so touchUp is
                    // delivered.
                    if (achieved && !collected) {
                        collectReward();
                    } else {
                        ScaleSmooth(collectButton, 1f, 1f, .05f);
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                }
            });

            // The bar's animation duration depends on collected, so collected must be read from
            // preferences before this call.
            buildProgressBar();
            buildReceivedOverlay();


            // Already collected rows hide the Get button and show the overlay without animation.
            if (collected) {
                collectButton.setScale(0);
                setRewardVisible(true, false);

            }

            // Runs the first refresh, which can add this row to the popup's starCount, so
            // AchievePopup.instance must already be set.
            refresh(false);


        }


        /**
         * Flies "+starReward" text, marks the row collected, stores the flag under "Star" plus the
         * target, animates the received overlay in and hides the Get button. If the row was
         * counted, the badge count goes down by one.
         */
        private void collectReward() {



            AchievePopup.instance.showRewardFlyText(starReward);


            collected = true;



            //luu prefs
            GDX.SetPrefInteger("Star" + starTarget, 1);
            setRewardVisible(true, true);


            if (achieved && collected) {

                if (readyCounted) {
                    readyCounted = false;
                    AchievePopup.instance.addStarCount(-1);

                }

            }

            collectButton.setScale(0f);

        }

        /**
         * val shows or hides the overlay; isAnim picks a 0.1 s scale tween of the received image
         * over an instant scale change.
         */
        private void setRewardVisible(boolean val, boolean isAnim) {
            if (val) {
                receivedOverlay.setVisible(true);
                if (isAnim) ClickEvent.ScaleSmooth(receivedImage, 1f, 1f, .1f);
                else receivedImage.setScale(1f);
            } else {
                receivedOverlay.setVisible(false);
                if (isAnim) ClickEvent.ScaleSmooth(receivedImage, 0f, 0f, .1f);
                else receivedImage.setScale(0f);
            }
        }

        /**
         * Builds a backing frame with a TexturedProgressBar centred on it at 30% of the row
         * height; the bar starts at 0 so the first refresh moves it.
         */
        private void buildProgressBar() {
            GGroup group = new GGroup();
            this.addActor(group);
            Image pb1 = UI.NewImage(LoaderGDX.GetTexture("minibar_1"), group);
            Image pb2 = UI.NewImage(LoaderGDX.GetTexture("minibar_2"), group);
            group.setSize(pb1.getWidth(), pb1.getHeight());
            group.setPosition(getWidth() / 2, getHeight() * .3f, Align.center);
            group.setOrigin(Align.center);
            pb1.setPosition(0, 0);
            pb2.setPosition(group.getWidth() / 2, group.getHeight() / 2, Align.center);
            progressBar = new TexturedProgressBar(261, 25, "minibar_1", "minibar_3", group);
            progressBar.setPosition(group.getWidth() / 2, group.getHeight() / 2, Align.center);
            progressBar.setValue(0);
            // Uncollected rows animate toward their value over 1 s; collected rows jump there at
            // once.
            float time = !collected ? 1f : 0f;
            progressBar.setAnimateDuration(time);


        }

        /**
         * Full-row shade with a localized "received" image; it starts hidden with the image at
         * scale 0 until setRewardVisible shows it.
         */
        private void buildReceivedOverlay() {
            addActor(receivedOverlay = new GGroup());
            receivedOverlay.setSize(getWidth(), getHeight());

            UI.NewImage(LoaderGDX.GetTexture("shadowBAchieve"), receivedOverlay);
            receivedImage = UI.NewImage(LoaderGDX.GetTexture(Language.instance.GetLang("Recieved")), receivedOverlay);
            receivedImage.setPosition(receivedOverlay.getWidth() / 2, receivedOverlay.getHeight() / 2, Align.center);
            receivedImage.setOrigin(Align.center);
            receivedImage.setScale(0);
            receivedOverlay.setVisible(false);


        }


        /**
         * Counts this row toward the badge once it is achieved and uncollected; readyCounted stops
         * repeated refreshes or checkRewards from adding it again.
         */
        public void markReadyIfComplete() {
            if (achieved && !collected && !readyCounted) {
                readyCounted = true;
                AchievePopup.instance.addStarCount(1);
            }
        }

        /**
         * Re-localizes the texts, reads the current star count from GameManager and sets progress
         * as current divided by target; a progress of 1 or more shows the Get image and marks the
         * row achieved.
         */
        public void refresh(boolean isInit) {

            title = Language.instance.GetLang("Collect") + " " + this.starTarget + " " + Language.instance.GetLang("Star");
            titleLabel.setText(title);
            buttonLabel.setText(Language.instance.GetLang("Get"));

            currentStars = GameManager.instance.getResourceCount();
            progressLabel.setText(currentStars + "/" + this.starTarget);


            // For example 12 stars against a target of 15 gives 0.8 and keeps the row unachieved,
            // while 30 against 30 gives 1.0 and achieves it; the smallest target is 6, so the
            // division never uses zero.
            float progress = currentStars / (float) starTarget;
            // Skips setValue when the value is unchanged, so repeated refreshes do not set the bar
            // again.
            if (progressBar.getValue() != progress) {
                progressBar.setValue(progress);
            }
            // achieved can also go back to false if the star count drops, but a row already
            // counted stays in starCount until it is collected.
            if (progress < 1) {
                achieved = false;
                getImage.setVisible(false);
                notGetImage.setVisible(true);
            } else {
                achieved = true;
                getImage.setVisible(true);
                notGetImage.setVisible(false);
            }


            markReadyIfComplete();



        }

    }
}
