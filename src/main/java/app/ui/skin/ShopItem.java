/*
 * Holds one shop entry's purchase and selection state, reading its stored bought count under
 * prefKey and its remaining stages under "Check" + prefKey, and toggles the use, coin and watch
 * buttons to match. A purchase result arrives in onConfirm, which may reset stage counts, advance
 * the watch counter, unlock the item and forward the purchase to ShopScreen by type. Tapping use
 * leads to setSelected, which records the choice in GameProgress. consumeStage counts down limited
 * items. The widget fields are only declared here and must be built by a subclass before unlock,
 * onConfirm, setSelected or refresh run.
 */
package app.ui.skin;

import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;

import app.prefs.GameProgress;
import effects.GameManager;
import screens.GameOverlay;
import screens.ShopScreen;

public class ShopItem extends GGroup {
	/**
	 * Selects behaviour: 1 and 7 go through ShopScreen power and bomb calls, 4 and 5 get "Weapon"
	 * and "Charac" notifications and store the selection, 3 shows the remove-ads notice, and type
	 * 5 never shows the use button.
	 */
	int type = 0;
	String title = "";
	String prefKey = "";
	/**
	 * Stages granted per limited purchase, also passed as the amount to addPower, refreshBombs and
	 * onSkinChanged.
	 */
	int stageLimit = 0;
	/**
	 * Set only when limitConfig is a plain number; only limited items count down remainingStages.
	 */
	boolean limited = false;
	boolean isStackable;
	/**
	 * Set for a bare "None" config; a confirmed purchase then stores ownership permanently under
	 * prefKey.
	 */
	boolean freeGiftPending;
	boolean owned;
	boolean coinEnabled = false;
	int price = 0;
	boolean watchEnabled = false;
	/**
	 * Watch progress persisted under prefKey; it wraps back to 0 when it reaches maxCount.
	 */
	int boughtCount = 0;
	int maxCount = 0;
	boolean persistent = false;
	float ratio = 0;
	boolean usable = false;
	boolean selected = false;
	public boolean freeGift = false;
	int slot;
	String textureName;
	String itemKey;
	String limitKey;
	String limitConfig;
	Image backgroundImage;
	Image borderImage;
	Image itemIcon;
	Image checkImage;

	GGroup useButton;
	float useScale = 0.8f;
	Image useBackground;
	Label useLabel;

	GGroup coinButton;
	Label coinLabel;

	GGroup watchButton;
	Label watchLabel;

	GGroup secondaryGroup;
	Label titleLabel;
	Label descLabel;
	/**
	 * Persisted under "Check" + prefKey; ownership of a limited item ends when it reaches 0.
	 */
	int remainingStages;

	public ShopItem(int type, String title, String prefKey, String skinName, String skinKey, String useStage, boolean isCoin,
			int coin, boolean fromAds, int maxCount, boolean isPersis, float ratio, boolean usable, int slot) {
		applyConfig(type, title, prefKey, skinName, skinKey, useStage, isCoin, coin, fromAds, maxCount, isPersis, ratio,
				usable, slot);
	}

	private void applyConfig(int type, String title, String prefKey, String skinName, String skinKey, String useStage,
			boolean isCoin, int coin, boolean fromAds, int maxCount, boolean isPersis, float ratio, boolean usable,
			int slot) {
		this.slot = slot;
		this.type = type;
		this.title = title;
		this.prefKey = prefKey;
		coinEnabled = isCoin;
		price = coin;
		watchEnabled = fromAds;
		this.maxCount = maxCount;
		// Read once at construction; later changes are written back by onConfirm.
		boughtCount = GDX.GetPrefInteger(prefKey, 0);
		persistent = isPersis;
		this.ratio = ratio;
		this.usable = usable;
		itemKey = skinKey;
		textureName = skinName;
		limitConfig = useStage;
	}

	/**
	 * Reapplies only the constructor settings, so owned, selected, limited, remainingStages and
	 * all widgets keep their defaults.
	 */
	private void copyFrom(ShopItem other) {
		applyConfig(other.type, other.title, other.prefKey, other.textureName, other.itemKey, other.limitConfig,
				other.coinEnabled, other.price, other.watchEnabled, other.maxCount, other.persistent, other.ratio,
				other.usable, other.slot);
	}

	public String getTitle() {
		return title;
	}

