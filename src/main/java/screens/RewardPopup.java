/*
 * Shows a reward dialog and pays the reward out when the claim button is tapped. show stores the
 * callback, type and amount, swaps the icon and coin particle, and after a 0.5 s delay reveals the
 * content and opens. claim hides the content, flashes the amount and calls grantReward, which
 * applies the reward by type, calls the callback's onStart and closes the popup. The widgets are
 * created in onDismiss, so that method must have run before show is called.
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import effects.GameManager;

import app.ads.GameApp;

import app.audio.AudioManager;

import math.Easing;

import com.badlogic.gdx.math.Vector2;

public class RewardPopup extends Popup {

    public static RewardPopup instance;

    Image congraImage;
    Image bigCoinImage;
    Image claimButtonImage;
    GGroup contentGroup2;

    Label messageLabel;
    Label rewardLabel;
    Label claimLabel;

    /**
     * Controls whether claim starts the coin particle; it is forced to false when show gets no
     * spin icon.
     */
    boolean claimable;

    Particle spinEffect;
    Particle coinEffect;

    GGroup amountGroup;
    Label amountLabel;

    /**
     * Reward type matched by the switch in grantReward; values it doesn't list grant nothing.
     */
    String itemType = "";
    int amount;
    /**
     * Popup whose onStart runs after the reward is granted; it may be null.
     */
    Popup callback;
    GGroup coinGroup;

    /**
     * Name of the particle now in coinEffect; it starts empty so the first setCoinIcon always
     * spawns one.
     */
    String iconName = "";

    public RewardPopup(Stage stage) {
        super(stage);
        instance = this;
        setDimAlpha(0.6f);
    }


    public void show(Popup callback, String type, int amount, String icon, String message, String spinIcon, boolean claimable) {
        showReward(callback, type, amount, icon, message, spinIcon, claimable);
    }


    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
        showDim();

        // Creates the widgets that showReward and claim use. contentGroup2 is added first, so
        // coinGroup and amountGroup are drawn above it.
        buildContent();
        buildAmountView();

    }

    @Override
    public void onInit() {
    }


    private void showReward(Popup callback, String type, int amount, String icon, String message, String spinIcon, boolean claimable) {
        reattach();

        this.callback = callback;
        this.amount = amount;
        rewardLabel.setText("+" + amount);

        itemType = type;

        // The previous icon image is removed before one is built from the region named icon, so
        // repeated shows don't stack images.
        if (bigCoinImage != null) bigCoinImage.remove();
        bigCoinImage = UI.NewImage(LoaderGDX.getRegion(icon), getWidth() / 2, getHeight() * .5f, Align.center, contentGroup2);

        String messageStr = Language.instance.GetLang(message);
        if (messageStr == null) messageStr = "";

        // Without a spin icon the current coin particle stays, but claimable is forced off so
        // claim won't start it.
        if (spinIcon != null && !spinIcon.equals("")) {
            setCoinIcon(spinIcon);
        } else {
            claimable = false;
        }

        this.claimable = claimable;

        messageLabel.setText("" + messageStr);

        // Content is revealed only after 0.5 s. open stops spinEffect, so the effect is restarted
        // after open returns.
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

            @Override
            public void run() {
                setDimAlpha(0.9f);
                contentGroup2.setVisible(true);
                open();
                spinEffect.start(true);
            }
        })));
    }

    @Override
    public void close() {
        super.close();
        // Stops both particles and detaches; the ClaimItem ad flag set in open is turned back off.
        coinEffect.start(false);
        spinEffect.start(false);
        detach();
        GameApp.instance.setAdEnabled("ClaimItem", false);

    }


    private void buildAmountView() {
        coinGroup = new GGroup();
        coinGroup.setTransform(true);
        addActor(coinGroup);


        setCoinIcon("GiftCoin");
        coinGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        amountGroup = new GGroup();

        addActor(amountGroup);

        amountLabel = UI.NewLabel("", Color.YELLOW, 1, amountGroup.getWidth() / 2, amountGroup.getHeight() / 2, Align.center, amountGroup);

        amountGroup.setPosition(200, getHeight() - 50, Align.center);

        amountGroup.setScale(0);
    }

    /**
     * Respawns the coin particle only when the name changes, removing the old one first. It relies
     * on coinGroup from buildAmountView.
     */
    private void setCoinIcon(String icon) {
        if (!iconName.equals(icon)) {
            if (coinEffect != null) coinEffect.remove();
            iconName = icon;
            coinEffect = GameManager.instance.spawnParticle(icon, new Vector2(0, 0), true, true, 1f, false, coinGroup);
        }
    }

    @Override
    public void open() {
        // Both particles are stopped here; showReward restarts the spin effect afterwards and
        // claim starts the coin effect.
        coinEffect.start(false);
        spinEffect.start(false);
        claimLabel.setText("" + Language.instance.GetLang("Claim"));

        AudioManager.instance.play("EndSpin");

        // The banner texture is looked up by the localized "Congra" key on each open, and the
        // image is resized to that region so art for another language fits.
        TextureRegion congraRegion = LoaderGDX.GetTexture(Language.instance.GetLang("Congra"));
        congraImage.setDrawable(new TextureRegionDrawable(congraRegion));
        congraImage.setSize(congraRegion.getRegionWidth(), congraRegion.getRegionHeight());
        congraImage.setPosition(getWidth() / 2, getHeight() * 0.9f, Align.center);

        GameApp.instance.setAdEnabled("ClaimItem", true);
        super.open();
    }


    private void buildContent() {


        contentGroup2 = new GGroup();
        addActor(contentGroup2);
        contentGroup2.setSize(getWidth(), getHeight());
        contentGroup2.setPosition(0, 0);
        contentGroup2.setOrigin(Align.center);

        congraImage = UI.NewImage(LoaderGDX.GetTexture(Language.instance.GetLang("Congra")), getWidth() / 2, getHeight() * 0.9f, Align.center, contentGroup2);
        messageLabel = UI.NewLabel("", Color.WHITE, 1f, getWidth() / 2, getHeight() / 2 + 120, Align.center, contentGroup2);

        GGroup eff = new GGroup();

        contentGroup2.addActor(eff);
        spinEffect = GameManager.instance.spawnParticle("ItemEvent", new Vector2(0, 0), false, false, 1f, false, eff);
        eff.setPosition(getWidth() / 2, getHeight() * 0.5f, Align.center);


        bigCoinImage = UI.NewImage(LoaderGDX.GetTexture("Coin_Big"), getWidth() / 2, getHeight() * .5f, Align.center, contentGroup2);
        rewardLabel = UI.NewLabel("", Color.YELLOW, 1.1f, getWidth() * .5f, getHeight() * .35f, Align.center, contentGroup2);

        final GGroup buttonGroup = new GGroup();
        contentGroup2.addActor(buttonGroup);

        claimButtonImage = UI.NewImage(LoaderGDX.GetTexture("bt_gr"), buttonGroup);
        buttonGroup.setSize(claimButtonImage.getWidth(), claimButtonImage.getHeight());
        claimButtonImage.setPosition(0, 0);

        buttonGroup.setOrigin(Align.center);

        claimLabel = UI.NewLabel(Language.instance.GetLang("CLAIM"), Color.WHITE, 0.7f, buttonGroup.getWidth() / 2, buttonGroup.getHeight() / 2, Align.center, buttonGroup);
        buttonGroup.setPosition(getWidth() * 0.5f, getHeight() * 0.25f, Align.center);

        buttonGroup.addListener(new ClickEvent() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(buttonGroup, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                claim();
            }
        });

    }

    /**
     * Hides the dim and the dialog content, shows "+amount" and grants the reward; grantReward
     * also closes the popup. The amount group then grows over 0.1 s, waits 0.05 s and shrinks over
     * 0.01 s.
     */
    void claim() {
        setDimAlpha(0f);
        contentGroup2.setVisible(false);

        amountLabel.setText("+" + amount);
        if (claimable) coinEffect.start(true);

        AudioManager.instance.play("Claim");

        grantReward();

        GAction.ScaleTo(amountGroup, 1, 1, 0.1f, Easing.standard, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GAction.ScaleTo(amountGroup, 0, 0, 0.01f, Easing.standard, new Action() {
                            @Override
                            public boolean act(float delta) {
                                actor.clearActions();
                                return false;
                            }
                        });
                    }
                }, 0.05f);
                return false;
            }
        });

    }


    /**
     * "Money" and "Coin" add amount to the score and "Bullet" adds it as coins. "Power", "Supper"
     * and "Magnet" play buyPower and "Heart" plays no sound; these four call the GameManager
     * method shown without using amount. "SkinOneGame" posts a notification only when its
     * localized text is non-empty.
     */
    private void grantReward() {

        switch (itemType) {
            case "Money":
                GameManager.instance.addScore(amount);
                break;


            case "Coin":
                GameManager.instance.addScore(amount);
                break;

            case "Power":
                AudioManager.instance.play("buyPower");
                GameManager.instance.tryShowInterstitial(null);
                break;

            case "Supper":
                AudioManager.instance.play("buyPower");
                GameManager.instance.trySpawn(true, false, 40f, null);
                break;

            case "Magnet":
                AudioManager.instance.play("buyPower");
                GameManager.instance.tryShowVideo(null);
                break;

            case "SkinOneGame":
                String giftedText = Language.instance.GetLang("GiftedOutfits");
                if (giftedText == null) giftedText = "";
                if (giftedText.length() > 0) {
                    GameOverlay.instance.showNotification("" + Language.instance.GetLang("GiftedOutfits"), Color.YELLOW);
                }
                break;

            case "Bullet":
                AudioManager.instance.play("buyBullet");
                GameManager.instance.addCoins(amount);
                break;

            case "Heart":
                GameManager.instance.showAdOrRun(1, null);
                break;

            default:
                // Không xử lý các trường hợp khác
                break;
        }

        // The callback runs before close; DailyGiftPopup's onStart uses it to start its collect
        // animation.
        if (callback != null) callback.onStart();

        close();
    }
}
