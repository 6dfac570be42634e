/*
 * Builds and drives one skin card in the shop: the constructors lay out a background, border,
 * icon, checkmark, title, description, a use button and a counter button, then read saved
 * preferences to decide ownership and which controls show. Type 5 cards are chosen by tapping the
 * card itself, other cards through the use button, and the counter button hands the card to the
 * shop screen's buyItemAsync. Selection has two layers: the inherited selected flag drives the
 * checkmark, while selected2 guards the border, the 1.05 scale and the shop screen's showSkin call
 * so they run once per change. The "NotTakeFG" + prefKey preference links forfeitGift, claimTrial
 * and the next buildView.
 */
package app.ui.skin;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioManager;
import app.prefs.GameProgress;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;

import game.SkinPanel;
import screens.ShopScreen;

public class SkinItem extends ShopItem {
    /**
     * Level id and required level, set together by setLevelInfo and compared together by
     * matchesLevel; the copying constructor leaves both at 0.
     */
    int levelId;
    int requiredLevel;
    /** Set on the free gift guide's preview copy: its first tap moves the guide on. */
    public boolean isFreeGift;
    public SkinItem(int id, int lvReq, int slot, String key, String prefKey, String itemKey, String descKey, String maxKey, boolean stackable,
                    int maxCount, boolean watchVisible, int fakeMax, boolean freeVisible, float freeDelay, boolean freeGift,
                    int defaultMaxCount) {
        super(slot, key, prefKey, itemKey, descKey, maxKey,
                stackable, maxCount, watchVisible, fakeMax, freeVisible, freeDelay, freeGift,
                defaultMaxCount);
        setLevelInfo(id, lvReq);
        buildView();
    }

    // Builds a card from an existing ShopItem
    public SkinItem(ShopItem base) {
        super(base);
        buildView();
    }