	public boolean isOwned() {
		return owned;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Marks the item owned, shows the use button unless it is unusable or type 5, and hides the
	 * buttons used for buying; watchButton has no null check and must already exist.
	 */
	public void unlock() {
		itemIcon.setColor(Color.WHITE);
		owned = true;
		if (usable && type != 5) {
			useButton.setScale(useScale);
			useButton.setVisible(true);
		}
		if (coinButton != null) {
			coinButton.clearActions();
		}
		if (coinButton != null) {
			coinButton.setVisible(false);
		}
		watchButton.clearActions();
		watchButton.setVisible(false);
		if (secondaryGroup != null) {
			secondaryGroup.clearActions();
		}
		if (secondaryGroup != null) {
			secondaryGroup.setVisible(false);
		}
		if (secondaryGroup != null) {
			secondaryGroup.clearActions();
		}
		// Runs last, so an override sees the final owned state and button visibility.
		onUnlock();
	}

	/**
	 * Does nothing in this class; subclasses can override it.
	 */
	public void onUnlock() {
	}

	public void refreshUseLabel() {
		useBackground.setColor(new Color(1, 1, 1, 1));
		useLabel.setText("" + Language.instance.GetLang("lbUse"));
	}

	/**
	 * Does nothing when ok is false. With typebuy 2 and maxCount 3, the first two confirmations
	 * only save counts 1 and 2 and return early; the third reaches 3, resets to 0 and carries on
	 * into unlock and the type switch.
	 */
	public void onConfirm(boolean ok, int typebuy) {
		if (ok) {
			if (limited) {
				// Resets to the full limit rather than adding; 2 stages left plus a purchase with
				// stageLimit 5 gives 5.
				remainingStages = stageLimit;
				GDX.SetPrefInteger("Check" + prefKey, remainingStages);

				if (coinButton != null) {
					coinButton.clearActions();
				}
				if (coinButton != null) {
					coinButton.setVisible(false);
				}
				if (usable && type != 5) {
					useButton.setScale(useScale);
					useButton.setVisible(true);
				}
				owned = true;
				if (type == 4) {
					GameOverlay.instance
							.showNotification(Language.instance.GetLang("Weapon") + " " + title + " "
									+ Language.instance.GetLang("CanUseing") + " " + remainingStages + " "
									+ Language.instance.GetLang("Stage"), Color.WHITE);
				}
				if (type == 5) {
					GameOverlay.instance
							.showNotification(Language.instance.GetLang("Charac") + " " + title + " "
									+ Language.instance.GetLang("CanUseing") + " " + remainingStages + " "
									+ Language.instance.GetLang("Stage"), Color.WHITE);
				}
			}
			if (typebuy == 2) {
				boughtCount++;

				if (boughtCount != maxCount) {
					watchLabel.setText(boughtCount + "Ỵ" + maxCount);
					GDX.SetPrefInteger(prefKey, boughtCount);
					return;
				}
				boughtCount = 0;
				watchLabel.setText(boughtCount + "Ỵ" + maxCount);
				GDX.SetPrefInteger(prefKey, boughtCount);
			}
			// Storing 1 under prefKey is what buildLayout later reads as ownership of a free-gift
			// item.
			if (freeGiftPending && !owned) {
				GDX.SetPrefInteger(prefKey, 1);
				GDX.SetPrefInteger("NotTakeFG" + prefKey, 0);
				unlock();
			}
			switch (type) {
				case 1:
					GameManager.instance.setPanelAnimated(true, "buyPower");
					ShopScreen.instance.addPower(stageLimit);
					if (ShopScreen.instance.tryUsePower(false)) {
						setUseButtonVisible(true);
					}
					break;
				case 2:
					GameManager.instance.setPanelAnimated(true, "buyBullet");
					ShopScreen.instance.refreshBombs(stageLimit);
					break;
				case 4:
					GameManager.instance.setPanelAnimated(true, "buyWeapon");
					break;
				case 5:
					GameManager.instance.setPanelAnimated(true, "buyCharact");
					break;
				case 7:
					GameManager.instance.setPanelAnimated(true, "buyPower");
					ShopScreen.instance.onSkinChanged(stageLimit);
					if (ShopScreen.instance.tryUseBomb(false)) {
						setUseButtonVisible(true);
					}
					break;
				case 3:
					GameOverlay.instance.showNotification("REMOVE ADS SUCCESS", Color.YELLOW);
					GameManager.instance.setPanelAnimated(true, "buy");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Hiding ignores usable and type; showing needs both to allow it.
	 */
	public void setUseButtonVisible(boolean use) {
		if (use) {
			if (usable && type != 5) {
				// Align value 4 is bottom in libGDX, so the button's bottom edge sits at 45% of
				// the card height.
				useButton.setY(getHeight() * 0.45f, 4);
				useButton.setVisible(true);
				useButton.setScale(useScale);
			}
		} else {
			useButton.setVisible(false);
		}
	}

	/**
	 * On selection, ShopScreen is told only when the stored weapon slot differs from this slot.
	 * Limited items show their remaining stages two seconds later, using the value at that time.
	 */
	public void setSelected(final boolean bl, final boolean notify) {
		selected = bl;
		if (bl) {
			if (GameProgress.instance.getWeapon() != slot) {
				ShopScreen.instance.onBombSelected(type);
				if (type == 4 && notify) {
					GameOverlay.instance.showNotification(Language.instance.GetLang("YouChose") + " " + title + " "
							+ Language.instance.GetLang("AsYourWeapon"), Color.YELLOW);
				}
				if (type == 5 && notify) {
					GameOverlay.instance.showNotification(Language.instance.GetLang("YouChose") + " " + title + " "
							+ Language.instance.GetLang("AsYourCharact"), Color.YELLOW);
				}
			}
			if (limited) {
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						if (type == 4 && notify) {
							GameOverlay.instance.showNotification(Language.instance.GetLang("Weapon") + " " + title
									+ " " + Language.instance.GetLang("CanUseing") + " " + remainingStages + " "
									+ Language.instance.GetLang("Stage"), Color.RED);
						}
						if (type == 5 && notify) {
							GameOverlay.instance.showNotification(Language.instance.GetLang("Charac") + " " + title
									+ " " + Language.instance.GetLang("CanUseing") + " " + remainingStages + " "
									+ Language.instance.GetLang("Stage"), Color.RED);
						}
					}
				}, 2f);
			}

			useBackground.setColor(Color.LIGHT_GRAY);
			useLabel.setText("" + Language.instance.GetLang("lbUsing"));
		} else {
			useBackground.setColor(new Color(1, 1, 1, 1));
			useLabel.setText("" + Language.instance.GetLang("lbUse"));
			// Deselecting the stackable item whose slot is stored as the IAP count clears that
			// count to -1.
			if (isStackable && GameProgress.instance.getIapCount() == slot) {
				GameProgress.instance.setIapCount(-1);
			}
		}
		UI.SetText(useLabel, useLabel.getText().toString(), 1, true);
		// Deselection ends here, so the type handling below runs only for a selection.
		if (!selected) {
			return;
		}
		switch (type) {
			case 1:
			case 7:
				if (type == 7) {
					// ShopScreen can refuse types 1 and 7; selected then reverts, the label resets
					// and the use button hides.
					selected = ShopScreen.instance.tryUseBomb(true);
				} else {
					selected = ShopScreen.instance.tryUsePower(true);
				}
				if (!selected) {
					useBackground.setColor(new Color(1, 1, 1, 1));
					useLabel.setText("" + Language.instance.GetLang("lbUse"));
					UI.SetText(useLabel, useLabel.getText().toString(), 1, true);
					useButton.setVisible(false);
				}
				break;
			case 4:
				ShopScreen.instance.showMessage(prefKey);
				GameProgress.instance.setWeapon(slot);
				break;
			case 5:
				ShopScreen.instance.showSkinIcon(getSlot());
				if (selected) {
					ShopScreen.instance.onItemSelected(this, type);
				}
				// A stackable type 5 item is stored as the IAP count instead of the character
				// slot.
				if (!isStackable) {
					GameProgress.instance.setCharacter(slot);
				} else {
					GameProgress.instance.setIapCount(slot);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Re-syncs the use label with selected. Types 1 and 7 can only re-show the use button here,
	 * and only while a session is active; nothing here hides it.
	 */
	public void refresh() {
		if (selected) {
			useBackground.setColor(Color.LIGHT_GRAY);
			useLabel.setText("" + Language.instance.GetLang("lbUsing"));
		} else {
			useBackground.setColor(new Color(1, 1, 1, 1));
			useLabel.setText("" + Language.instance.GetLang("lbUse"));
		}
		switch (type) {
			case 1:
				if (GameManager.instance != null && GameManager.instance.isSessionActive()
						&& ShopScreen.instance.tryUsePower(false)) {
					setUseButtonVisible(true);
				}
				break;
			case 7:
				if (GameManager.instance != null && GameManager.instance.isSessionActive()
						&& ShopScreen.instance.tryUseBomb(false)) {
					setUseButtonVisible(true);
				}
				break;
			default:
				break;
		}

		UI.SetText(useLabel, useLabel.getText().toString(), 1, true);
		// limitKey is set by the subclass layout, so this needs that to have run.
		descLabel.setText("" + Language.instance.GetLang(limitKey));
	}

	/**
	 * Returns true only on the call that uses up the last stage. With 1 left, the count drops to
	 * 0, ownership ends, 0 is persisted, the coin button returns if coins are enabled, and the
	 * call returns true. With 3 left it drops to 2 and returns false. Items that are not limited,
	 * not owned or not selected are left unchanged.
	 */
	public boolean consumeStage() {
		if (!limited || remainingStages <= 0) {
			return false;
		}
		if (!owned || !selected) {
			return false;
		}
		remainingStages--;

		if (remainingStages <= 0) {
			remainingStages = 0;
			owned = false;

			GDX.SetPrefInteger("Check" + prefKey, remainingStages);
			if (coinEnabled && coinButton != null) {
				coinButton.setVisible(true);
			}
			useButton.setVisible(false);
			return true;
		}
		return false;
	}

	public String getPrefKey() {
		return prefKey;
	}

	public int getSlot() {
		return slot;
	}

	public String getUseText() {
		return "" + useLabel.getText();
	}

	public String getItemKey() {
		return itemKey;
	}

	public ShopItem(ShopItem other) {
		copyFrom(other);
	}
}
