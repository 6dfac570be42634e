/*
 * Builds and shows a subscription offer popup. The popup has a framed panel, a title banner, four
 * benefit rows, a subtitle, two purchase buttons, links to the terms and privacy pages, and a
 * close button. onDismiss dims the stage and calls buildUi, which creates every widget and ends by
 * calling close2, so the popup starts hidden. setCallbacks stores the two purchase options and
 * calls onShow. onShow reattaches the popup, fills every label from Language, opens it, and turns
 * the "Pause" ad off while the pause menu is active. close2 reverses this: it detaches and closes
 * the popup and turns that ad back on.
 */
package app.subscription;

import CalmeVo.ClickEvent;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.ads.GameApp;
import app.store.PurchaseManager;

import screens.PauseMenu;
import screens.Popup;

public class SubscriptionPopup extends Popup {

    private GGroup root;
    private GGroup bannerGroup;
    private Label titleLabel, subtitleLabel;

    private GGroup greenButton, yellowButton, closeButton;
    private Label greenLabel, yellowLabel;

    /**
     * Both stay null until setCallbacks runs. A tap on a button whose callback is null only closes
     * the popup.
     */
    private PurchaseOption greenCallback;
    private PurchaseOption yellowCallback;

    private Label removeAdsLabel, coinsLabel, skinLabel, fourLivesLabel;
    private Label termsLabel, privacyLabel;


    /**
     * Set by the constructor, so it points at the most recently constructed popup; any later
     * construction replaces it.
     */
    public static SubscriptionPopup instance;


    public SubscriptionPopup(Stage stage) {
        super(stage);
        setDimAlpha(0.8f);
        instance = this;
    }

    @Override
    public void onDismiss() {
        showDim();
        // Each call adds a fresh root group and reassigns every widget field, so onShow only
        // updates the widgets from the latest build.
        buildUi();
    }

    @Override
    public void onInit() {
        // Loads the atlas before buildUi asks LoaderGDX.getRegion for the popup's regions.
        LoaderGDX.load(GNode.Kind.atlas,"ui_subscript");
    }

    /**
     * Detaches first, then closes. The "Pause" ad is turned back on only when a PauseMenu exists
     * and is active, which mirrors the check at the end of onShow.
     */
    public void close2(){
        detach();
        close();

        if (PauseMenu.instance != null && PauseMenu.instance.isActive())
        {
            GameApp.instance.setAdEnabled("Pause", true);
        }
    }
    public void setCallbacks(PurchaseOption green, PurchaseOption yellow) {
        greenCallback = green;
        yellowCallback = yellow;
        // onShow also opens the popup, so setting callbacks displays it. buildUi must have run
        // first, because onShow dereferences the label fields.
        onShow(); // refresh buttons
    }


