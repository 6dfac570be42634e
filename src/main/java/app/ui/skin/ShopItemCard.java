/*
 * Builds the visible card on top of ShopItem's settings: background, icon, checkmark, description
 * and title labels, and the use, coin and watch buttons. It parses limitConfig into limited,
 * stageLimit, freeGiftPending and owned before setting button visibility, because ownership
 * decides which buttons show. The use button calls setSelected, the coin button hands the card and
 * price to ShopScreen.buyItem, and the watch button calls buyItemAsync. Layout runs in the
 * constructor after super has stored textureName, itemKey, limitConfig and prefKey.
 */
package app.ui.skin;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.audio.AudioManager;
import screens.ShopScreen;

public class ShopItemCard extends ShopItem {

	public ShopItemCard(int type, String title, String prefKey, String skinName, String skinKey, String useStage,
			boolean isCoin, int coin, boolean fromAds, int maxCount, boolean isPersis, float ratio, boolean usable,
			int slot) {
		super(type, title, prefKey, skinName, skinKey, useStage, isCoin, coin, fromAds, maxCount, isPersis, ratio,
				usable, slot);
		buildLayout();
	}

	private void buildLayout() {
		// Type 5 later resizes the card to its fixed background texture; other types keep 204 by
		// 372.
		setSize(204, 372);
		if (type != 5) {
			backgroundImage = UI.NewImage(LoaderGDX.GetTexture(textureName), this);
		} else {
			backgroundImage = UI.NewImage(LoaderGDX.GetTexture("block_skin_avai"), this);
			setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
			backgroundImage.setPosition(0, 0);

			borderImage = UI.NewImage(LoaderGDX.GetTexture("boderchose_skin"), this);
			borderImage.setVisible(false);
		}

		TextureRegion skinRegion = new TextureRegion(LoaderGDX.getRegion(itemKey));
		if (type == 5) {
			// Type 5 crops the region to 85% of its height and anchors it bottom-centre at 6% of
			// the card height inside a small container; align 1 is centre and 4 is bottom.
			skinRegion = GDX.getHeighRegion(skinRegion, 0.85f);

			GGroup container = new GGroup();
			addActor(container);
			container.setSize(5, 5);
			container.setPosition(getWidth() / 2, getHeight() / 2, 1);
			itemIcon = UI.NewImage(skinRegion, container);
			itemIcon.setOrigin(1);
			itemIcon.setPosition(0, 0, 4);
			container.setPosition(getWidth() / 2, getHeight() * 0.06f, 4);
		} else {
			itemIcon = UI.NewImage(LoaderGDX.GetTexture(itemKey), this);
			itemIcon.setPosition(getWidth() / 2, getHeight() * 0.68f, 1);
			itemIcon.setOrigin(1);
		}

		checkImage = UI.NewImage(LoaderGDX.GetTexture("checkmark"), this);
		checkImage.setSize(checkImage.getWidth() * 0.8f, checkImage.getHeight() * 0.8f);
		checkImage.setPosition(getWidth() * 0.75f, getHeight() * 0.2f, 1);
		checkImage.setOrigin(1);
		checkImage.setVisible(false);

		// "None" means no stage limit; "None/n" carries a stage count after the slash
		limitKey = "";
		if (limitConfig.contains("None")) {
			String[] limitParts = limitConfig.split("/");
			// For example, "None/3" gives stageLimit 3 without limiting stages, while a bare
			// "None" marks a free gift that is owned once 1 is stored under prefKey.
			if (limitParts.length >= 2) {
				stageLimit = Integer.parseInt(limitParts[1]);
			} else {
				freeGiftPending = true;
				if (GDX.GetPrefInteger(prefKey, 0) == 1) {
					owned = true;
				}
			}
			limitKey = "lbNolimit";
		} else {
			// For example, "5" gives a limited item with stageLimit 5; any config that contains no
			// "None" and is not an integer makes parseInt throw.
			limited = true;
			remainingStages = GDX.GetPrefInteger("Check" + prefKey, 0);
			stageLimit = Integer.parseInt(limitConfig);
			if (remainingStages > 0) {
				owned = true;
			}
			limitKey = "UseIn5Stage";
		}

		descLabel = UI.NewLabel("" + Language.instance.GetLang(limitKey), Color.WHITE, 0.34f,
				getWidth() / 2, getHeight() / 2 - 40, 1, backgroundImage.getWidth() * 0.9f, 36, this);
		descLabel.setWrap(true);

		String localizedTitle = Language.instance.GetLang(title);
		// The overload with the true flag is used when the language lookup for title gives
		// non-empty text, otherwise the plain overload at scale 0.5; both are then rescaled to
		// 0.45.
		if (localizedTitle != null && !localizedTitle.equals("")) {
			titleLabel = UI.NewLabel(title, true, Color.WHITE, 0.45f, getWidth() / 2,
					getHeight() * .92f, 1, backgroundImage.getWidth() * 0.95f, backgroundImage.getHeight() * 0.15f,
					this);
		} else {
			titleLabel = UI.NewLabel(title, Color.WHITE, 0.5f, getWidth() / 2, getHeight() * .92f, 1,
					backgroundImage.getWidth() * 0.95f, backgroundImage.getHeight() * 0.15f, this);
		}
		UI.SetText(titleLabel, titleLabel.getText().toString(), 0.45f, true);

		useButton = new GGroup();
		useButton.setSize(177, 61);
		addActor(useButton);
		useBackground = UI.NewImage(LoaderGDX.GetTexture("Orange_Button"), useButton);
		useLabel = UI.NewLabel("lbUse", true, Color.WHITE, 0.5f, useButton.getWidth() / 2, useButton.getHeight() / 2,
				1, useButton.getWidth() * 0.95f, useButton.getHeight() * 0.95f, useButton);
		UI.SetText(useLabel, useLabel.getText().toString(), 0.4f, true);
		if (type != 5) {
			useButton.setPosition(getWidth() / 2, getHeight() / 2, 1);
		} else {
			useButton.setPosition(getWidth() / 2, getHeight() * 0.3f, 1);
		}
		useButton.setOrigin(1);
		if (type == 5) {
			// Kept in useScale so unlock and setSelected reuse the smaller type 5 scale.
			useScale = 0.75f;
		}
		useButton.setScale(useScale);
		// The condition reduces to not owned, so the use button starts hidden for every item that
		// is not owned.
		if (freeGiftPending && !owned || !owned && !freeGiftPending) {
			useButton.setVisible(false);
		}

		if (!usable) {
			useButton.setVisible(false);
		} else {
			// A usable type 1 card registers itself with ShopScreen as the pending item.
			if (type == 1) {
				ShopScreen.instance.setPendingItem(this);
			}
		}

		useButton.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				ClickEvent.ScaleSmooth(useButton, 0.75f, 0.75f, .05f);

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The sound plays only on a new selection, but setSelected runs again even when
				// the item is already selected.
				if (!selected)
					AudioManager.instance.play("Use");
				if (freeGift)
					ShopScreen.instance.onSound("FreeGift", 1);
				setSelected(true, true);
				super.touchUp(event, x, y, pointer, button);
			}
		});

		coinButton = new GGroup();
		addActor(coinButton);
		Image coinBg = UI.NewImage(LoaderGDX.GetTexture("Orange_Button"), coinButton);
		coinButton.setSize(coinBg.getWidth(), coinBg.getHeight());
		coinBg.setPosition(0, 0);
		coinLabel = UI.NewLabel("" + price, Color.WHITE, 0.5f, coinButton.getWidth() / 2 - 20, coinButton.getHeight() / 2 + 5, 1,
				coinButton.getWidth() - 5, coinButton.getHeight() - 5, coinButton);
		Image coinIcon = UI.NewImage(LoaderGDX.GetTexture("Coin"), coinButton);
		coinIcon.setPosition(coinButton.getWidth() / 2 + 50, coinButton.getHeight() / 2 + 5, 1);

		coinButton.setOrigin(1);
		coinButton.setPosition(getWidth() / 2, getHeight() * 0.27f, 1);
		coinButton.setScale(0.8f);
		// Stays hidden for owned items; unlock and consumeStage change this later.
		if (!coinEnabled || owned) {
			coinButton.setVisible(false);
		}

		coinButton.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				ClickEvent.ScaleSmooth(coinButton, 0.8f, 0.8f, .04f);

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Passes this card and its stored price to ShopScreen.
				ShopScreen.instance.buyItem(ShopItemCard.this, price);
				super.touchUp(event, x, y, pointer, button);
			}
		});

		watchButton = new GGroup();
		watchButton.setSize(177, 61);
		addActor(watchButton);
		UI.NewImage(LoaderGDX.GetTexture("BlueWatch_Button"), watchButton);
		watchLabel = UI.NewLabel(Language.instance.GetLang("Watch"), Color.WHITE, 0.5f,
				watchButton.getWidth() / 2 - 30, watchButton.getHeight() / 2 + 5, 1, watchButton.getWidth() - 5,
				watchButton.getHeight() - 5, watchButton);
		watchButton.setOrigin(1);
		watchButton.setPosition(getWidth() / 2, getHeight() / 2 - 145, 1);
		watchButton.setScale(0.8f);
		// Hidden when watching is disabled or the item is already owned.
		if (!watchEnabled || owned) {
			watchButton.setVisible(false);
		}

		watchButton.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(watchButton, 1f, 1f, .05f);

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				ShopScreen.instance.buyItemAsync(ShopItemCard.this);
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

}
