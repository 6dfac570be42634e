/*
 * Builds and runs the game's home menu: a scrolling background, drifting cloud and skeleton
 * animation, plus controls for play, coins, settings, shop, lucky spin, daily gift, rewards and
 * more games. onInit queues the assets, and onDismiss builds the scene, calls buildLayout,
 * constructs the spin, achievement and daily-gift popups and, 0.3 s later, sets started so act
 * begins work. act steps an intro driven by GameOverlay's shared state id and, once idle, animates
 * the cloud, shine, play-button pulse and coin counter every frame. onTick chooses the counting
 * direction that act then follows. showMainMenu reopens the menu and skips the intro when the
 * state id is already 2 or more.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import com.esotericsoftware.spine.AnimationState;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import app.ads.GameApp;
import app.audio.AudioManager;
import app.prefs.GameProgress;
import effects.GameManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class HomeScreen extends Popup {

	/**
	 * Each constructor overwrites this, so other screens reach whichever HomeScreen was built
	 * last.
	 */
	public static HomeScreen instance;

	public HomeScreen(Stage s) {
		super(s);
		instance = this;
	}

	public HomeScreen(Stage s, GGroup group) {
		super(s, group);
		instance = this;
	}

	int phase = 0;

	boolean gifting = false;

	boolean spinning;

	@Override
	public void onInit() {
		// The more-games banner atlas is only queued when the game manager allows that button.
		if (GameManager.instance.canShowMoreGame()) {
			LoaderGDX.loadForScreen(GNode.Kind.atlas, "ads_banner");
		}
		LoaderGDX.loadForScreen(GNode.Kind.atlas, "ui_menu");
		LoaderGDX.loadForScreen(GNode.Kind.spine, "skeleton");
		LoaderGDX.loadForScreen(GNode.Kind.spine, "giftbox");

	}

	int spinDirection = 1;

	boolean drinking = false;

	int drunkFinished = 0;

	public GGroup rewardGroup;

	Image backgroundImage;
	
	Image cloudImage;

	/**
	 * Undoes what showMainMenu set up: lifts the popup block, closes and detaches this popup, and
	 * turns the "Menu" ad placement back off.
	 */
	public void exitToMenu() {
		GameOverlay.instance.setPopupBlocked(false);
		close();
		remove();
		GameApp.instance.setAdEnabled("Menu", false);
	}

	/**
	 * Id 1 targets the red dot on the spin button and id 2 the one on the gift box; any other id
	 * is ignored.
	 */
	public void setDotVisible(boolean visible, int id) {
		switch (id) {
		case 1:
			spinDotGroup.setVisible(visible);
			break;
		case 2:
			giftDotGroup.setVisible(visible);
			break;
		}
	}

	public void showMainMenu() {

		if (AchievePopup.instance != null) {
			AchievePopup.instance.checkRewards();
		}
		GameOverlay.instance.setPopupBlocked(true);

		giftBoxSpine.mySpine.setStop(false);
		skeletonSpine.mySpine.setStop(false);
		playImage.setDrawable(new TextureRegionDrawable(
				LoaderGDX.GetTexture(Language.instance.GetLang("TouchPlay"))));

		// A state id of 2 or more means the intro has already played, so the idle layout is
		// restored at once instead of replaying states 0 and 1.
		if (GameOverlay.instance.getStateId() >= 2) {
			started = true;
			if (GameOverlay.instance.getStateId() == 3) {
				skeletonSpine.setAnim("animation2", true);
			}
			prepareReadyScene();
			playGroup.setVisible(true);
		}

		open();

		AudioManager.instance.play("Menu");

		setStop(false);
		// These early returns mean that if the spin dialog or the daily gift popup has not been
		// built yet, the coin label refresh, the hiding of the more-games button and the enabling
		// of the menu ad below are all skipped.
		if (LuckySpinDialog.instance == null) {
			return;
		}
		LuckySpinDialog.instance.setStop(false);
		LuckySpinDialog.instance.updateTimer();
		if (DailyGiftPopup.instance == null) {
			return;
		}
		DailyGiftPopup.instance.setStop(false);
		DailyGiftPopup.instance.refreshTime();
		DailyGiftPopup.instance.tickTimer(0);
		coinsLabel.setText(GameManager.instance.getRemainingCount() + "");
		moreGamesGroup.setVisible(false);
		GameApp.instance.setAdEnabled("Menu", true);

	}

	/**
	 * Uses the same ids as setDotVisible; unknown ids report false.
	 */
	public boolean isDotVisible(int id) {
		switch (id) {
		case 1:
			return spinDotGroup.isVisible();
		case 2:
			return giftDotGroup.isVisible();
		}
		return false;
	}

	GGroup giftBoxGroup;
	Particle giftReadyEffect;

	Label bonusLabel;

	Label spinCountLabel;

	GSpine giftBoxSpine;

	GGroup spinButton;
	Image spinShine;
	Image giftBox;
	boolean started;

	GGroup moreGamesGroup;

	GGroup contentGroup3;
	Image giftDot;
	Image spinDot;

	GSpine skeletonSpine;

	GGroup spinDotGroup;
	GGroup giftDotGroup;
	public GGroup rewardBadgeGroup;
	Label rewardCountLabel;

	GGroup playGroup;
	Image playImage;
	Label coinsLabel;
	boolean pulsing, pulseUp, pulseDown;

	/**
	 * Every control goes inside contentGroup3, which starts hidden and is shown once the intro
	 * ends. Positions are fractions of the popup size: on an 800-high screen the play button
	 * centres at y=240 and the top bar sits at y=720.
	 */
	void buildLayout() {
		addActor(contentGroup3 = new GGroup());
		contentGroup3.setSize(getWidth(), getHeight());

		contentGroup3.addActor(playGroup = new GGroup());
		playGroup.setSize(getWidth() * 0.3f, getHeight() * 0.1f);
		playGroup.setPosition(getWidth() / 2, getHeight() * 0.3f, Align.center);

		playImage = UI.NewImage(
				LoaderGDX.GetTexture(Language.instance.GetLang("TouchPlay")),
				playGroup.getWidth() / 2, playGroup.getHeight() / 2,
				Align.center, playGroup);
		playImage.setOrigin(Align.center);
		playGroup.setOrigin(Align.center);
		playGroup.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				// Returning true from touchDown makes scene2d deliver the matching touchUp, so the
				// action fires on release.
				ScaleSmooth(playGroup, 1, 1, 0.05f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
								int button) {
				// The menu is closed and its ad disabled before the level map screen is shown.
				exitToMenu();
				GameManager.instance.showScreenNoAnim(true, "levelmap");
				super.touchUp(event, x, y, pointer, button);
			}

		});
		// Kept hidden until the second delayed task in act, or showMainMenu, reveals it.
		playGroup.setVisible(false);

		GGroup group = new GGroup();
		group.setSize(234, 38);
		contentGroup3.addActor(group);
		group.setPosition(35, getHeight() * 0.9f);
		UI.NewImage(LoaderGDX.GetTexture("bg_Text"), group).setPosition(
				group.getWidth(), group.getHeight() / 2, Align.right);
		UI.NewImage(LoaderGDX.GetTexture("Coin"), group).setPosition(
				group.getWidth() * 0.1f, group.getHeight() / 2, Align.left);

		// Starts from the saved money value, but every later update shows GameManager's remaining
		// count instead.
		coinsLabel = UI.NewLabel("" + GameProgress.instance.getMoney(),
				Color.WHITE, 0.5f, group.getWidth() / 2, group.getHeight() / 2,
				Align.center, group);
		coinsLabel.setAlignment(Align.center);

		final GGroup settingsGroup = new GGroup();
		contentGroup3.addActor(settingsGroup);
		Image settingsImage = UI.NewImage(
				LoaderGDX.GetTexture("button_settings"), settingsGroup);
		settingsGroup.setSize(settingsImage.getWidth(),
				settingsImage.getHeight());
		settingsGroup.setPosition(contentGroup3.getWidth() * 0.95f,
				contentGroup3.getHeight() * 0.9f, Align.center);
		settingsImage.setPosition(0, 0);
		settingsGroup.setOrigin(Align.center);
		settingsGroup.setScale(1.4f);

		settingsGroup.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				// The scale passed matches the 1.4 resting scale set above.
				ScaleSmooth(settingsGroup, 1.4f, 1.4f, 0.05f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
								int button) {

				SettingPopup.instance.setMode(1);
				super.touchUp(event, x, y, pointer, button);
			}

		});

		final GGroup btShop = new GGroup();
		contentGroup3.addActor(btShop);
		Image shopBt = UI.NewImage(LoaderGDX.GetTexture("button_shop"), btShop);
		btShop.setSize(shopBt.getWidth(), shopBt.getHeight());
		btShop.setPosition(contentGroup3.getWidth() * 0.85f,
				contentGroup3.getHeight() * 0.9f, Align.center);
		shopBt.setPosition(0, 0);
		btShop.setOrigin(Align.center);
		btShop.setScale(1.4f);

		btShop.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				ScaleSmooth(btShop, 1.4f, 1.4f, 0.05f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
								int button) {

				// Hands this screen to the shop as the screen it was opened from.
				ShopScreen.instance.showShop(HomeScreen.this, false, false, 0);
				super.touchUp(event, x, y, pointer, button);
			}

		});
		// Hidden during the background slide and intro animation.
		contentGroup3.setVisible(false);

		spinButton = new GGroup();
		contentGroup3.addActor(spinButton);
		Image spinButtonImage = UI.NewButton(
				LoaderGDX.GetTexture("spin_button"), 0, 0, 1, spinButton);
		spinButtonImage.setOrigin(Align.center);
		spinButton.setScale(0.9f);
		spinButton.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				ScaleSmooth(spinButton, 0.9f, 0.9f, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
								int button) {
				super.touchUp(event, x, y, pointer, button);

				// Opens the lucky spin dialog on release, after the base click handling runs.
				LuckySpinDialog.instance.open();
				AudioManager.instance.play("sfx_spin_button");
			}
		});
		spinButton.setSize(spinButtonImage.getWidth(),
				spinButtonImage.getHeight());
		spinButton.setPosition(50, contentGroup3.getHeight() * 0.65f,
				Align.left);
		spinButtonImage.setPosition(spinButton.getWidth() / 2,
				spinButton.getHeight() / 2, Align.center);

		// act turns this shine at 90 degrees per second, one full turn every 4 seconds.
		spinShine = UI.NewImage(LoaderGDX.GetTexture("spinshi"), 0, 0,
				Align.bottomLeft, spinButton);
		spinShine.setOrigin(Align.center);
		spinShine.setPosition(spinButton.getWidth() / 2,
				spinButton.getHeight() / 2, Align.center);

		// Starts empty; during the idle state act fills it each frame from the spin dialog's time
		// text.
		spinCountLabel = UI.NewLabel("", Color.WHITE, 0.45f,
				spinButton.getWidth() / 2, 0, Align.top,
				spinButton.getWidth() * 2, spinButton.getHeight() * 0.3f,
				spinButton);

		spinButton.setOrigin(Align.center);

		spinDotGroup = new GGroup();
		spinButton.addActor(spinDotGroup);

		Image spinDotBg = UI.NewImage(LoaderGDX.GetTexture("dotBg"), 0, 0,
				Align.bottomLeft, spinDotGroup);
		spinDotBg.setSize(45, 45);
		spinDotGroup.setSize(spinDotBg.getWidth(), spinDotBg.getHeight());
		spinDotBg.setPosition(spinDotGroup.getWidth() / 2,
				spinDotGroup.getHeight() / 2, Align.center);
		// Anchored by its top centre at the button's top edge, 10% past the button's width.
		spinDotGroup.setPosition(spinButton.getWidth() * 1.1f,
				spinButton.getHeight(), Align.top);

		spinDot = UI.NewImage(LoaderGDX.GetTexture("dot"), 0, 0,
				Align.bottomLeft, spinDotGroup);
		spinDot.setSize(45, 45);
		spinDot.setPosition(spinDotGroup.getWidth() / 2,
				spinDotGroup.getHeight() / 2, Align.center);
		spinDot.setColor(Color.RED);

		// Only shown through setDotVisible with id 1.
		spinDotGroup.setVisible(false);

		giftBoxGroup = new GGroup();
		contentGroup3.addActor(giftBoxGroup);
		giftBoxGroup.setOrigin(Align.center);
		// The looping spine and the static box image share this group; setGiftReady decides which
		// of them is visible.
		giftBoxSpine = new GSpine("giftbox", 0, 0, Align.bottomLeft, giftBoxGroup,
				"animation", GameOverlay.instance.stage);
		giftBoxSpine.setAnim("animation", true);
		giftBoxSpine.setVisible(false);
		giftBox = UI.NewButton(LoaderGDX.GetTexture("daily_open_box"), 0, -15,
				Align.bottomLeft, giftBoxGroup);

		giftBoxGroup.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				ScaleSmooth(giftBoxGroup, 1.0f, 1.0f, 0.05f);
				AudioManager.instance.play("popup");
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
								int button) {
				super.touchUp(event, x, y, pointer, button);
				DailyGiftPopup.instance.open();
			}
		});
		giftBoxGroup.setSize(giftBox.getWidth(), giftBox.getHeight());
		giftBoxGroup.setPosition(40, contentGroup3.getHeight() * 0.3f,
				Align.left);
		giftBoxSpine.setPosition(giftBoxGroup.getWidth() / 2, 0, Align.bottomLeft);
		
		final GGroup giftParticleGroup = new GGroup();
		giftBoxGroup.addActor(giftParticleGroup);
		giftParticleGroup.setPosition(giftBoxGroup.getWidth()/2 - 15, giftBoxGroup.getHeight()/2 + 45, Align.center);
		// Spawned inside its own child group so it can be offset above the box centre.
		giftReadyEffect = GameManager.instance.spawnParticle("GiftReady",
				new Vector2(), false, false, 1, false, giftParticleGroup);
		
		// Filled each idle frame from the daily gift popup's timer text.
		bonusLabel = UI.NewLabel("", Color.WHITE, 0.45f,
				spinButton.getWidth() / 2 + 10, 0, Align.top,
				giftBoxGroup.getWidth() * 2, giftBoxGroup.getHeight() * 0.3f,
				giftBoxGroup);
		giftBoxGroup.setOrigin(Align.center);

		giftDotGroup = new GGroup();
		giftBoxGroup.addActor(giftDotGroup);

		Image giftDotBg = UI.NewImage(LoaderGDX.GetTexture("dotBg"), 0, 0,
				Align.bottomLeft, giftDotGroup);
		giftDotBg.setSize(45, 45);
		giftDotGroup.setSize(giftDotBg.getWidth(), giftDotBg.getHeight());
		giftDotBg.setPosition(giftDotGroup.getWidth() / 2,
				giftDotGroup.getHeight() / 2, Align.center);
		giftDotGroup.setPosition(giftBoxGroup.getWidth() * 0.8f,
				giftBoxGroup.getHeight() * 0.9f, Align.top);

		giftDot = UI.NewImage(LoaderGDX.GetTexture("dot"), 0, 0,
				Align.bottomLeft, giftDotGroup);
		giftDot.setSize(45, 45);
		giftDot.setPosition(giftDotGroup.getWidth() / 2,
				giftDotGroup.getHeight() / 2, Align.center);
		giftDot.setColor(Color.RED);

		// Only shown through setDotVisible with id 2.
		giftDotGroup.setVisible(false);

		rewardGroup = new GGroup();
		contentGroup3.addActor(rewardGroup);
		Image rewardBt = UI.NewImage(
				LoaderGDX.GetTexture("icon_PhanThuong"), 0, 0, Align.bottomLeft, rewardGroup);
		rewardGroup.setSize(rewardBt.getWidth(), rewardBt.getHeight());
		rewardGroup.setPosition(getWidth() * 0.9f, getHeight() * 0.55f);
		rewardGroup.setOrigin(Align.center);
		rewardGroup.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				ScaleSmooth(rewardGroup, 1, 1, 0.05f);
				// Unlike the other buttons, the achievement popup opens on press rather than on
				// release.
				AchievePopup.instance.onShow();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
								int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});


		rewardBadgeGroup = new GGroup();
		rewardGroup.addActor(rewardBadgeGroup);
		Image rewardBadge = UI.NewImage(
				LoaderGDX.GetTexture("dotpn"), 0, 0, Align.bottomLeft, rewardBadgeGroup);
		rewardBadgeGroup.setSize(rewardBadge.getWidth(), rewardBadge.getHeight());
		rewardBadgeGroup.setPosition(-15, 0, Align.bottom);

		rewardCountLabel = UI.NewLabel("0",
				Color.WHITE, 0.5f, -15, 0,
				Align.bottomLeft, rewardBadge.getWidth(), rewardBadge.getHeight(),
				rewardBadgeGroup);
		// Shown through setRewardBadgeVisible, with its number set through setRewardCount.
		rewardBadgeGroup.setVisible(false);

		moreGamesGroup = UI.newBtMoreGame("", 0.5f, Color.WHITE, getWidth()/2,0.1f * getHeight(),
				Align.center, this);
		// Created under this popup and then re-parented, since scene2d's addActor detaches an
		// actor from its previous parent.
		contentGroup3.addActor(moreGamesGroup);
        // Placed level with the gift box group, shifted left of the reward button by a quarter of
        // its own width.
        moreGamesGroup.setPosition(rewardGroup.getX() - moreGamesGroup.getWidth()*0.25f, giftBoxGroup.getY());
		moreGamesGroup.setVisible(false);

		final GGroup settingsGroup2 = new GGroup();
		contentGroup3.addActor(settingsGroup2);
		Image settingsImage2 = UI.NewImage(
				LoaderGDX.GetTexture("button_settings"), settingsGroup2);
		settingsGroup2.setSize(settingsImage2.getWidth(),
				settingsImage2.getHeight());
		settingsGroup2.setPosition(contentGroup3.getWidth() * 0.95f,
				contentGroup3.getHeight() * 0.15f, Align.center);
		settingsImage2.setPosition(0, 0);
		settingsGroup2.setOrigin(Align.center);
		settingsGroup2.setScale(1.4f);

		settingsGroup2.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				ScaleSmooth(settingsGroup2, 1.4f, 1.4f, 0.05f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
								int button) {

				// Despite the settings texture, this button opens the slot machine popup.
				SlotMachinePopup.instance.onShow();
				super.touchUp(event, x, y, pointer, button);
			}

		});
		settingsGroup2.setVisible(false);
	}

	public void setRewardCount(String text) {
		rewardCountLabel.setText(text);
	}

	/**
	 * When not ready, the looping spine is shown and the particle stopped and hidden; when ready,
	 * the static box and particle are shown and the spine hidden.
	 */
	public void setGiftReady(boolean ready) {
		if (!ready) {
			giftReadyEffect.setVisible(false);
			giftReadyEffect.start(false);
			giftBox.setVisible(false);
			giftBoxSpine.setAnim("animation", true);
			giftBoxSpine.setVisible(true);
		} else {
			giftReadyEffect.setScaleUI(1.0f);
			giftReadyEffect.setVisible(true);
			giftReadyEffect.start(true);
			giftBox.setVisible(true);
			giftBoxSpine.setAnim("animation", false);
			giftBoxSpine.setVisible(false);
		}
	}

	public void setRewardBadgeVisible(boolean visible) {
		rewardBadgeGroup.setVisible(visible);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Stays false until the timer in onDismiss or a call to showMainMenu sets it, so nothing
		// below runs before the scene exists.
		if (started) {
			// state 0: slide the background in, 1: play the intro animation, 2: idle menu
			if (GameOverlay.instance.getStateId() == 0) {
				// The background rises 100 units per second until it reaches y=0; an image 1000
				// high centred on an 800-high screen starts at y=-100 and takes one second.
				if (backgroundImage.getY() < 0) {
					backgroundImage.setY(backgroundImage.getY() + 100 * delta);
				} else {
					if (GameManager.instance != null) {
						GameManager.instance.checkSkinUnlock();
					}
					// The state blocks are separate ifs, not else-ifs, so state 1's block also
					// runs in this same frame.
					GameOverlay.instance.setStateId(1);
					backgroundImage.setY(0);
					if (GameApp.interstitialState != null) {
						GameApp.interstitialState.refresh();
					}
				}

			}
			if (GameOverlay.instance.getStateId() == 1) {
				skeletonSpine.setPosition(getWidth() / 2, getHeight()/2, Align.bottomLeft);
				skeletonSpine.setVisible(true);
				skeletonSpine.setAnim("animation1", false);
				currentTrack = skeletonSpine.mySpine.state.getCurrent(0);
				// The intro is over once track 0 has played to the animation's end.
				if (currentTrack.getTrackTime() >= currentTrack
						.getAnimationEnd()) {
					GameOverlay.instance.setStateId(2);
					// The menu controls appear 0.2 s after the intro ends, and the play button a
					// further 0.35 s later, 0.55 s in total.
					Timer.schedule(new Task() {

						@Override
						public void run() {
							skeletonSpine.setAnim("animation2", true);
							contentGroup3.setVisible(true);
							GameManager.instance.showMoreGame();
							Timer.schedule(new Task() {

								@Override
								public void run() {
									GameManager.refreshAdsState();
									
									playGroup.setVisible(true);
								}
							}, 0.35f);
						}
					}, 0.2f);

				}
			}
			if (GameOverlay.instance.getStateId() == 2) {
				// The cloud drifts left at 50 units per second; once fully past the left edge (x
				// at or below minus its width) it jumps to just beyond the right edge.
				if (cloudImage.getX() > -cloudImage.getWidth()) {
					cloudImage.setX(cloudImage.getX() - 50 * delta);
				} else {
					cloudImage.setX(getWidth()+5);
				}
				spinShine.setRotation(spinShine.getRotation() + 90 * delta);
				if (spinning) {
					if (spinDirection == 1) {
						// Each frame adds a tenth of the target, so counting from 0 to 200 steps
						// 20, 40, ... 200 over ten frames, then shows the formatted value and
						// stops.
						if (displayedCoins < GameManager.instance
								.getRemainingCount()) {
							displayedCoins += GameManager.instance
									.getRemainingCount() * 0.1f;
							coinsLabel.setText(""
									+ (int) MathUtils.clamp(displayedCoins, 0,
									GameManager.instance
											.getRemainingCount()));
						} else {
							coinsLabel.setText(""
									+ (GDX.coolNumberFormat(GameManager.instance.getRemainingCount())));
							spinning = false;
						}
					}
					if (spinDirection == -1) {
						// Counting down subtracts a tenth of the target per frame while still at
						// or above it: from 250 toward 200 it goes 230, 210, 190, then shows the
						// final value; the clamp caps the shown number at the target meanwhile.
						if (displayedCoins >= GameManager.instance
								.getRemainingCount()) {
							displayedCoins -= GameManager.instance
									.getRemainingCount() * 0.1f;
							coinsLabel.setText(""
									+ (int) MathUtils.clamp(displayedCoins, 0,
									GameManager.instance
											.getRemainingCount()));
						} else {
							coinsLabel.setText(""
									+ (GDX.coolNumberFormat(GameManager.instance.getRemainingCount())));
							spinning = false;
						}
					}
				}
				if (LuckySpinDialog.instance != null) {
					spinCountLabel
							.setText(LuckySpinDialog.instance.getTimeText() + "");
				}
				if (DailyGiftPopup.instance != null) {
					bonusLabel
							.setText(DailyGiftPopup.instance.getTimerText() + "");
				}

				// Shrinks the play button at 0.5 per second to 0.8, then grows it back to 1, so
				// each half of the pulse lasts 0.4 s.
				if (pulsing) {
					if (pulseUp) {
						if (playGroup.getScaleX() > 0.8f) {
							playGroup.setScale(playGroup.getScaleX() - delta
									* 0.5f);
						} else {
							pulseUp = false;
							playGroup.setScale(0.8f);
							pulseDown = true;
						}
					}
					if (pulseDown) {
						if (playGroup.getScaleX() < 1) {
							playGroup.setScale(playGroup.getScaleX() + delta
									* 0.5f);
						} else {
							pulseDown = false;
							playGroup.setScale(1);
							pulseUp = true;
						}
					}
				}
			}
		}

	}

	@Override
	public void onDismiss() {
		// Builds the whole scene: background, cloud and a hidden skeleton spine first, then the
		// controls in buildLayout above them.
		showDim();
		backgroundImage = UI.NewImage(LoaderGDX.GetTexture("Start_BG"),
				this);
		// Scaled by the inherited scale factor and centred, so an image taller than the screen
		// starts at a negative y, which state 0 in act slides up.
		backgroundImage.setSize(backgroundImage.getWidth() * scale,
				backgroundImage.getHeight() * scale);
		backgroundImage.setOrigin(Align.center);

		backgroundImage.setPosition(getWidth() / 2, getHeight() / 2,
				Align.center);
		
		cloudImage = UI.NewImage(LoaderGDX.GetTexture("Start_Cloud"),
				this);
		cloudImage.setPosition(getWidth() + 5, getHeight()*0.7f, Align.bottomLeft);
		
		skeletonSpine = new GSpine("skeleton", getWidth() / 2, getHeight() / 2,
				Align.bottomLeft, this, "animation1", GameOverlay.instance.stage);
		skeletonSpine.setVisible(false);

		buildLayout();

		// The three popups are built here and then reached through their static instance fields
		// below.
		new LuckySpinDialog(this, getWidth(), getHeight());
		new AchievePopup(this, getWidth(), getHeight());
		new DailyGiftPopup(this, getWidth(), getHeight());

		// Shared popups are only rebuilt when they are not busy.
		if (!ShopScreen.instance.isBusy()) {
			ShopScreen.instance.onDismiss();
		}

		if (!SettingPopup.instance.isBusy()) {
			SettingPopup.instance.onDismiss();

		}

		LuckySpinDialog.instance.onDismiss();
		DailyGiftPopup.instance.onDismiss();
		AchievePopup.instance.onDismiss();

		if (!FreeSkinPopup.instance.isBusy()) {
			FreeSkinPopup.instance.onDismiss();
		}

		if (!GiftManager.instance.isBusy()) {
			GiftManager.instance.onDismiss();

		}

		// The pulse starts in its shrinking phase.
		pulseUp = true;
		// The delay gives the scene a moment before act and the overlay start.
		Timer.schedule(new Task() {

			@Override
			public void run() {
				started = true;
				pulsing = true;
				GameOverlay.instance.openOverlay();
			}
		}, 0.3f);


	}

	@Override
	public void onShow() {
		showMainMenu();
	}

	@Override
	public void onTick(int tick) {
		// The direction is chosen from where the counter stands now; act then moves displayedCoins
		// toward the remaining count until it gets there.
		super.onTick(tick);
		// count the coin label toward the current value
		if(displayedCoins < GameManager.instance
				.getRemainingCount()){
			spinDirection = 1;
		}else {
			spinDirection = -1;
		}
		spinning = true;
	}

	/**
	 * Jumps the scene straight to its end-of-intro layout: background settled, skeleton looping
	 * its idle animation and all controls shown.
	 */
	private void prepareReadyScene() {
		backgroundImage.setY(0);
		skeletonSpine.setPosition(getWidth() / 2, getHeight()/2, Align.bottomLeft);
		skeletonSpine.setVisible(true);
		skeletonSpine.setAnim("animation2", true);
		contentGroup3.setVisible(true);
	}

	/**
	 * Starts at 0, so the first count climbs from zero.
	 */
	float displayedCoins;
	/**
	 * Track 0 entry of the skeleton, read each intro frame to see when the animation has finished.
	 */
	AnimationState.TrackEntry currentTrack;
}