    void buildUi(){
        root = new GGroup();
        addActor(root);
        // Main frame
        Actor rootImage = UI.NewImage(LoaderGDX.getRegion("iapsub_popup"), root);
        root.setSize(rootImage.getWidth(), rootImage.getHeight());
        // Centres the panel horizontally and puts its centre at 45% of the popup height. Setting
        // the origin to the centre next makes any scaling of root pivot on its middle.
        root.setPosition(getWidth() / 2, getHeight() * 0.45f, Align.center);
        rootImage.setPosition(0, 0);
        root.setOrigin(Align.center);

        // Title
        bannerGroup = new GGroup();
        root.addActor(bannerGroup);
        Actor banner = UI.NewImage(LoaderGDX.getRegion("iapsub_banner"), bannerGroup);
        banner.setSize(banner.getWidth(), banner.getHeight() * 1f);
        banner.setOrigin(Align.center);
        bannerGroup.setSize(banner.getWidth(), banner.getHeight());
        // The banner's centre sits on the top edge of the frame (y equals root height), so half of
        // the banner sticks out above the panel.
        bannerGroup.setPosition(root.getWidth()/2, root.getHeight() * 1f, Align.center);
        banner.setPosition(0, 0);
        // The title box is 90% by 85% of the banner and centred at 55% of its height. Its empty
        // text is filled in by onShow.
        titleLabel = UI.NewLabel("", Color.WHITE, 1.2f, bannerGroup.getWidth() / 2, bannerGroup.getHeight() * 0.55f, Align.center, bannerGroup.getWidth() * 0.9f, bannerGroup.getHeight() * 0.85f, bannerGroup);

        //content rows
        GGroup contentBanner = new GGroup();
        root.addActor(contentBanner);
        Actor contentImage = UI.NewImage(LoaderGDX.getRegion("iapsub_banner_content"),contentBanner);
        // The content area is 95% of the frame width, with its image right-aligned at 98% of that
        // width. Its top edge is anchored at 90% of the frame height.
        contentBanner.setSize(root.getWidth() * 0.95f, contentImage.getHeight());
        contentImage.setPosition(contentBanner.getWidth()*.98f,0, Align.bottomRight);
        contentBanner.setPosition(root.getWidth()/2, root.getHeight() * 0.9f, Align.top);

        //removeAds
        GGroup contentRoar = new GGroup();
        contentBanner.addActor(contentRoar);
        // Each row is half the content width and a third of its height. The first row's top-left
        // corner sits at 10% of the width, on the content area's top edge.
        contentRoar.setSize(contentBanner.getWidth() / 2, contentBanner.getHeight() / 3);
        contentRoar.setPosition(contentBanner.getWidth() * .1f, contentBanner.getHeight(),Align.topLeft);
        UI.NewImage(LoaderGDX.getRegion("iapsub_icon_noads"),contentRoar.getWidth()*.05f,contentRoar.getHeight()/2,Align.left,contentRoar);
        // With bottomRight alignment at x = 1.3w and width w, the label spans 0.3w to 1.3w. For a
        // 200-wide row that is 60 to 260, which puts it right of the icon placed at 0.05w.
        removeAdsLabel = UI.NewLabel("Remove Ads",Color.WHITE,1f,contentRoar.getWidth()*1.3f,0,Align.bottomRight, contentRoar.getWidth()*1f,contentRoar.getHeight(),contentRoar);
        removeAdsLabel.setAlignment(Align.left);
        contentRoar.setOrigin(Align.topLeft);
        // Scaling by 0.8 around the top-left corner shrinks the row while keeping its top-left
        // corner in place.
        contentRoar.setScale(0.8f);

        //coins
        GGroup previousRoar = contentRoar;
        contentRoar = new GGroup();
        contentBanner.addActor(contentRoar);
        contentRoar.setSize(contentBanner.getWidth() / 2, contentBanner.getHeight() / 3);
        // The new row's top is the previous row's unscaled bottom (getY) plus a quarter of its
        // height. Rows therefore step down by 0.75 of a row height. With rows 100 high under a
        // 300-high area, the tops fall at 300, 225, 150 and 75.
        contentRoar.setPosition(contentBanner.getWidth() * .1f, previousRoar.getY() + previousRoar.getHeight() *.25f,Align.topLeft);
        UI.NewImage(LoaderGDX.getRegion("iapsub_icon_coin"),contentRoar.getWidth()*.05f,contentRoar.getHeight()/2,Align.left,contentRoar);
        coinsLabel = UI.NewLabel("+1500 Coins",Color.WHITE,1f,contentRoar.getWidth()*1.3f,0,Align.bottomRight, contentRoar.getWidth()*1f,contentRoar.getHeight(),contentRoar);
        coinsLabel.setAlignment(Align.left);
        contentRoar.setOrigin(Align.topLeft);
        contentRoar.setScale(0.8f);

        //skins
        previousRoar = contentRoar;
        contentRoar = new GGroup();
        contentBanner.addActor(contentRoar);
        contentRoar.setSize(contentBanner.getWidth() / 2, contentBanner.getHeight() / 3);
        contentRoar.setPosition(contentBanner.getWidth() * .1f, previousRoar.getY() + previousRoar.getHeight() * .25f,Align.topLeft);
        UI.NewImage(LoaderGDX.getRegion("iapsub_icon_skin"),contentRoar.getWidth()*.05f,contentRoar.getHeight()/2,Align.left,contentRoar);
        skinLabel = UI.NewLabel("Unlock All Skin",Color.YELLOW,1f,contentRoar.getWidth()*1.3f,0,Align.bottomRight, contentRoar.getWidth()*1f,contentRoar.getHeight(),contentRoar);
        skinLabel.setAlignment(Align.left);
        contentRoar.setOrigin(Align.topLeft);
        contentRoar.setScale(0.8f);

        // 4lives
        previousRoar = contentRoar;
        contentRoar = new GGroup();
        contentBanner.addActor(contentRoar);
        contentRoar.setSize(contentBanner.getWidth() / 2, contentBanner.getHeight() / 3);
        contentRoar.setPosition(contentBanner.getWidth() * .1f, previousRoar.getY() + previousRoar.getHeight() * .25f,Align.topLeft);
        UI.NewImage(LoaderGDX.getRegion("iap_heart"),contentRoar.getWidth()*.05f,contentRoar.getHeight()/2,Align.left,contentRoar);
        // This placeholder text is replaced with the lbFourLives string in onShow, as are the
        // texts of the other rows.
        fourLivesLabel = UI.NewLabel("Unlock All Skin",Color.YELLOW,1f,contentRoar.getWidth()*1.3f,0,Align.bottomRight, contentRoar.getWidth()*1f,contentRoar.getHeight(),contentRoar);
        fourLivesLabel.setAlignment(Align.left);
        contentRoar.setOrigin(Align.topLeft);
        contentRoar.setScale(0.8f);



        // Subtitle
        subtitleLabel = UI.NewLabel("Unlock All Skin",new Color(0.216f, 0.565f, 0.596f, 1f), 0.6f,root.getWidth()/2, contentBanner.getY(),Align.top,root.getWidth()*.9f,contentBanner.getHeight()*.8f, root);

        // Green button
        greenButton = new GGroup();
        root.addActor(greenButton);
        Actor greenIMG = UI.NewImage(LoaderGDX.getRegion("iapsub_bt_green"), greenButton);
        greenButton.setSize(greenIMG.getWidth(), greenIMG.getHeight());
        greenIMG.setPosition(0, 0);
        greenLabel = UI.NewLabel("", Color.WHITE, 0.8f, greenButton.getWidth()/2, greenButton.getHeight()/2+5, Align.center, greenButton.getWidth()*.99f, greenButton.getHeight()*.95f, greenButton);
        // The green button is centred at 30% of the frame width; the yellow one uses 70% at the
        // same height, 25% of the frame.
        greenButton.setPosition(root.getWidth() * 0.3f, root.getHeight() * 0.25f, Align.center);
        greenButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(greenButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // close2 runs before openPurchase, so the popup is already detached and the pause
                // ad re-enabled when the purchase flow starts.
                close2();
                if (greenCallback != null) {
                    greenCallback.openPurchase();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Yellow button
        yellowButton = new GGroup();
        root.addActor(yellowButton);
        Actor yellowIMG = UI.NewImage(LoaderGDX.getRegion("iapsub_bt_yellow"), yellowButton);
        yellowButton.setSize(yellowIMG.getWidth(), yellowIMG.getHeight());
        yellowIMG.setPosition(0, 0);
        yellowLabel = UI.NewLabel("", Color.WHITE, 0.8f, yellowButton.getWidth()/2, yellowButton.getHeight()/2+5, Align.center, yellowButton.getWidth()*.99f, yellowButton.getHeight()*.95f, yellowButton);
        // Mirrors the green button: same height, centred at 70% of the frame width.
        yellowButton.setPosition(root.getWidth() * 0.7f, root.getHeight() * 0.25f, Align.center);
        yellowButton.addListener(new ClickEvent() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(yellowButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Same order as the green button: close first, then start this option's purchase
                // if a callback is set.
                close2();
                if (yellowCallback != null) {
                    yellowCallback.openPurchase();
                }
                super.touchUp(event, x, y, pointer, button);
            }

        });

        GGroup aTerm = new GGroup();
        root.addActor(aTerm);
        // The label box is sized from the yellow button (130% of its width, half its height), so
        // this must run after the yellow button is built.
        termsLabel = UI.NewLabel("TERM OF USE", Color.BLUE, 0.4f, 0, 0, Align.bottomLeft, yellowButton.getWidth()*1.3f, yellowButton.getHeight()*.5f, aTerm);
        termsLabel.setAlignment(Align.left);
        // The group takes the label's size, so the clickable area matches the label box.
        aTerm.setSize(termsLabel.getWidth(), termsLabel.getHeight());
        termsLabel.setPosition(0, 0);
        aTerm.setPosition(root.getWidth()*0.25f, root.getHeight() * 0.15f, Align.center);
        aTerm.setOrigin(Align.center);
        aTerm.addListener(new ClickEvent() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The page opens only when GameApp.adManager.isReady() returns true. Otherwise the
                // tap has no effect beyond the base handler.
                if (GameApp.adManager.isReady()) {
                    Net urlOpener = Gdx.net;
                    // Gdx.net.openURI opens the address held in PurchaseManager.instance.termsUrl.
                    urlOpener.openURI(PurchaseManager.instance.termsUrl);
                }
            }

            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(aTerm, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Privacy policy
        GGroup aPrivacy = new GGroup();
        root.addActor(aPrivacy);
        privacyLabel = UI.NewLabel("PRIVACY POLICY", Color.BLUE, 0.4f,0,0, Align.bottomLeft,yellowButton.getWidth()*1.3f, yellowButton.getHeight()*.5f,aPrivacy);
        privacyLabel.setAlignment(Align.left);
        aPrivacy.setSize(privacyLabel.getWidth(), privacyLabel.getHeight());
        privacyLabel.setPosition(0, 0);
        // The privacy link shares the terms link's height, at 15% of the frame, but is centred at
        // 85% of its width instead of 25%.
        aPrivacy.setPosition(root.getWidth()*.85f, root.getHeight() * 0.15f, Align.center);
        aPrivacy.setOrigin(Align.center);
        aPrivacy.addListener(new ClickEvent() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Uses the same isReady gate as the terms link before opening privacyUrl.
                if (GameApp.adManager.isReady()) {
                    Net urlOpener = Gdx.net;
                    urlOpener.openURI(PurchaseManager.instance.privacyUrl);
                }
            }

            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(aPrivacy, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Close button
        closeButton = new GGroup();
        root.addActor(closeButton);
        Actor closeIMG = UI.NewImage(LoaderGDX.getRegion("bt_x"), closeButton);
        closeButton.setSize(closeIMG.getWidth(), closeIMG.getHeight());
        closeIMG.setPosition(0, 0);
        // Anchoring the top-right corner at 105% by 110% of the frame puts the close button
        // outside the panel's top-right corner.
        closeButton.setPosition(root.getWidth() * 1.05f, root.getHeight() * 1.1f, Align.topRight);
        closeButton.setOrigin(Align.center);
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(closeButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only closes the popup; neither purchase callback is involved.
                close2();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Hides the freshly built popup. If the pause menu is active at that moment, this also
        // re-enables the "Pause" ad.
        close2();
    }


    @Override
    public void onShow() {
        // Pairs with the detach in close2, so the popup can be shown again after being closed.
        reattach();
        titleLabel.setText(""+Language.instance.GetLang("lbSubs"));
        // Each label first gets its localized text, then is passed back to UI.SetText with that
        // same text, scale 1f and true. The terms and privacy labels pass 0.4f, the scale they
        // were created with.
        UI.SetText(titleLabel, titleLabel.getText().toString(), 1f, true);
        removeAdsLabel.setText(""+Language.instance.GetLang("lbRemoveAds"));
        UI.SetText(removeAdsLabel, removeAdsLabel.getText().toString(), 1f, true);
        // The 1500 amount is fixed here; only the word after it is localized.
        coinsLabel.setText("+1500 "+Language.instance.GetLang("lbCoins"));
        UI.SetText(coinsLabel, coinsLabel.getText().toString(), 1f, true);
        skinLabel.setText(""+Language.instance.GetLang("lbUnlockAllSkin"));
        UI.SetText(skinLabel, skinLabel.getText().toString(), 1f, true);
        fourLivesLabel.setText(""+Language.instance.GetLang("lbFourLives"));
        UI.SetText(fourLivesLabel, fourLivesLabel.getText().toString(), 1f, true);
        // Joins the three subtitle strings with "." and no spaces, for example "A.B.C".
        subtitleLabel.setText(Language.instance.GetLang("lbTitle_Sub1")+"."+Language.instance.GetLang("lbTitle_Sub2")+"."+Language.instance.GetLang("lbTitle_Sub3"));
        UI.SetText(subtitleLabel, subtitleLabel.getText().toString(), 1f, true);
        termsLabel.setText(""+Language.instance.GetLang("lbTermUse"));
        UI.SetText(termsLabel, termsLabel.getText().toString(), 0.4f, true);
        privacyLabel.setText(""+Language.instance.GetLang("lbPrivacyPolicy"));
        UI.SetText(privacyLabel, privacyLabel.getText().toString(), 0.4f, true);

        // Update button labels if callbacks set
        if (greenCallback != null && yellowCallback != null) {
            greenLabel.setText("" + greenCallback.getDisplayText());
            UI.SetText(greenLabel, greenLabel.getText().toString(), 0.7f, true);
            yellowLabel.setText("" + yellowCallback.getDisplayText());
            UI.SetText(yellowLabel, yellowLabel.getText().toString(), 0.7f, true);
        }

        // Opens the popup before the ad check. The "Pause" ad is switched off here only while the
        // pause menu is active, and close2 switches it back on under the same condition.
        open();
        if (PauseMenu.instance != null && PauseMenu.instance.isActive()) {
            GameApp.instance.setAdEnabled("Pause", false);
        }
    }
}