    // Unified UI setup for this specific item layout
    private void buildView() {
        // Any saved value other than 1 leaves owned as it came from ShopItem, so a saved 0 never
        // clears ownership here.
        if (GDX.GetPrefInteger(prefKey, 0) == 1) owned = true;

        // Background image from atlas
        backgroundImage = UI.NewImage(LoaderGDX.GetTexture("block_skin_avai"), this);
        // The card takes the background's size, and every later position is a fraction of that
        // size.
        setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
        backgroundImage.setPosition(0, 0);

        // Selection border (initially hidden)
        borderImage = UI.NewImage(LoaderGDX.GetTexture("boderchose_skin"), this);
        borderImage.setVisible(false);

        // Central skin icon, placed inside an inner group
        TextureRegion skinIcon = GDX.getHeighRegion(new TextureRegion(LoaderGDX.getRegion(itemKey)), 0.85f);
        GGroup inner = new GGroup();
        addActor(inner);
        inner.setSize(5, 5);
        inner.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        itemIcon = UI.NewImage(skinIcon, inner);
        itemIcon.setOrigin(Align.center);
        itemIcon.setPosition(0, 0, Align.bottom);
        // This second placement replaces the centring above, so the icon's bottom edge sits at 6%
        // of the card height, e.g. 12 px up on a 200 px card.
        inner.setPosition(getWidth() / 2, getHeight() * 0.06f, Align.bottom);

        // Selected checkmark
        checkImage = UI.NewImage(LoaderGDX.GetTexture("checkmark"), this);
        // Shrinks the checkmark to 80% and centres it at 75% of the width and 20% of the height,
        // right of and below the icon's middle.
        checkImage.setSize(checkImage.getWidth() * 0.8f, checkImage.getHeight() * 0.8f);
        checkImage.setPosition(getWidth() * 0.75f, getHeight() * 0.2f, Align.center);
        checkImage.setOrigin(Align.center);
        checkImage.setVisible(false);

        freeGiftPending = true; // Marks this item as a skin card

        // Description text
        descLabel = UI.NewLabel(Language.instance.GetLang(limitKey) + "", Color.WHITE, 0.5f, getWidth() / 2, getHeight() * 0.3f, Align.center, backgroundImage.getWidth() * 0.95f, 50, this);
        descLabel.setWrap(true);

        // Title text, localized when a translation exists
        String titlelb = Language.instance.GetLang(title);
        // A null or empty translation takes the other NewLabel call; either way the title is set
        // again through SetText at 0.6 just below.
        if (titlelb != null && !titlelb.equals("")) {
            titleLabel = UI.NewLabel(title, true, Color.WHITE, 0.6f, getWidth() / 2, getHeight() * 0.92f, Align.center, backgroundImage.getWidth() * 0.95f, backgroundImage.getHeight() * 0.15f, this);
        } else {
            titleLabel = UI.NewLabel(title, Color.WHITE, 0.6f, getWidth() / 2, getHeight() * 0.92f, Align.center, backgroundImage.getWidth() * 0.95f, backgroundImage.getHeight() * 0.15f, this);
        }
        UI.SetText(titleLabel, titleLabel.getText().toString(), 0.6f, true);

        // "Use" button
        useButton = new GGroup();
        addActor(useButton);
        useBackground = UI.NewImage(LoaderGDX.GetTexture("Orange_Button"), useButton);
        useButton.setSize(useBackground.getWidth(), useBackground.getHeight());
        useBackground.setPosition(0, 0);
        useLabel = UI.NewLabel("lbUse", true, Color.WHITE, 0.5f,
                useButton.getWidth() / 2, useButton.getHeight() / 2, Align.center,
                useButton.getWidth() * 0.95f, useButton.getHeight() * 0.95f, useButton);
        UI.SetText(useLabel, useLabel.getText().toString(), 0.4f, true);
        useButton.setPosition(getWidth() / 2, getHeight() * 0.3f, Align.center);
        useButton.setOrigin(Align.center);
        // useScale is the scale the touchDown animation takes the button to, matching its resting
        // scale of 0.8.
        useScale = 0.8f;
        useButton.setScale(0.8f);

        // Hide buttons based on ownership
        if (freeGiftPending && !owned || !owned && !freeGiftPending)
            useButton.setVisible(false);
        // Since freeGiftPending was just set to true, the condition above reduces to !owned, so
        // the use button shows only on owned cards that are also usable.
        if (!usable) useButton.setVisible(false);

        // Handle use button click
        useButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(useButton, useScale, useScale, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The use sound plays only when the card was not already selected; the guide copy
                // also plays the free gift sound, and selection always goes through with feedback.
                if (!selected) AudioManager.instance.play("Use");
                if (isFreeGift) {
                    ShopScreen.instance.onSound("FreeGift", 1);
                }
                setSelected(true, true);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Button that requests the item, labelled with its counter
        watchButton = new GGroup();
        addActor(watchButton);
        // The counter reads boughtCount then maxCount; watchButton has not been sized yet, so the
        // label's position and bounds come from the group's current size.
        watchLabel = UI.NewLabel(boughtCount + "\u1ef4" + maxCount, Color.WHITE, 0.65f,
                watchButton.getWidth() * 0.67f, watchButton.getHeight() / 2 + 5, Align.center,
                watchButton.getWidth() - 5, watchButton.getHeight() - 5, watchButton);
        watchButton.setOrigin(Align.center);
        watchButton.setPosition(getWidth() / 2, getHeight() * 0.05f, Align.bottom);

        // Restore a gift left untaken earlier; owning the item clears it
        if (GDX.GetPrefInteger("NotTakeFG" + prefKey, 0) == 1) {
            watchEnabled = true;
            giftTaken = true;
            // Owning the item wins: the saved flag is reset to 0, so later builds skip this
            // branch.
            if (owned) {
                GDX.SetPrefInteger("NotTakeFG" + prefKey, 0);
                watchEnabled = false;
                giftTaken = false;
            }
        }
        // Only an unowned card with a restored untaken gift keeps this button, and type 5 hides it
        // again below.
        if (!watchEnabled || owned) watchButton.setVisible(false);
        watchButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(watchButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Hands this card to the shop screen; the button itself changes nothing on the
                // card.
                ShopScreen.instance.buyItemAsync(SkinItem.this);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Type 5 items are selected by tapping the card itself
        if (type == 5) {
            setOrigin(Align.center);
            addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The guide copy's first tap only plays the sound and clears isFreeGift, so
                    // selection starts from its second tap.
                    if (!isFreeGift) setSelected(true);
                    if (isFreeGift) {
                        ShopScreen.instance.onSound("FreeGift", 1);
                        isFreeGift = false;
                    }
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            useButton.setVisible(false);
            watchButton.setVisible(false);
        }

        // Locked skins get a dimmed icon and a background that depends on the gift state
        if (!isOwned() && type == 5) {
            backgroundImage.remove();
            if (!isGiftTaken())
                backgroundImage = UI.NewImage(LoaderGDX.GetTexture("block_skin_empty"), this);
            else
                backgroundImage = UI.NewImage(LoaderGDX.GetTexture("block_skin_avai"), this);
            backgroundImage.setZIndex(0);
            // Dims the icon with a dark grey tint of 0.176 on each colour channel, full alpha.
            itemIcon.setColor(new Color(0.176f, 0.176f, 0.176f, 1));
        }
    }

    /**
     * After ShopItem's unlock handling, a type 5 card swaps to the available background, drops the
     * dim tint and the gift flag, and refreshes its entry in SkinPanel; other types change nothing
     * here.
     */
    @Override
    public void onUnlock() {
        super.onUnlock();
        if (type == 5) {
            backgroundImage.remove();
            backgroundImage = UI.NewImage(LoaderGDX.GetTexture("block_skin_avai"), this);
            backgroundImage.setPosition(0, 0);
            backgroundImage.setZIndex(0);
            itemIcon.setColor(Color.WHITE);
            giftTaken = false;
            if (type == 5) {
                SkinPanel.instance.updateCard(this);
            }
            // Clearing selected2 makes the setSelected call below take its full path even on a
            // card already marked, so showSkin, the border and the 1.05 scale are applied.
            selected2 = false;
            if (type == 5)
                setSelected(true);
        }
    }

    /**
     * Set only by applyState and read through their getters.
     */
    boolean pendingReward, freeRequested;
    /**
     * Whether the border, 1.05 scale and showSkin have been applied; kept apart from the inherited
     * selected flag.
     */
    boolean selected2;

    /**
     * Empty; applyState calls it right after updating the panel.
     */
    public void onHookNothing() {}

    public boolean matchesLevel(int id, int lvReq) {
        return this.levelId == id && this.requiredLevel == lvReq;
    }

    /**
     * Selects without feedback when the card is owned, stackable and the IAP count equals its
     * slot, e.g. slot 2 with a count of 2; any other count leaves selection as it is.
     */
    public void tryAutoSelect() {
        if (isOwned() && isStackable && GameProgress.instance.getIapCount() == slot) {
            setSelected(true, false);
        }
    }

    /**
     * Acts only when selected2 changes: true twice calls showSkin once, and false on an unmarked
     * card does nothing. Neither the inherited selected flag nor the checkmark is touched here.
     */
    public void setSelected(boolean selected) {
        if (selected && !selected2) {
            selected2 = true;
            ShopScreen.instance.showSkin(this);
            if (borderImage != null)
                borderImage.setVisible(true);
            setScale(1.05f);
        }
        if (!selected && selected2) {
            selected2 = false;
            if (borderImage != null)
                borderImage.setVisible(false);
            setScale(1);
        }
    }

    /** The skin's id is its icon key ("01" is the first character). */
    public String getCardId() {
        return getItemKey();
    }

    public int getLevelId() {
        return levelId;
    }
    public void setLevelInfo(int id, int lvReq) {
        levelId = id;
        requiredLevel = lvReq;
    }
    /**
     * True after a forfeit or a restore from preferences, which gives a locked type 5 card the
     * available background; onUnlock clears it.
     */
    boolean giftTaken = false;
    /**
     * With requiredLevel 12 the text is the CompleteLevel translation, a space, 12, a space and
     * the ToUnlock translation.
     */
    public String getUnlockText() {
        return Language.instance.GetLang("CompleteLevel") + " " + requiredLevel
                + " " + Language.instance.GetLang("ToUnlock");
    }
    public boolean isFreeRequested() {
        return freeRequested;
    }

    public boolean isGiftTaken() {
        return giftTaken;
    }
    public boolean isPendingReward() {
        return pendingReward;
    }
    /**
     * Only for unowned cards: saving NotTakeFG as 1 makes the next buildView restore giftTaken and
     * watchEnabled, while this call hides the watch button and switches to the available
     * background at once.
     */
    public void forfeitGift() {
        if (!owned) {
            giftTaken = true;
            GDX.SetPrefInteger("NotTakeFG" + prefKey, 1);
            watchButton.setVisible(false);
            backgroundImage.remove();
            backgroundImage = UI.NewImage(LoaderGDX.GetTexture("block_skin_avai"), this);
            backgroundImage.setZIndex(0);
        }
    }

    /**
     * Stores both flags before panel.updateCard, so any getter read during that call returns the
     * new values; owned cards then get the available background and a full-colour icon.
     */
    public void applyState(boolean pending, boolean freeReq, SkinPanel panel) {
        pendingReward = pending;
        freeRequested = freeReq;
        panel.updateCard(this);
        onHookNothing();
        if (isOwned()) {
            backgroundImage.remove();
            backgroundImage = UI.NewImage(LoaderGDX.GetTexture("block_skin_avai"), this);
            backgroundImage.setPosition(0, 0);
            backgroundImage.setZIndex(0);
            itemIcon.setColor(Color.WHITE);
        }
    }

    /**
     * Works only for a type 5 card that is unowned by both isOwned and the owned field; it marks
     * the card stackable and owned, resets the NotTakeFG preference to 0 and calls unlock.
     */
    public void claimTrial() {
        if (type == 5 && !isOwned()) {
            if (!owned) {
                isStackable = true;
                owned = true;
                GDX.SetPrefInteger("NotTakeFG" + prefKey, 0);
                unlock();
            }
        }
    }

    // Select this item and optionally update UI feedback (e.g. show checkmark)
    @Override
    public void setSelected(boolean b, boolean showFeedback) {
        super.setSelected(b, showFeedback);
        // For type 5, selecting calls showSkin, shows the border and sets a 1.05 scale, because
        // selected2 is cleared first; deselecting hides the border and restores the scale.
        if (type == 5) {
            // The checkmark follows the inherited selected flag as it stands after the super call,
            // not the argument b.
            if (selected) {
                if (type == 5) checkImage.setVisible(true);
            } else if (type == 5) checkImage.setVisible(false);
            selected2 = !b;
            setSelected(b);
        }
    }

    // Refresh UI state and checkmark visibility
    @Override
    public void refresh() {
        super.refresh();
        // Same checkmark rule as the two-argument setSelected, so a refresh keeps the checkmark in
        // step with selected on type 5 cards.
        if (selected) {
            if (type == 5) checkImage.setVisible(true);
        } else if (type == 5) checkImage.setVisible(false);
    }
}
