/*
 * A shop popup with four pages (consumable items, skins, weapons and in-app products) under a
 * price bar that shows coins, power and bombs. onDismiss builds the whole widget tree once and
 * leaves it hidden. showShop later reloads progress, refreshes every list, lays out the tab column
 * and selects a page, and hideShop undoes that and reattaches the popup that opened the shop. The
 * tab buttons are created with this screen and with page numbers 1 to 4, which match the cases of
 * setPageState. Purchases go through coins (buyItem), rewarded ads (buyItemAsync) or the store
 * (purchase and onPurchaseResult).
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import effects.GameManager;

import game.SkinPanel;
import slots.SkinSlot;

import app.ads.GameApp;
import app.hud.TabButton;
import app.map.LevelMap;
import app.map.Planet;
import app.prefs.GameProgress;
import app.store.PendingPurchase;
import app.store.ProductGroup;
import app.store.PurchaseManager;
import app.subscription.SubscriptionCard;
import app.ui.skin.ShopItem;
import app.ui.skin.ShopLoader;
import app.ui.skin.SkinItem;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ShopScreen extends Popup {
    /**
     * Assigned in the constructor, so it points at the shop built last; showShop and the
     * use-button listener reach the shop through it.
     */
    public static ShopScreen instance;
    ArrayList<TabButton> tabs = new ArrayList<TabButton>();

    boolean paused = false;
    float scrollOffset = 0f;
    /**
     * Cleared by a zero-delay Timer task in hideShop and read through isBusy3.
     */
    boolean busy = false;

    ShopLoader shopBuilder;
    /**
     * Card of the in-app product whose purchase was started last; only set when the ad manager
     * reports online.
     */
    private SubscriptionCard pendingProduct;
    GGroup panel, tabGroup, root, priceBar, coinGroup, powerGroup, bombGroup;
    /**
     * Local copies of saved money, power and shell, reloaded from GameProgress in onDismiss and
     * showShop; addCoins and addPower then change coins and power in place.
     */
    int coins, power, capacity, bombCount;
    Label coinLabel, powerLabel, bombLabel,  watchLabel;
    TabButton selectedTab;
    private SkinItem selectedSkin;
    ArrayList<ShopItem> itemList;
    ArrayList<ShopItem> skillList;
    /** Table of the items*/
    Table itemTable, skinTable1, skinTable2, skinTable3, tabTable, listTable;
    GGroup itemGroup,itemsGroup,skinPanelGroup, skinGroup1, skinGroup2, skinGroup3, productGroup, infoPanelGroup, previewGroup,  infoGroup,useGroup,useButtonGroup,  watchGroup;
    Label nameLabel, useLabel,descLabel;
    public Image titleImage, closeImage;
    Image skinImage;
    /** The scroll pane which lists the items*/
    ScrollPane itemScroll, tabScroll,  skinScroll1,  skinScroll2,  skinScroll3, productScroll;

    /**
     * currentItem is set through setPendingItem and read by addPower and showShop, which show or
     * hide its use button, so it must be set before either runs. pendingItem waits for a rewarded
     * ad, and giftItem is the animated copy of the free gift.
     */
    ShopItem currentItem,  giftItem,  pendingItem;
    /**
     * Item last chosen for id 5 in onItemSelected.
     */
    ShopItem activeItem;


    private boolean giftShown;
    /**
     * Set by findItem when it returns an unowned card, cleared by onItemUsed.
     */
    boolean hasPendingGift;

    private ArrayList<SkinSlot> skinSlots;

    private SkinSlot selectedSlot;

    /**
     * True between step 1 and step 2 of the free gift animation; while it is true, releasing the
     * use button triggers step 2.
     */
    private boolean hasFreeGift;
    /**
     * Starts at -1, so the first selectSkinSlot call with any real slot id passes the repeat
     * check.
     */
    private int selectedSlotIndex = -1;
    ShopItem freeGiftItem;
    /**
     * Last name and image key shown by showSkin, so the label and preview are only rebuilt when
     * the skin changes.
     */
    private String lastName = "";
    private String lastImageName = "";

    /**
     * Backs isActive and setActive; showShop sets it and hideShop clears it.
     */
    private boolean visible = false;
    ArrayList<SubscriptionCard> products;

    public ShopScreen(Stage stage) {
        super(stage);
        instance = this;
        setDimAlpha(0.7f);
    }

    public boolean isBusy3() {
        return busy;
    }

    /**
     * Copied from showShop's hideCancel flag and reset to false by hideShop.
     */
    boolean keepOpen = false;



    /**
     * Redraws every skin slot, the shared SkinPanel, every item and skill entry and every product
     * card's text, so they match progress that may have changed while the shop was closed. Runs
     * from showShop and needs onDismiss to have created all four lists first.
     */
    private void refreshLists() {
        for (int i = 0; i < skinSlots.size(); i++) {
            SkinSlot slot =skinSlots.get(i) ;
            slot.refresh();
        }
        SkinPanel.instance.refresh();
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i) .refresh();
        }

        for (int i = 0; i < skillList.size(); i++) {
            skillList.get(i).refresh();
        }


        for (int i = 0; i < products.size(); i++) {
            products.get(i).refreshText();
        }

    }
    /**
     * Sets currentItem, the item whose use button addPower and showShop toggle; pendingItem is
     * left untouched.
     */
    public void setPendingItem(ShopItem aItem){
        currentItem = aItem;
    }

    /**
     * Deselects the previous tab before remembering the new one, so only one tab stays marked; the
     * new tab's own selection is left to the caller.
     */
    public void setSelectedTab(TabButton item) {
        if (selectedTab != null)
            selectedTab.select(false,false);
        selectedTab = item;
    }

    /**
     * Builds the shop once. buildLayout must come first because every later builder sizes its
     * group from panel. buildProductsView must exist before buildProducts fills listTable. The
     * popup is then closed again with hideShop and marked busy, so only showShop makes it visible.
     */
    @Override
    public void onDismiss(){
        setModal(true);
        showDim();

        // Loaded before buildLayout so the price-bar labels are created with the current coin and
        // power values.
        power = GameProgress.instance.getPower();
        coins = GameProgress.instance.getMoney();
        capacity = GameProgress.instance.getShell();
        shopBuilder = new ShopLoader();


        buildLayout();// Create the gui layout
        buildItemList();
        buildSkinPanel();
        buildTabList();
        buildProductsView();

        // Items fill itemTable and itemList, and weapons fill tabTable and skillList; both tables
        // must already exist, so these loads run after buildItemList and buildTabList.
        shopBuilder.loadItemShop(itemList, itemTable);
        shopBuilder.loadWeaponShop(skillList, this.tabTable);
        // Load the IAP products
        buildProducts();


        // visible is still false here, so hideShop sees wasOpen false and requests no hide
        // animation.
        hideShop();
        // Replaces the bombCount value the bomb label was built with (0 at that point) with the
        // saved bomb count.
        refreshBombs(0);
        setBusy(true);
    }


    /**
     * Passes the amount to GameManager.addCoins, then shows the bomb count read from GameProgress;
     * showShop and onDismiss pass 0 just to redraw the label.
     */
    public void refreshBombs(int aBombAmount) {
        GameManager.instance.addCoins(aBombAmount);
        bombLabel.setText("" + GameProgress.instance.getBombs());

    }
    /**
     * Adds a signed amount to the local coin count, forwards it to GameManager.addScore and
     * redraws the label through GDX.coolNumberFormat; buyItem passes the negated price.
     */
    public void addCoins(int amount) {

        coins+=amount;
        GameManager.instance.addScore(amount);
        coinLabel.setText("" +GDX.coolNumberFormat(coins));
    }
    /**
     * Applies a signed change to power and shows it as a notification, white for gains and green
     * for zero or losses. It saves the value to GameProgress, then hides currentItem's use button
     * when power reaches zero or below or the change was negative. Example: power 3 and amount -1
     * save 2, hide the button and show "2".
     */
    public void addPower(int amount) {
        power+=amount;
        if(amount >0){
            GameOverlay.instance.showNotification(amount+" "+Language.instance.GetLang("Power"),Color.WHITE );

        }else{
            GameOverlay.instance.showNotification(amount+" "+Language.instance.GetLang("Power"),Color.GREEN );

        }
        GameProgress.instance.setPower(power);
        if (power <= 0) {
            power = 0;
            getCurrentItem().setUseButtonVisible(false);
        } else if (amount < 0) {
            getCurrentItem().setUseButtonVisible(false);
        }
        powerLabel.setText("" + power);
    }
    /**
     * Has an empty body, so tryUseBomb's call with -1 does nothing here.
     */
    public void onSkinChanged(int aId) {

    }

    @Override
    public boolean isActive(){
        return visible;
    }
    /**
     * Disposes the SkinPanel cards only when a SkinPanel instance exists.
     */
    public void releaseCache() {

        if (SkinPanel.instance != null) {
            SkinPanel.instance.disposeCards();
        }
    }
    /**
     * Only id 5 is tracked: the chosen item becomes activeItem, and the previous one is deselected
     * unless it equals the new one. Other ids are ignored.
     */
    public void onItemSelected(ShopItem aItem, int aId) {
        if (aId == 5) {
            if (activeItem != null && !activeItem.equals(aItem)) {
                activeItem.setSelected(false,false);
            }
            activeItem = aItem;

        }
    }
    @Override
    public void onInit() {
        // Loads the shop atlas through LoaderGDX.
        LoaderGDX.load(GNode.Kind.atlas, "ui_shop");
    }
    @Override
    public void setActive(boolean active) {
        visible = active;

    }

   /**
    * Besides the base handling, runs the three steps of the free gift under the "FreeGift" id.
    * Step 0 wraps freeGiftItem in a SkinItem and animates it over the skin board. Step 1 removes
    * that copy, sets hasFreeGift and animates the use button into place. Step 2 clears the flag
    * and moves the animator to step 12. Steps 0 and 1 read freeGiftItem and giftItem, so findItem
    * and step 0 must run first.
    */
   @Override
    public void onSound(String aIdString,int aId){
        super.onSound(aIdString,aId);
       // Steps of the free gift animation
       if(aIdString == "FreeGift"){
           if(aId == 0){
               SkinItem gift = new SkinItem(freeGiftItem);
               giftItem = gift;
               gift.isFreeGift = true;
               gift.setScale(1.05f);

               // Target in the coordinates of panel's parent: x is the panel and skin-panel
               // offsets plus 86 + 143, and y is their offsets plus the first skin scroll's height
               // minus 190.
               Vector2 toPos = new Vector2(panel.getX() + skinPanelGroup.getX()+86+(143), panel.getY() + skinPanelGroup.getY()+(skinScroll1.getHeight()-190));
               GiftManager.animator.animate(giftItem, toPos, toPos);
           }else if(aId ==1){
               giftItem.remove();
               hasFreeGift = true;
               // Start x is the use button's x added up through panel, skin panel and info panel,
               // and start y is 12% of the popup height; the end point is the button's own local
               // position.
               Vector2 fromPosition =new Vector2( panel.getX() + skinPanelGroup.getX()+infoPanelGroup.getX()+useButtonGroup.getX(),getHeight()*0.12f);
               Vector2 toPosition = new Vector2(useButtonGroup.getX(),useButtonGroup.getY()) ;
               GiftManager.animator.animate(useButtonGroup, toPosition, fromPosition);
           }else if(aId ==2){
               hasFreeGift = false;
               GiftManager.animator.setStep(12);
           }
       }
   }
    /**Run the purchase logic for an item */

    public void buyItem(ShopItem item, int index) {
        // The index argument acts as the price. If coins cover it, the price is charged through
        // addCoins and onConfirm gets true; otherwise a "Nomoney" notice shows and onConfirm gets
        // false. Example: 500 coins and index 300 leave 200 and call onConfirm(true,1); 200 coins
        // and index 300 leave 200 and call onConfirm(false,1).
        boolean didBuy = false;
        if (coins >= index) {
            addCoins(-index);
            didBuy = true;

        } else {
            GameOverlay.instance.showNotification(""+Language.instance.GetLang("Nomoney"), Color.GREEN);
        }
        item.onConfirm(didBuy,1);
    }

    /**Run the purchase logic for an IAP product*/
    public void purchase(SubscriptionCard shopItem, int amount, int id) {
        // Only when the ad manager reports online: marks PurchaseManager busy, remembers the card
        // and starts the store flow through interstitialState with amount and id. Offline it only
        // shows a notice.
        if(GameApp.adManager.isOnline()){
            PurchaseManager.instance.busy = true;
            pendingProduct = shopItem;
            GameApp.interstitialState.startPurchase(amount,id);
        }else{
            GameOverlay.instance.showNotification("No Internet",Color.GREEN);
        }

    }
    /**
     * Stores the item and requests a rewarded ad whose success callback confirms pendingItem with
     * true and 2. The callback reads the field when it runs, so it confirms whichever item was
     * stored last. The "NoAdsAvail" notice shows when the ad manager is inactive, but the ad
     * request is still made.
     */
    public void buyItemAsync(ShopItem shopItem) {
        pendingItem = shopItem;
        if (!GameApp.adManager.isActive()) GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
        GameManager.instance.showRewardedAd(new Runnable() {
            @Override
            public void run() {
                pendingItem.onConfirm(true,2);
            }
        }, null, "Shoping" + pendingItem.getTitle());
    }


    /** The skin the map gives after every tenth level (GameManager.takeFreeSkin): granted as a watched free skin is, then shown. */
    public void selectItem(ShopItem item) { onItemUsed(item); }

    /**
     * Looks the owned skin up by id in SkinPanel and passes the result to
     * GameManager.onSkinSelected.
     */
    public void showSkinIcon(int aId){

        SkinItem item = SkinPanel.instance.getOwnedById(aId);

        GameManager.instance.onSkinSelected(item);


    }
    public void showMessage(String messageString) {
        GameManager.instance.requestSubPanel(messageString);

    }

    /**
     * Undoes showShop. It stops observing the overlay and puts tab 0 back in the selected state,
     * so the next open starts from a known page. It hides the weapon and skin pages and resets
     * busy and keepOpen. It reattaches the popup that opened the shop, requests the hide animation
     * only if the shop was visible, then closes, detaches and turns off the shopping ad.
     */
    public void hideShop() {
        GameOverlay.instance.removeObserver(this);
        // Read before visible is cleared, because isActive returns visible.
        boolean wasOpen = isActive();
        visible = false;
        if(tabs.get(0).isSelected()){

        }else {
            tabs.get(0).select(true,true);
        }
        itemsGroup.setVisible(false);
        skinPanelGroup.setVisible(false);
        if (isBusy3()) {
            // busy is cleared in a Timer task with zero delay, so it stays true for the rest of
            // this call and until the timer next fires.
            Timer.schedule(new Task() {

                @Override
                public void run() {
                    if (isBusy3())
                        busy = false;
                    if (keepOpen)
                        keepOpen = false;
                }
            }, 0);
        } else {
            if (keepOpen)
                keepOpen = false;
        }

        // Restored and cleared, so a second hideShop does not reattach the same popup again.
        if(returnScreen !=null ){
            returnScreen.reattach();
        }
        returnScreen =  null;

        if (wasOpen) {
            GameManager.instance.setPanelAnimated(true,"sf_popup_hide");
        }
        close();
        detach();
        GameApp.instance.setAdEnabled("Shopping",false);

    }

    /** Build the iap-list*/
    void buildProducts() {
        // Creates the product list anew and lets ShopLoader fill it together with listTable.
        // findProduct, hasSubscriptions, refreshLists and onPurchaseResult all read this list.
        products = new ArrayList<>();

        shopBuilder.loadIapShop(products, listTable);
    }
    /**
     * Each card whose product id equals iapName is told to hideAndRemove and is reported to
     * GameManager with the event type, group and pending purchase. If no card matches, nothing
     * happens.
     */
    public void onPurchaseResult(String iapName,int aEvenType,ProductGroup productGroup, PendingPurchase aPending) {
        for(SubscriptionCard product: products) {
            if (product.getProductId().equals(iapName)) {
                product.hideAndRemove(iapName);
                GameManager.instance.onPurchaseResult(iapName,aEvenType,productGroup,aPending,product);

            }
        }
    }
    /** Shows the page of the given tab and hides the others. */
    public void setPageState(boolean statusBoolean, int state) {
        // First hides and disables every page and shows the price bar, then enables only the page
        // for state when statusBoolean is true: 1 items, 2 skins, 3 weapons, 4 products. Items
        // show power and bombs, with the bar's top at 70% of panel height. Skins hide them and
        // move the bar to 80%. Products hide the bar. Any other state leaves every page hidden.
        itemGroup.setVisible(false);
        itemGroup.setTouchable(Touchable.disabled);
        skinPanelGroup.setTouchable(Touchable.disabled);
        skinPanelGroup.setVisible(false);
        itemsGroup.setVisible(false);

        productGroup.setVisible(false);
        priceBar.setVisible(true);

        switch (state ) {
            case 1:

                if (statusBoolean) {
                    powerGroup.setVisible(true);
                    bombGroup.setVisible(true);
                    priceBar.setPosition(panel.getWidth()/2,panel.getHeight()*0.7f,Align.top);
                    itemGroup.setTouchable(Touchable.enabled);
                } else {
                    itemGroup.setTouchable(Touchable.disabled);
                }
                itemGroup.setVisible(statusBoolean);
                // Scrolls the item list to x = 50 after a 0.05 s Timer delay, whether the page was
                // shown or hidden.
                Timer.schedule(new Task() {

                    @Override
                    public void run() {
                        itemScroll.setScrollX(50);
                    }
                }, 0.05f);
                break;

            case 2:

                if (statusBoolean) {
                    powerGroup.setVisible(false);
                    bombGroup.setVisible(false);
                    priceBar.setPosition(panel.getWidth()/2,panel.getHeight()*0.8f,Align.top);
                    skinPanelGroup.setTouchable(Touchable.enabled);

                }else{
                    skinPanelGroup.setTouchable(Touchable.disabled);
                }
                skinPanelGroup.setVisible(statusBoolean);

                break;
            case 3:
                if (statusBoolean) {
                    itemsGroup.setTouchable(Touchable.enabled);
                } else {
                    itemsGroup.setTouchable(Touchable.disabled);
                }
                itemsGroup.setVisible(statusBoolean);
                Timer.schedule(new Task() {

                    @Override
                    public void run() {
                        tabScroll.setScrollX(50);
                    }
                }, 0.05f);
                break;
            case 4:
                priceBar.setVisible(false);
                if (statusBoolean) {
                    productGroup.setTouchable(Touchable.enabled);

                } else {
                    productGroup.setTouchable(Touchable.disabled);

                }
                productGroup.setVisible(statusBoolean);
                break;

        }
    }
    /**
     * Popup detached by showShop and reattached by hideShop.
     */
    Popup returnScreen;
    /**
     * Opens the shop over previousScreen, which is detached until hideShop. It reloads power and
     * coins, redraws the counters and swaps the title texture only when Language.s_lang changed.
     * It refreshes every list and shows currentItem's use button only when tryUsePower(false)
     * succeeds and power is above zero. Then it lays out the tabs, opens the popup and selects the
     * tab at openTabIndex (0 to 3).
     */
    public void showShop(Popup previousScreen, boolean show, boolean hideCancel,int openTabIndex) {
        GameOverlay.instance.bringToFront(this);
        this.reattach();
        returnScreen  =previousScreen;
        if (previousScreen!=null )
            previousScreen.detach();
        GameOverlay.instance.addObserver(this);
        visible = true;
        power = GameProgress.instance.getPower();
        coins = GameProgress.instance.getMoney();
        refreshBombs(0);
        powerLabel.setText("" + power);
        coinLabel.setText("" + GDX.coolNumberFormat(coins));
        // lastLang is set in buildLayout and here, so the title texture is only fetched again
        // after a language switch.
        if(!lastLang.equals(Language.s_lang)){
            lastLang = Language.s_lang;
            titleImage.setDrawable(new TextureRegionDrawable(LoaderGDX.GetTexture(Language.instance.GetLang("lbShop"))));
        }

        keepOpen = hideCancel;
        refreshLists();
        // With showAd false, tryUsePower never spends power; currentItem must already be set
        // through setPendingItem.
        if (ShopScreen.instance.tryUsePower(false)) {
            if (power > 0) {
                this.currentItem.setUseButtonVisible(true);
                this.currentItem.refreshUseLabel() ;
            } else {
                this.currentItem.setUseButtonVisible(false);
            }
        } else {
            this.currentItem.setUseButtonVisible(false);
        }
        if (this.selectedSkin != null && useLabel !=null) {
            useLabel.setText("" + this.selectedSkin.getUseText());
            UI.SetText(useLabel, useLabel.getText().toString(), 0.8f, true);
        }

        // Tabs first return to the four-slot layout, each 110 px lower than the last. With
        // hideCancel the second tab is then hidden and the last two move up one step, for example
        // tab 2 from height − 330 to height − 220.
        tabs.get(1).setVisible(true);
        tabs.get(2).setPosition(0,tabGroup.getHeight()-110*3);
        tabs.get(3).setPosition(0,tabGroup.getHeight()-110*4);
        open();

        if(hideCancel){
            tabs.get(1).setVisible(false);
            tabs.get(2).setPosition(0,tabGroup.getHeight()-110*2);
            tabs.get(3).setPosition(0,tabGroup.getHeight()-110*3);
        }
        tabs.get(openTabIndex).select(true,true);

        // Scales root back to full size, since the close button shrinks it to 0.
        GDX.ScaleSmooth(root, 1, 1, 0.05f);
        GameApp.instance.setAdEnabled("Shopping",true);
        GameManager.instance.setPanelAnimated(true, "sf_popup_open");

    }
    /**
     * For id 4, deselects the skill entry at the saved weapon's index; the weapon id indexes
     * skillList directly, so it must be below its size.
     */
    public void onBombSelected(int aId) {
        if (aId == 4) {
            int currentWeaponId = GameProgress.instance.getWeapon();
            ShopItem currentWeaponItem = skillList.get(currentWeaponId);
            currentWeaponItem.setSelected(false,false);
        }

    }



    /**
     * True only when both subscription cards are in products and each reports a non-null
     * subscription; any missing card or subscription gives false.
     */
    public boolean hasSubscriptions() {
        SubscriptionCard pro1Card = findProduct("com.geda.matino.sub1");
        SubscriptionCard no_ad = findProduct("com.geda.matino.sub2");

        if (pro1Card == null || pro1Card.getSubscription() == null || no_ad == null || no_ad.getSubscription() == null ) {
            return false;
        }

        return true;
    }
    /**
     * Returns GameManager.showInterstitial's result for showAd. Only when showAd is true and that
     * call succeeds does it show "YouAreBig" and spend one power through addPower(-1).
     */
    public boolean tryUsePower(boolean showAd) {
        boolean ret = GameManager.instance.showInterstitial(showAd);
        if (showAd && ret)
            GameOverlay.instance.showNotification(Language.instance.GetLang("YouAreBig"), Color.GREEN);

        if (ret && showAd) {
             addPower(-1);
        }
        return ret;
    }
    /**
     * Returns GameManager.showRewardedVideo's result and, on success with showAd, calls
     * onSkinChanged(-1).
     */
    public boolean tryUseBomb(boolean showAd) {
        boolean ret = GameManager.instance.showRewardedVideo(showAd);
        if (showAd) {
            if (ret) {
                onSkinChanged(-1);
           }
        }
        return ret;
    }



    /**
     * Only weapon 1 and character 1 are checked. If the saved one is selected and its consumeStage
     * returns true, the first skill entry or the first SkinPanel card is selected instead. Any
     * other saved weapon or character is left as it is.
     */
    public void refreshFreeItems() {
        boolean didEdit = false;
        int weaponIndex = GameProgress.instance.getWeapon();
        if (weaponIndex == 1) {
            didEdit = skillList.get(weaponIndex).consumeStage();
        }
        if (didEdit) {
            skillList.get(0).setSelected(true,true) ;
        }
        didEdit = false;

        int selectedCharacter = GameProgress.instance.getCharacter();

        if (selectedCharacter == 1) {
            didEdit = SkinPanel.instance.getOwnedById(selectedCharacter).consumeStage();
        }
        if (didEdit) {
            SkinPanel.instance.selectAt(0);
        }

    }



    /**
     * Shows one skin in the info panel: it deselects the previous skin, hides all four info
     * groups, then shows one arrangement. An unowned skin whose gift is not taken shows its unlock
     * text. An unowned skin whose gift is taken shows the use group with the watch-ad button. An
     * owned skin in a usable world shows the use label and, if it is not already selected, the use
     * button.
     */
    public void showSkin(SkinItem skinItem) {
        if (selectedSkin != null && !selectedSkin.equals(skinItem)) {
            selectedSkin.setSelected(false);
        }
        selectedSkin = skinItem;
        infoGroup.setVisible(false);
        useGroup.setVisible(false);
        watchGroup.setVisible(false);
        useButtonGroup.setVisible(false);

        String newText = skinItem.getTitle();
        String newImageText = skinItem.getItemKey() ;
        skinItem.isPendingReward();
        skinItem.isFreeRequested();
        boolean isOwned = skinItem.isOwned();
        boolean selected = skinItem.isSelected();

        if (!lastName.equals(newText)) {
            nameLabel.setText("" + newText);
            lastName = newText;
        }
        if(!lastImageName.equals(newImageText)){
            lastImageName = newImageText;
            skinImage.remove();
            skinImage = UI.NewImage(LoaderGDX.GetTexture(lastImageName), previewGroup);
            skinImage.setPosition(previewGroup.getWidth()/2,previewGroup.getHeight()/2,Align.center);
        }


        if (!isOwned) {
            if (!skinItem.isGiftTaken()) {
                descLabel.setText("" + skinItem.getUnlockText());

                infoGroup.setVisible(true);
            } else {

                useGroup.setVisible(true);
                watchGroup.setVisible(true);

            }

        } else {
            int skinLevel = skinItem.getLevelId();


            // World 1 is always available, other worlds must be downloaded first
            boolean needsDownload = skinLevel != 1 && (skinLevel <= 0 || skinLevel > LevelMap.instance.getPlanets().size()
                    || !((Planet) LevelMap.instance.getPlanets().get(skinLevel-1)).isPackedDownloaded());
            // Example with five planets: level 1 never needs a download, level 3 uses the
            // packed-download flag of planet index 2, and level 0 or 6 always needs one. The range
            // checks run before get, so the index stays in bounds.
            if (needsDownload) {
                GameOverlay.instance.showNotification("You Nead To Download World "+skinLevel+" To Use This Skin ",Color.RED);

            } else {
                useGroup.setVisible(true);
                useLabel.setText("" + this.selectedSkin.getUseText());
                UI.SetText(useLabel, useLabel.getText().toString(), 1.0f, true);
                if (!selected) {
                    useButtonGroup.setVisible(true);
                }

            }

        }

    }
    /**
     * A repeat of the current slot id is ignored. Otherwise the old slot is deselected and one
     * board is shown, not in order: slot 0 shows board 3, slot 1 shows board 1 and slot 2 shows
     * board 2. Any other id leaves all three boards hidden.
     */
    public void selectSkinSlot(int slotId, SkinSlot slot) {
        if (selectedSlotIndex == slotId) {
            return;
        }

        selectedSlotIndex = slotId;

        if (selectedSlot != null)
            selectedSlot.setSelected(false);
        selectedSlot = slot;
        skinGroup1.setVisible(false);
        skinGroup2.setVisible(false);
        skinGroup3.setVisible(false);
        switch(slotId){
            case 0:
                skinGroup3.setVisible(true);
                break;
            case 1:
                skinGroup1.setVisible(true);
                break;
            case 2:
                skinGroup2.setVisible(true);
                break;
        }
    }
    /**
     * After the base handling, confirms the item with true and 5, badges the second tab and clears
     * both gift flags, so findItem must find a new gift before another one is pending.
     */
    @Override
    public void onItemUsed(ShopItem item) {
        super.onItemUsed(item);
        item.onConfirm(true,5);
        tabs.get(1).showBadge(true);
        giftShown = false;
        hasPendingGift = false;
    }

    /**
     * Builds page 4: a group 85% by 65% of the panel, bottom-centred 60 px above the panel's
     * bottom, with listTable in a scroll pane that scrolls only horizontally.
     */
    void buildProductsView() {
        productGroup = new GGroup() ;
        panel.addActor(productGroup);
        productGroup.setSize(panel.getWidth() * 0.85f, panel.getHeight() * 0.65f);
        productGroup.setPosition(panel.getWidth() / 2, 60, Align.bottom);
        listTable = new Table();
        listTable.setSize(productGroup.getWidth(), productGroup.getHeight());
        listTable.align(Align.left);
        productScroll = UI.newScroll(listTable, productGroup.getWidth() / 2, productGroup.getHeight() / 2, Align.center, productGroup.getWidth(), productGroup.getHeight(), productGroup);
        productScroll.setScrollingDisabled(false, true);
        productScroll.setOrigin(Align.center);
    }
    /**
     * Builds page 1 with the same bottom-centred placement, 170 px narrower and 340 px shorter
     * than the panel. It holds a horizontally scrolling itemTable and stays hidden and untouchable
     * until setPageState enables it.
     */
    void buildItemList(){


        itemList = new ArrayList<ShopItem>();
        itemGroup = new GGroup() ;
        panel.addActor(itemGroup);
        itemGroup.setSize(panel.getWidth() - 170, panel.getHeight() - 340);
        itemGroup.setPosition(panel.getWidth() / 2, 60, Align.bottom);
        itemTable = new Table();
        itemTable.setSize(itemGroup.getWidth(), itemGroup.getHeight());
        itemTable.align(Align.left);
        itemScroll = UI.newScroll(itemTable, itemGroup.getWidth() / 2, itemGroup.getHeight() / 2, Align.center, itemGroup.getWidth(), itemGroup.getHeight(), itemGroup);
        itemScroll.setScrollingDisabled(false, true);
        itemScroll.setOrigin(Align.center);
        itemGroup.setVisible(false);
        itemGroup.setTouchable(Touchable.disabled);

    }

    /**
     * Builds page 2: three SkinSlot tabs in a bar at y = 370 above a 603 by 377 board. The board
     * stacks three skin tables, the first visible at first. To its right is an info column with a
     * preview, name label, unlock text and use and watch buttons. The tables are handed to
     * SkinPanel only if its instance already exists.
     */
    void buildSkinPanel() {
        skinTable1 = new Table();
        skinTable2 = new Table();
        skinTable3 = new Table();

        skinPanelGroup = new GGroup();
        panel.addActor(skinPanelGroup);
        skinPanelGroup.setSize(panel.getWidth() - 170, panel.getHeight() - 270);
        skinPanelGroup.setPosition(panel.getWidth() / 2, 60, Align.bottom);
        skinSlots = new ArrayList<SkinSlot>();
        Actor slotGroup = new GGroup() ;
        skinPanelGroup.addActor(slotGroup);
        slotGroup.setSize(603, skinPanelGroup.getHeight());
        GGroup barGroup = new GGroup() ;
        skinPanelGroup.addActor(barGroup);

        barGroup.setSize(603, 62);
        barGroup.setPosition(0, 370, Align.bottomLeft);

        for (int i = 0; i < 3; i++) {
            SkinSlot slot = new SkinSlot(i, barGroup);
            skinSlots.add(slot);
        }

        GGroup boardGroup = new GGroup() ;

        skinPanelGroup.addActor(boardGroup);
        Image infoImage = UI.NewImage(LoaderGDX.GetTexture("boar_skin"), boardGroup);
        infoImage.setSize(603, 377);
        boardGroup.setSize(infoImage.getWidth(), infoImage.getHeight());

        infoImage.setPosition(0, 0);
        boardGroup.setPosition(0, 0);

        skinGroup1 = new GGroup();
        skinGroup1.setSize(boardGroup.getWidth(), boardGroup.getHeight());
        boardGroup.addActor(skinGroup1);

        skinTable1 = new Table();
        skinTable1.setSize(boardGroup.getWidth(), boardGroup.getHeight() * 0.96f );

        skinTable1.align(Align.topLeft);
        skinTable1.padLeft(6);
        skinScroll1 = UI.newScroll(skinTable1, boardGroup.getWidth()/2, boardGroup.getHeight()/2, Align.center,
                boardGroup.getWidth(), boardGroup.getHeight() * 0.96f , skinGroup1);
        skinScroll1.setScrollingDisabled(false, true);
        skinScroll1.setOrigin(Align.center);

        // This call overrides the one above, leaving the board scrolling only vertically; the same
        // holds for the other two boards.
        skinScroll1.setScrollingDisabled(true,false);

        skinGroup2 = new GGroup();
        skinGroup2.setSize(boardGroup.getWidth(), boardGroup.getHeight() * 0.96f );
        boardGroup.addActor(skinGroup2);

        skinTable2 = new Table();
        skinTable2.setSize(boardGroup.getWidth(), boardGroup.getHeight() );
        skinTable2.align(Align.topLeft);
        skinTable2.padLeft(6);
        skinScroll2 = UI.newScroll(skinTable2, boardGroup.getWidth()/2, boardGroup.getHeight()/2, Align.center,
                boardGroup.getWidth(), boardGroup.getHeight()* 0.96f, skinGroup2);
        skinScroll2.setScrollingDisabled(false, true);

        skinScroll2.setOrigin(Align.center);

        skinScroll2.setScrollingDisabled(true,false);
        skinGroup2.setVisible(false);

        skinGroup3 = new GGroup();
        skinGroup3.setSize(boardGroup.getWidth(), boardGroup.getHeight());
        boardGroup.addActor(skinGroup3);
        skinTable3 = new Table();
        skinTable3.setSize(boardGroup.getWidth(), boardGroup.getHeight() * 0.96f);
        skinTable3.align(Align.topLeft);
        skinTable3.padLeft(6);
        skinScroll3 = UI.newScroll(skinTable3, boardGroup.getWidth()/2, boardGroup.getHeight()/2, Align.center,
                boardGroup.getWidth(), boardGroup.getHeight() * 0.96f, skinGroup3);
        skinScroll3.setScrollingDisabled(false, true);

        skinScroll3.setOrigin(Align.center);

        skinScroll3.setScrollingDisabled(true,false);
        skinGroup3.setVisible(false);
        skinSlots.get(0).setSelected(true);

        infoPanelGroup = new GGroup();
        skinPanelGroup.addActor(infoPanelGroup);
        // The info column takes the width left after the 603 px board; for example, a 900 px wide
        // skin panel leaves 297 px.
        infoPanelGroup.setSize(skinPanelGroup.getWidth()-603, skinPanelGroup.getHeight());
        infoPanelGroup.setPosition(slotGroup.getWidth(), 0);
        previewGroup = new GGroup() ;
        infoPanelGroup.addActor(previewGroup);

        skinImage = UI.NewImage(LoaderGDX.GetTexture("01"), previewGroup);
        Image avPanelImage = UI.NewImage(LoaderGDX.GetTexture("borderav_skin"), previewGroup);
        previewGroup.setSize(avPanelImage.getWidth(), avPanelImage.getHeight());

        avPanelImage.setPosition(0, 0);
        skinImage.setPosition(previewGroup.getWidth()/2,previewGroup.getHeight()/2,Align.center);
        previewGroup.setPosition(infoPanelGroup.getWidth()/2,infoPanelGroup.getHeight(),Align.top);

        GGroup nameGroup = new GGroup() ;
        previewGroup.addActor(nameGroup);
        nameGroup.setSize(previewGroup.getWidth(),previewGroup.getHeight()*0.25f);
        nameGroup.setPosition(previewGroup.getWidth()/2,previewGroup.getHeight(),Align.top);
        nameLabel = UI.NewLabel("MATTEO", Color.WHITE, 0.5f,
                nameGroup.getWidth()/2, nameGroup.getHeight()/2, Align.center,
                nameGroup.getWidth(), nameGroup.getHeight(), nameGroup);

        infoGroup = new GGroup() ;

        infoPanelGroup.addActor(infoGroup);
        infoGroup.setSize(infoPanelGroup.getWidth(), infoPanelGroup.getHeight()-previewGroup.getHeight());
        infoGroup.setPosition(0, 0);
        descLabel = UI.NewLabel("AAAAAAAABBBBBBBB", Color.WHITE, 0.5f,
                infoGroup.getWidth()/2, infoGroup.getHeight()/2, Align.center,
                infoGroup.getWidth(), infoGroup .getHeight(), infoGroup);

        useGroup = new GGroup() ;

        infoPanelGroup.addActor(useGroup);
        useGroup.setSize(infoPanelGroup.getWidth(), infoPanelGroup.getHeight()-previewGroup.getHeight());
        useGroup.setPosition(0, 0);
        useButtonGroup =new GGroup() ;
        useGroup.addActor(useButtonGroup);
        Image buttonImage = UI.NewImage(LoaderGDX.GetTexture("Orange_Button"), useButtonGroup );
        useButtonGroup.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        buttonImage.setPosition(0, 0);

        useLabel = UI.NewLabel("lbUse", true, Color.WHITE, 0.8f,
                useButtonGroup.getWidth()/2, useButtonGroup.getHeight() * 0.6f, Align.center,
                useButtonGroup.getWidth() * 0.95f, useButtonGroup.getHeight() * 0.95f, useButtonGroup);

        useButtonGroup.setPosition(useGroup.getWidth()/2, useGroup.getHeight()/2, Align.center);
        useButtonGroup.setOrigin(Align.center);

        // Pressing animates only for a chosen skin not yet in use. Releasing puts the chosen skin
        // into use and, while the free gift is between steps 1 and 2, finishes it with step 2.
        useButtonGroup.addListener(new ClickEvent() {

            @Override
            public boolean touchDown(InputEvent event, float finalX, float finalY, int pointer, int button) {
                if (selectedSkin != null && !selectedSkin.isSelected()) {
                    ScaleSmooth(useButtonGroup, 1, 1, 0.05f);

                }
                return super.touchDown(event, finalX, finalY, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float finalX, float finalY, int pointer, int button) {
                if (selectedSkin != null && !selectedSkin.isSelected()) {
                    selectedSkin.setSelected(true ,true);
                }

                if (hasFreeGift) {
                  ShopScreen.instance.onSound("FreeGift",2);

                }
                super.touchUp(event, finalX, finalY, pointer, button);
            }
        });

        watchGroup = new GGroup() ;
        useGroup.addActor(watchGroup);
        Image watchImage = UI.NewImage(LoaderGDX.GetTexture("BlueWatch_Button"), watchGroup );
        watchGroup.setSize(watchImage.getWidth(), watchImage.getHeight());
        watchImage.setPosition(0,0);

        watchLabel = UI.NewLabel("0/1", Color.WHITE, 0.65f,
                watchGroup.getWidth()*0.4f, watchGroup.getHeight()/2+5, Align.center,
                watchGroup.getWidth()-5, watchGroup.getHeight()-5, watchGroup);
        watchGroup.setOrigin(Align.center);
        watchGroup.setPosition(useGroup.getWidth()/2, useGroup.getHeight()/2, Align.center);

        // Releasing starts the rewarded-ad purchase of the chosen skin through buyItemAsync;
        // nothing happens when no skin is chosen.
        watchGroup.addListener(new ClickEvent() {

            @Override
            public boolean touchDown(InputEvent event, float finalX, float finalY, int pointer, int button) {
                ScaleSmooth(watchGroup, 1, 1, 0.05f);
                return super.touchDown(event, finalX, finalY, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float finalX, float finalY, int pointer, int button) {
                if(selectedSkin !=null)
                buyItemAsync(selectedSkin);
                super.touchUp(event, finalX, finalY, pointer, button);
            }
        });

        infoGroup.setVisible(false);
        useGroup.setVisible(false);
        if(SkinPanel.instance !=null) {
            SkinPanel.instance.bindTables(skinTable1, skinTable2, skinTable3);
        }
    }

    /**
     * Builds page 3 like page 1, but around itemsGroup and tabTable; skillList starts empty and
     * loadWeaponShop fills it in onDismiss.
     */
    void buildTabList(){


        skillList = new ArrayList<ShopItem>();
        itemsGroup = new GGroup() ;
        panel.addActor(itemsGroup);
        itemsGroup.setSize(panel.getWidth() - 170, panel.getHeight() - 340);
        itemsGroup.setPosition(panel.getWidth() / 2, 60, Align.bottom);

        tabTable = new Table();
        tabTable.setSize(itemsGroup.getWidth(), itemsGroup.getHeight());
        tabTable.align(Align.left);
        tabScroll = UI.newScroll(tabTable, itemsGroup.getWidth() / 2, itemsGroup.getHeight() / 2, Align.center, itemsGroup.getWidth(), itemsGroup.getHeight(), itemsGroup);
        tabScroll.setScrollingDisabled(false, true);
        tabScroll.setOrigin(Align.center);
        itemsGroup.setVisible(false);
        itemsGroup.setTouchable(Touchable.disabled);

    }

    @Override
    public void onShow() {
    }
    String lastLang = "";
    /**
     * Builds the frame shared by all pages. root fills the popup, and panel uses the shop
     * background narrowed by 100 px, centred at 55% of width and 50% of height. The panel holds
     * the title, the close button and the price bar with coin, power and bomb counters. Beside it
     * is the tab column, whose right edge sits 100 px inside the panel's left edge.
     */
    void buildLayout() {
        addActor(root = new GGroup());
        root.setSize(getWidth(), getHeight());
        root.setOrigin(Align.center);
        panel = new GGroup() ;
        root.addActor(panel);
        Image panelBack= UI.NewImage(LoaderGDX.GetTexture("Popup_Shopping"), panel);
        panelBack.setWidth(panelBack.getWidth()-100);
        panel.setSize(panelBack.getWidth(), panelBack.getHeight());
        panel.setPosition(root.getWidth()*0.55f,root.getHeight()*0.5f,Align.center);
        Image titleBackImage= UI.NewImage(LoaderGDX.GetTexture("Shop_Panel"), panel);
        titleBackImage.setY(panel.getHeight()-titleBackImage.getHeight());
        panelBack.setPosition(panel.getWidth()/2, panel.getHeight()/2,Align.center);
        panelBack.setOrigin(Align.center);
        titleImage = UI.NewImage(LoaderGDX.GetTexture(Language.instance.GetLang("lbShop")), panel);
        titleImage.setPosition(panel.getWidth()/2,panel.getHeight()- titleBackImage.getHeight()/2, Align.center);
        // Recorded so showShop can tell when the language has changed since the title was drawn.
        lastLang = Language.s_lang;
        closeImage= UI.NewImage( LoaderGDX.GetTexture( "bt_x"), panel);
        closeImage.setPosition(panel.getWidth()- 45,  panel.getHeight()-closeImage.getHeight(), Align.center);
        closeImage.setOrigin(Align.center);
        // Releasing shrinks root to 0 and hides the shop; showShop scales root back to 1.
        closeImage.addListener(new ClickEvent() {

            @Override
            public boolean touchDown(InputEvent event, float finalX, float finalY, int pointer, int button) {
                ScaleSmooth(closeImage, 1, 1, 0.05f);
                return super.touchDown(event, finalX, finalY, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float finalX, float finalY, int pointer, int button) {
                ScaleSmooth(root, 0, 0, 0.05f);
                hideShop();
                super.touchUp(event, finalX, finalY, pointer, button);
            }
        });
        priceBar = new GGroup() ;
        panel.addActor(priceBar);
        priceBar.setSize(panel.getWidth() -170, 55);
        priceBar.setPosition(panel.getWidth() / 2, panel.getHeight()-220, Align.top);
        coinGroup = new GGroup() ;
        priceBar.addActor(coinGroup);
        coinGroup.setSize(255, 50);
        coinGroup.setPosition(150, priceBar.getHeight()/2, Align.center);

         Image coins1Frame = UI.NewImage(LoaderGDX.GetTexture("bg_Text"), coinGroup);
        coins1Frame.setPosition(coinGroup.getWidth(),coinGroup.getHeight()/2,Align.right);

        Image coins1 = UI.NewImage(LoaderGDX.GetTexture("Coin_Big"), coinGroup);
        coinLabel = UI.NewLabel("" + GDX.coolNumberFormat(coins), Color.YELLOW, 0.7f,
                coinGroup.getWidth()/2, coinGroup.getHeight()/2, Align.center,
                coinGroup);
        coinLabel.setAlignment(Align.center);

        coins1.setPosition(0, 0);
        powerGroup = new GGroup() ;
        priceBar.addActor(powerGroup);
        powerGroup.setSize(245, 50);
        powerGroup.setPosition(priceBar.getWidth()/2, priceBar.getHeight()/2, Align.center);
        Image coins2Frame = UI.NewImage(LoaderGDX.GetTexture("bg_Text"), powerGroup);
        coins2Frame.setPosition(powerGroup.getWidth(),powerGroup.getHeight()/2,Align.right);

        Image coins2 = UI.NewImage(LoaderGDX.GetTexture("Small_Power"), powerGroup);

        powerLabel = UI.NewLabel("" + power, Color.WHITE, 0.7f,
                powerGroup.getWidth()/2, powerGroup.getHeight()/2, Align.center,
                powerGroup);
        powerLabel.setAlignment(Align.center);

        coins2.setPosition(0, 0);
        bombGroup = new GGroup() ;
        priceBar.addActor(bombGroup);
        bombGroup.setSize(245, 50);
        bombGroup.setPosition(priceBar.getWidth()-150, priceBar.getHeight()/2, Align.center);
        Image coins3Frame = UI.NewImage(LoaderGDX.GetTexture("bg_Text"), bombGroup);
        coins3Frame.setPosition(bombGroup.getWidth(),bombGroup.getHeight()/2,Align.right);

        Image bomb = UI.NewImage(LoaderGDX.GetTexture("Bomb_Small"), bombGroup);

        bombLabel = UI.NewLabel("" + bombCount, Color.WHITE, 0.7f,
                powerGroup.getWidth()/2, powerGroup.getHeight()/2,Align.left,
                bombGroup);
        bombLabel.setAlignment(Align.center);
        bomb.setPosition(0, 0);


        tabGroup= new GGroup();
        root.addActor(tabGroup);
        tabGroup.setSize(195,panel.getHeight()*0.6f);
        tabGroup.setPosition(panel.getX()+100,panel.getY()+panel.getHeight()*0.4f,Align.right);

        // The tabs list order is what hideShop, showShop and onItemUsed index into; each tab gets
        // its index, a y 110 px below the previous one, and a page number 1 to 4 for setPageState.
        TabButton tab =new TabButton(0,0,tabGroup.getHeight()-110*1,"item",false,1,tabGroup,this);
        tabs.add(tab) ;
        tab =new TabButton(1,0,tabGroup.getHeight()-110*2,"charact",false,2,tabGroup,this);
        tabs.add(tab) ;
        tab =new TabButton(2,0,tabGroup.getHeight()-110*3,"weapon",false,3,tabGroup,this);
        tabs.add(tab) ;
        tab =new TabButton(3,0,tabGroup.getHeight()-110*4,"iap",false,4,tabGroup,this);
        tabs.add(tab) ;
    }
    public SubscriptionCard findCard(String aProductId) { return findProduct(aProductId); }

    /**
     * Linear search by product id that returns the first match, or null when none matches.
     */
    public SubscriptionCard findProduct(String aProductId) {
        for(SubscriptionCard product: products){
            if(product.getProductId().equals(aProductId)){
                return  product;
            }
        }
        return null;
    }



    public ShopItem getCurrentItem() {
        return currentItem;
    }


    /**
     * Asks SkinPanel for the card at level and sub index. An existing card that is not owned
     * becomes freeGiftItem, sets hasPendingGift and is returned; a missing or owned card gives
     * null.
     */
    public ShopItem findItem(int aLevel, int aSubIndex, boolean aReferToFree) {
        ShopItem foundItem = SkinPanel.instance.findCardAt(aLevel, aSubIndex, aReferToFree);
        if (foundItem !=null && !foundItem.isOwned()) {
            if(!foundItem.isOwned()){
                hasPendingGift = true;
                freeGiftItem  = foundItem;
            }
            return foundItem;
        }else{
            return null;
        }


    }
}
