/*
 * Runs a popup map screen with one level scroller per planet, a bobbing avatar that walks between
 * level items, a top bar (home, star counter, skin shop and planet picker), a horizontally
 * scrolling planet picker, and a Play/Skip tutorial prompt. onDismiss builds all of these from the
 * planet registry, and open/onShow must come after it because it resets the flags, hides the menu
 * buttons and calls openLevelMap on those widgets. The flags locked, transitioning, menuOpen and
 * adBusy decide which buttons respond and when showMainMenu reveals the top bar. Each frame, act
 * updates the scroll index, the avatar bob and the current scroller.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.Language;
import CalmeVo.Loader;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.data.MoreGameG;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import effects.GameManager;

import java.util.ArrayList;

import app.ads.GameApp;
import app.audio.AudioManager;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import app.map.LevelMap;
import app.map.Planet;
import app.prefs.GameProgress;
import app.prefs.LevelRepository;
import map.LevelButton;
import map.LevelScroller;
import map.WorldButton;
import math.Easing;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class LevelMapScreen extends Popup {

   /**
    * Set by the constructor to the most recently built instance so other code can reach this
    * screen.
    */
   public static LevelMapScreen current;
   Image moneyIcon, starIcon, skinIcon, planetIcon, characterIcon,
         planetBg, leftBackIcon, backIcon, avatarIcon;
   /**
    * Stage width captured at construction and handed to every LevelScroller in createLevels.
    */
   float stageWidth = 0;
   GGroup tutorialOverlay, tutorialPanel, playButton, skipButton, avatarGroup,
         skinGroup;
   private GGroup cardGroup, planetGroup, planetButtonGroup;
   Label tutorialLabel, playLabel, starLabel, skipLabel;
   /**
    * menuOpen is set only in showMainMenu and cleared by open and the Skip button; the home button
    * and tryPurchase both require it.
    */
   boolean tutorialRunning, tutorialDone, menuOpen;
   private LevelScroller currentLevel;
   /**
    * One scroller per planet, in registry order; index i here matches thumbs index i and
    * selectedLevel.
    */
   private ArrayList<LevelScroller> levels;
   /**
    * Planet cells in the picker; cell i is built from planet i and linked back to scroller i.
    */
   private ArrayList<WorldButton> thumbs;
   /**
    * World buttons currently selected; while it is non-empty the screen stays locked and the
    * picker cannot be dragged.
    */
   private ArrayList<WorldButton> selectedCells;
   private int lastIndex = 0;
   /**
    * Stays -1 until onDismiss reads the chosen planet from saved progress.
    */
   private int selectedLevel = -1;
   /**
    * Index of the planet cell the picker is showing, recomputed from the scroll percent while the
    * user drags or flings.
    */
   private int scrollIndex = 0;
   private int pressCount = 0;
   private boolean bobbing;
   private boolean scrolling = false;
   private boolean busy2 = false;
   private boolean introPlayed = false;
   private boolean transitioning = false;
   private boolean adBusy = false;
   private boolean adsShowing = false;
   private boolean locked = false;
   private Table scrollTable;
   private ScrollPane scrollView;
   /**
    * Sign of the avatar's current vertical bob and seconds left before it flips; see act.
    */
   int bobDirection = 1;
   float bobTimer = 0.6f;
   int tick = 0;

   /**
    * setStop(true) here and setStop(false) in open bracket the span in which act's isStop check
    * lets frame updates run.
    */
   public LevelMapScreen(Stage stage, GGroup layer) {
      super(stage, layer);
      selectedCells = new ArrayList<>();
      stageWidth = stage.getWidth();
      current = this;
      setDimAlpha(1);
      setStop(true);
   }

   /**
    * Callback for confirm dialog 5 in checkMenuState.
    */
   private void resumeTutorial() {
      startTutorialIfReady();
   }

   /**
    * Callback for confirm dialog 4 in setAdBusy.
    */
   private void ensureMainMenuLater() {
      ensureMainMenu();
   }

   /**
    * Reveals the top-bar buttons only when neither locked nor transitioning; when locked it defers
    * to checkMenuState, and when transitioning it schedules the same end-of-transition step that
    * setTransitioning uses, with a fixed 1 s delay.
    */
   private void showMainMenu() {
      if (!isLocked() && !isTransitioning()) {
         skinGroup.setVisible(true);
         planetButtonGroup.setVisible(true);
         backIcon.setVisible(true);
         leftBackIcon.setVisible(true);
         // A pending free reward is processed only while the planet picker is hidden.
         if (FreeSkinPopup.instance != null && !planetGroup.isVisible()) {
            FreeSkinPopup.instance.processNextReward();
         }
         // menuOpen becomes true only when a FreeSkinPopup exists and reports nothing claimable,
         // and touch on the current scroller is turned off at the same time; otherwise the buttons
         // show but menuOpen keeps its old value.
         if (FreeSkinPopup.instance != null && !FreeSkinPopup.instance.isClaimable()) {
            if (getCurrentLevel() != null) {
               getCurrentLevel().enableTouch(false);
            }
            menuOpen = true;
         }
      }
      if (isLocked() && !isTransitioning()) {
         checkMenuState();
      }
      if (isTransitioning()) {
         Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
               new MoreGameG(GameOverlay.instance.stage, GameOverlay.instance.stage.getWidth(),
                     GameOverlay.instance.stage.getHeight(), 3);
               setAdBusy(true);
               setTransitioning(false, 0);
            }
         }, 1);
      }
      // The manager's checking flag is cleared on every call, whichever branch ran.
      GameManager.instance.setChecking(false);
      // introPlayed flips on the first call even when locked, so the picker is opened
      // automatically at most once.
      if (!introPlayed) {
         if (!isLocked()) {
            setPlanetVisible(true);
         }
         introPlayed = true;
      }
   }

   /**
    * Two delayed steps on the first selected cell: at 0.2 s the picker scrolls toward it
    * (direction -1 when the cell lies left of scrollIndex), and at 1.5 s its unlock animation
    * starts. The direction goes in as scrollToLevel's step argument and the cell index as its
    * target.
    */
   private void animateTutorialHint() {
      Timer.schedule(new Timer.Task() {
         @Override
         public void run() {
            int direction = selectedCells.get(0).getWorldIndex() < scrollIndex ? -1 : 1;
            scrollToLevel(direction, selectedCells.get(0).getWorldIndex());
         }
      }, 0.2f);
      Timer.schedule(new Timer.Task() {
         @Override
         public void run() {
            selectedCells.get(0).startUnlock(true);
         }
      }, 1.5f);
   }

   /**
    * Acts only while locked and with the picker hidden: it reopens the picker and replays the
    * hint.
    */
   private void startTutorialIfReady() {
      if (!isLocked() || planetGroup.isVisible()) {
         return;
      }
      setPlanetVisible(true);
      animateTutorialHint();
   }

   /**
    * Called from close to stop every level scroller.
    */
   private void setAllLevelsEnabled(boolean enabled) {
      for (int i = 0; i < levels.size(); i++) {
         levels.get(i).setStopAll(true);
      }
   }

   /**
    * Builds the full-screen picker: a background scaled by the overlay's UI scale, a scroll view
    * that moves only horizontally, and a home button that closes the picker. populateLevelCells
    * then fills it, which requires createLevels to have already filled levels.
    */
   private void buildPlanetView() {
      thumbs = new ArrayList<>();
      planetGroup = new GGroup();
      planetGroup.setSize(getWidth(), getHeight());
      planetBg = UI.NewImage(LoaderGDX.getRegion("planet_bg"), planetGroup);
      planetBg.setSize(getWidth(), getHeight());
      planetBg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
      planetBg.setOrigin(Align.center);
      planetBg.setScale(GameOverlay.instance.getUiScale());
      addActor(planetGroup);
      scrollTable = new Table();
      scrollTable.setPosition(0, 0);
      scrollTable.align(Align.center);
      scrollView = UI.newScrollView(scrollTable, getWidth() / 2, getHeight() / 2,
            Align.center, getWidth(), getHeight(), planetGroup);
      // Horizontal scrolling stays on and vertical scrolling is disabled.
      scrollView.setScrollingDisabled(false, true);
      scrollView.setOrigin(Align.center);
      scrollView.setSmoothScrolling(true);

      GGroup homeGroup = new GGroup();
      planetGroup.addActor(homeGroup);
      leftBackIcon = UI.NewImage(LoaderGDX.getRegion("btBackHome"), 0, 0, Align.bottomLeft, homeGroup);
      homeGroup.setSize(leftBackIcon.getWidth(), leftBackIcon.getHeight());
      homeGroup.setPosition(leftBackIcon.getWidth() - 15, getHeight() - 15, Align.top);
      leftBackIcon.setPosition(0, 0);
      homeGroup.setOrigin(Align.center);
      homeGroup.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            ScaleSmooth(homeGroup, 1, 1, 0.05f);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // While locked, the picker cannot be dismissed from this button.
            if (!isLocked()) {
               setPlanetVisible(false);
            }
            super.touchUp(event, x, y, pointer, button);
         }
      });
      populateLevelCells(LevelRepository.BonusRegistry.getPlanets());
   }

   /**
    * Adds a fresh tutorial overlay to layer and reassigns the tutorial fields on every call. It
    * consists of a half-transparent black backdrop, a paper panel at 70% size with the prompt
    * text, and Play and Skip buttons at 60% scale. The overlay ends hidden with the panel at scale
    * 0, so setPlanetVisible can pop it open with a scale-to-1 action.
    */
   void buildTutorialOverlay(GGroup layer) {
      layer.addActor(tutorialOverlay = new GGroup());
      Actor overlay = UI.NewImage(new Color(0, 0, 0, 0.5f), 0, 0, Align.bottomLeft, (int) getWidth(),
            (int) getHeight(), tutorialOverlay);
      // The backdrop is 1.1x the screen and re-centred, so it overhangs every edge by 5%.
      overlay.setSize(getWidth() * 1.1f, getHeight() * 1.1f);
      overlay.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
      tutorialOverlay.setSize(getWidth(), getHeight());
      tutorialOverlay.setOrigin(Align.center);
      tutorialPanel = new GGroup();
      tutorialOverlay.addActor(tutorialPanel);
      Image paper = UI.NewImage(LoaderGDX.GetTexture("paper"), tutorialPanel);
      paper.setSize(paper.getWidth() * 0.7f, paper.getHeight() * 0.7f);
      tutorialPanel.setSize(paper.getWidth(), paper.getHeight());
      tutorialPanel.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
      paper.setPosition(0, 0);
      String text = Language.instance.GetLang("lbTutorialAsk");
      float textScale = 0.8f;
      tutorialLabel = UI.NewLabel(text, Color.WHITE, textScale,
            tutorialPanel.getWidth() / 2, tutorialPanel.getHeight() * 0.65f,
            Align.center, tutorialPanel.getWidth() * 0.85f, tutorialPanel.getHeight() * 0.65f,
            tutorialPanel);
      float buttonScale = 0.6f;
      tutorialPanel.setOrigin(Align.center);
      playButton = new GGroup();
      tutorialPanel.addActor(playButton);
      Image buttonImg = UI.NewImage(LoaderGDX.GetTexture("btn_green"), playButton);
      playButton.setSize(buttonImg.getWidth(), buttonImg.getHeight());
      playButton.setPosition(tutorialPanel.getWidth() - 10, 10, Align.bottomRight);
      buttonImg.setPosition(0, 0);
      playLabel = UI.NewLabel(Language.instance.GetLang("lbPlay"), Color.WHITE, 0.8f,
            playButton.getWidth() / 2, playButton.getHeight() / 2 + 5,
            Align.center, playButton.getWidth() * 0.7f, playButton.getHeight() - 155, playButton);
      playButton.setOrigin(Align.center);
      playButton.setScale(buttonScale);
      playButton.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Pressing Play disables Skip, so only one of the two can finish.
            skipButton.setTouchable(Touchable.disabled);
            ScaleSmooth(playButton, buttonScale, buttonScale, 0.05f);
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Play shrinks the panel to 0 over 0.1 s, then hides the overlay and has the first
            // level button of the first scroller recompute whether it can be entered.
            GAction.ScaleTo(tutorialPanel, 0, 0, 0.1f, Easing.popup, new Action() {
               @Override
               public boolean act(float delta) {
                  tutorialOverlay.setVisible(false);
                  tutorialPanel.clearActions();
                  ((LevelButton) levels.get(0).getLevels().get(0)).updateEnterable();
                  return true;
               }
            });
            super.touchUp(event, x, y, pointer, button);
         }
      });
      skipButton = new GGroup();
      tutorialPanel.addActor(skipButton);
      Image skipImg = UI.NewImage(LoaderGDX.GetTexture("btNotGet"), skipButton);
      skipImg.setSize(buttonImg.getWidth(), buttonImg.getHeight());
      skipButton.setSize(skipImg.getWidth(), skipImg.getHeight());
      skipButton.setPosition(10, 10);
      skipImg.setPosition(0, 0);
      skipLabel = UI.NewLabel(Language.instance.GetLang("Skip"), Color.WHITE, 0.8f,
            skipButton.getWidth() / 2, skipButton.getHeight() / 2 + 5,
            Align.center, playButton.getWidth() * 0.73f, playButton.getHeight() - 15, skipButton);
      skipButton.setOrigin(Align.center);
      skipButton.setScale(buttonScale);
      skipButton.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Skip acts on touch down rather than touch up. It disables Play, shrinks the panel,
            // then repeats open's reset: it marks the tutorial done, starts the bob, hides the
            // top-bar buttons, clears menuOpen, unstops the screen, restarts the current scroller
            // and calls openLevelMap, which builds another overlay.
            playButton.setTouchable(Touchable.disabled);
            ScaleSmooth(skipButton, buttonScale, buttonScale, 0.05f);
            GAction.ScaleTo(tutorialPanel, 0, 0, 0.1f, Easing.popup, new Action() {
               @Override
               public boolean act(float delta) {
                  tutorialOverlay.setVisible(false);
                  tutorialPanel.clearActions();
                  tutorialRunning = false;
                  tutorialDone = true;
                  bobbing = true;
                  skinGroup.setVisible(false);
                  planetButtonGroup.setVisible(false);
                  backIcon.setVisible(false);
                  leftBackIcon.setVisible(false);
                  menuOpen = false;
                  setStop(false);
                  getCurrentLevel().restart();
                  openLevelMap();
                  return true;
               }
            });
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
         }
      });
      tutorialOverlay.setVisible(false);
      tutorialPanel.setOrigin(Align.center);
      tutorialPanel.setScale(0);
   }

   /**
    * Passes the event to the parent, then hands the FreeGift event to the gift manager.
    */
   @Override
   public void onEvent(String event, int param) {
      super.onEvent(event, param);
      if (event == "FreeGift") {
         GiftManager.instance.onFreeGift();
      }
   }

   /**
    * Lays out one cell per planet in a table that is n screen widths wide, with each cell
    * requested at half the screen width. When there are more planets than scrollers, idx falls
    * back to the last scroller for the cell's constructor. Left and right padding of half the last
    * cell's width let the first and last cells reach the centre. Example: 4 planets on an 800-wide
    * screen give a 3200-wide table with 400-wide cells.
    */
   void populateLevelCells(ArrayList<Planet> planets) {
      if (planets == null)
         return;
      if (planets.size() <= 0)
         return;
      int n = planets.size();
      scrollTable.setSize(getWidth() * n, getHeight());
      float scale = 0.5f;
      float buttonWidth = 0;
      for (int i = 0; i < n; i++) {
         Planet planet = planets.get(i);
         int idx = i >= levels.size() ? levels.size() - 1 : i;
         WorldButton cell = new WorldButton(planet.getDataImage(), planet.getDataImageGlow(),
               planet.getStarCount(), i, getWidth() * scale, levels.get(idx));
         buttonWidth = cell.getWidth();
         scrollTable.add(cell);
         thumbs.add(cell);
         levels.get(i).setWorldButton(cell);
      }
      scrollTable.padLeft(buttonWidth / 2);
      scrollTable.padRight(buttonWidth / 2);
      // Ends with the picker hidden. Called from onDismiss before selectLevel, so currentLevel is
      // still null here and the level-selection step inside is skipped.
      setPlanetVisible(false);
   }

   /**
    * Creates an empty scroller list and the group that every scroller draws into.
    */
   void initLevelGroups() {
      levels = new ArrayList<>();
      cardGroup = new GGroup();
      addActor(cardGroup);
   }

   /**
    * Builds the whole screen in a fixed order: scrollers first, because the top bar and picker
    * index them; the avatar before selectLevel attaches it; and refreshCells before selectLevel,
    * because selectLevel falls back to planet 0 when the chosen cell is not unlocked.
    */
   @Override
   public void onDismiss() {
      setBusy(true);
      showDim();
      selectedLevel = GameProgress.instance.getChosenPlanet();
      initLevelGroups();
      createLevels(LevelRepository.BonusRegistry.getPlanets());
      buildTopBar();
      buildAvatar();
      buildPlanetView();
      refreshCells();
      selectLevel(selectedLevel);
   }

   /**
    * Top bar: a home button at top left, a star counter near the top right, a skin shop button at
    * (70, 70) and a planet button just right of home, sized to a square of the home button's
    * width.
    */
   void buildTopBar() {
      GGroup btHome = new GGroup();
      addActor(btHome);
      backIcon = UI.NewImage(LoaderGDX.GetTexture("btBackHome"), 0, 0, Align.bottom, btHome);
      btHome.setSize(backIcon.getWidth(), backIcon.getHeight());
      btHome.setPosition(backIcon.getWidth() + 15, getHeight() - 15, Align.top);
      btHome.setOrigin(Align.center);
      btHome.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Press feedback appears only while the current scroller is idle; with no scroller,
            // the button does not scale.
            if (currentLevel != null && currentLevel.isIdle()) {
               ScaleSmooth(btHome, 1, 1, 0.05f);
            }
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Leaving for the main menu needs an idle current scroller and menuOpen.
            if (getCurrentLevel() != null && getCurrentLevel().isIdle() && menuOpen) {
               goBackToMenu();
            }
            super.touchUp(event, x, y, pointer, button);
         }
      });
      GGroup btMoney = new GGroup();
      addActor(btMoney);
      moneyIcon = UI.NewImage(LoaderGDX.GetTexture("icon_money2"), btMoney);
      btMoney.setSize(moneyIcon.getWidth(), moneyIcon.getHeight());
      btMoney.setPosition(getWidth() * 0.9f, getHeight() * 0.95f, Align.center);
      moneyIcon.setPosition(0, 0);
      starLabel = UI.NewLabel("0", Color.YELLOW, 0.35f,
            10, btMoney.getHeight() / 2,
            Align.left, btMoney.getWidth() * 0.7f, btMoney.getHeight(), btMoney);
      starLabel.setAlignment(Align.center);
      starIcon = UI.NewImage(LoaderGDX.GetTexture("txt_Star"), btMoney);
      starIcon.setPosition(btMoney.getWidth(), btMoney.getHeight() / 2, Align.right);
      starIcon.setOrigin(Align.center);
      starIcon.setScale(0.8f);
      addActor(skinGroup = new GGroup());
      skinIcon = UI.NewImage(LoaderGDX.GetTexture("SkinIcon"), skinGroup);
      skinGroup.setSize(skinIcon.getWidth(), skinIcon.getHeight());
      skinGroup.setPosition(70, 70, Align.center);
      skinGroup.setOrigin(Align.center);
      skinIcon.setPosition(0, 0);
      skinGroup.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (currentLevel != null && currentLevel.isIdle()) {
               ScaleSmooth(skinGroup, 1, 1, 0.05f);
            }
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // The shop opens only when the current scroller is idle and the screen is not locked;
            // this screen is passed in as the caller.
            if (currentLevel != null && currentLevel.isIdle() && !isLocked()) {
               ShopScreen.instance.showShop(LevelMapScreen.this, false, false, 1);
            }
            super.touchUp(event, x, y, pointer, button);
         }
      });
      addActor(planetButtonGroup = new GGroup());
      planetIcon = UI.NewImage(LoaderGDX.GetTexture("bt_planet"), planetButtonGroup);
      planetIcon.setSize(btHome.getWidth(), btHome.getWidth());
      planetButtonGroup.setSize(planetIcon.getWidth(), planetIcon.getHeight());
      planetIcon.setPosition(0, 0);
      planetButtonGroup.setPosition(btHome.getX() + btHome.getWidth() * 1.1f,
            btHome.getY(), Align.bottomLeft);
      planetButtonGroup.setOrigin(Align.center);
      planetButtonGroup.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            ScaleSmooth(planetButtonGroup, 1, 1, 0.05f);
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Opens the picker only when the selected planet's scroller is idle.
            if (levels.get(selectedLevel).isIdle()) {
               setPlanetVisible(true);
            }
            super.touchUp(event, x, y, pointer, button);
         }
      });
   }

   /**
    * Forwards to applyLevelSelection with the current scroller, passing isEnd as the record to
    * compare.
    */
   public void applyLevelIndex(int lastIndex, int isEnd) {
      applyLevelSelection(lastIndex, this.currentLevel, isEnd);
   }

   /**
    * Plays a random sound from the Star_ set through the audio manager and spawns a star particle
    * at sourcePos on layer.
    */
   public void spawnStarEffect(Vector2 sourcePos, GGroup layer) {
      AudioManager.instance.playRandom(1, 3, "Star_");
      GameManager.instance.spawnParticle("StarPoin", sourcePos, false, false, 1, true, layer);
   }

   public void spawnUnlockEffect(Vector2 center, GGroup layer) {
      GameManager.instance.spawnParticle("UnlockLevel", center, false, false, 1, true, layer);
   }

   /**
    * When currChapter is true, only scroller cardIndex shows its levels and the rest are hidden;
    * when false, every scroller is hidden. Example: cardIndex 2 and true leave scroller 2 visible
    * and 0, 1 and 3 hidden.
    */
   public void setLevelsSelected(int cardIndex, boolean currChapter) {
      for (int i = 0; i < levels.size(); i++) {
         if (currChapter && i == cardIndex) {
            levels.get(i).setLevelsVisible(currChapter);
         } else if (currChapter && i != cardIndex) {
            levels.get(i).setLevelsVisible(!currChapter);
         } else {
            levels.get(i).setLevelsVisible(currChapter);
         }
      }
   }

   /**
    * Total stars earned across every planet; refreshCells uses it to decide which planet cells
    * unlock.
    */
   public int sumStars() {
      int sum = 0;
      for (int i = 0; i < levels.size(); i++) {
         levels.get(i).getMaxStars();
         sum += levels.get(i).getStarTotal();
      }
      return sum;
   }

   /**
    * Reads the current scroller's selected level, so a current scroller must exist.
    */
   public int getCurrentCost() {
      return currentLevel.getSelectedLevel();
   }

   public int getSelectedIndex() {
      return selectedLevel;
   }

   public int getCurrentCount() {
      return currentLevel.getCurrentLevel();
   }

   /**
    * The banner atlas is loaded only when adsShowing was set beforehand, and the flag is then
    * cleared. The level-map and planet atlases load every time, before LevelMap refreshes.
    */
   @Override
   public void onInit() {
      if (isAdsShowing()) {
         LoaderGDX.loadForScreen(GNode.Kind.atlas, "ads_banner");
      }
      setAdsShowing(false);
      LoaderGDX.loadForScreen(GNode.Kind.atlas, "ui_levelmap");
      LoaderGDX.loadForScreen(GNode.Kind.atlas, "ui_plannet");
      LevelMap.instance.refreshAll();
   }

   public int getScrollIndex() {
      return scrollIndex;
   }

   /**
    * Rebinds every image to its drawable by region name, then has each planet cell and each
    * scroller refresh its own images. This needs onDismiss to have created all of them.
    */
   @Override
   public void onHide() {
      Loader.setDrawableImage(backIcon, "btBackHome");
      Loader.setDrawableImage(moneyIcon, "icon_money2");
      Loader.setDrawableImage(starIcon, "txt_Star");
      Loader.setDrawableImage(skinIcon, "SkinIcon");
      Loader.setDrawableImage(planetIcon, "bt_planet");
      Loader.setDrawableImage(characterIcon, "Local_Charac");
      Loader.setDrawableImage(avatarIcon, "Av_Matino");
      Loader.setDrawableImage(planetBg, "planet_bg");
      Loader.setDrawableImage(leftBackIcon, "btBackHome");
      for (int i = 0; i < thumbs.size(); i++) {
         thumbs.get(i).refreshImages();
      }
      for (int i = 0; i < levels.size(); i++) {
         levels.get(i).refreshLevels();
      }
   }

   public LevelScroller getCurrentLevel() {
      return currentLevel;
   }

   public int getCurrentY() {
      return currentLevel.getLastScore();
   }

   public int getPressCount() {
      return pressCount;
   }

   public boolean isMenuOpen() {
      return menuOpen;
   }

   public boolean isScrolling() {
      return scrolling;
   }

   public boolean isAdsShowing() {
      return adsShowing;
   }

   public boolean isTransitioning() {
      return transitioning;
   }

   public boolean isAdBusy() {
      return adBusy;
   }

   public boolean isBusy2() {
      return busy2;
   }

   public boolean isLocked() {
      return locked;
   }

   /**
    * For FreeGift, plays the gift effect from the skin button's position.
    */
   @Override
   public void onSound(String event, int param) {
      super.onSound(event, param);
      if (event == "FreeGift") {
         Vector2 updatesPos = new Vector2(skinGroup.getX(), skinGroup.getY());
         GiftManager.instance.playGiftEffect(skinGroup, updatesPos, updatesPos);
      }
   }

   public void moveAvatar(Vector2 pos) {
      GAction.MoveTo(avatarGroup, pos.x, pos.y, 1, 0.5f, Easing.move, null);
   }

   /**
    * Does nothing while the current scroller is busy; otherwise it closes and detaches this screen
    * and shows the menu screen without animation.
    */
   public void goBackToMenu() {
      if (getCurrentLevel() != null) {
         if (!getCurrentLevel().isIdle()) {
            return;
         }
      }
      hideAndExit();
      GameManager.instance.showScreenNoAnim(true, "menu");
   }

   /**
    * Places the avatar on the star position of the current scroller's current item, using a copy
    * of that vector.
    */
   public void moveAvatarToCurrent() {
      Vector2 pos = currentLevel.getCurrentLevelItem().getStarPosition();
      setAvatarPosition(new Vector2(pos.x, pos.y));
   }

   /**
    * Per-frame order: scroll index while the picker is dragged or flung, the avatar bob, the
    * scroller tick, then re-centring the picker, with the parent's act last.
    */
   @Override
   public void act(float delta) {
      if (isStop())
         return;
      if (scrollView.isPanning() || scrollView.isFlinging()) {
         updateScrollIndex();
      }
      // bob the avatar up and down, flipping direction every 0.6 seconds
      if (bobbing && !currentLevel.isArriving()) {
         if (bobTimer > 0) {
            bobTimer -= delta;
            avatarGroup.setY(avatarGroup.getY() + bobDirection * (35 * delta));
         } else {
            bobDirection = -bobDirection;
            bobTimer = 0.6f;
         }
      }
      updateAvatarPosition(delta);
      // If the scroll view has drifted from the exact centre while the picker is shown, it is
      // snapped back.
      if (planetGroup.isVisible()) {
         boolean acceptSet = scrollView.getX() != (getWidth() / 2 - scrollView.getWidth() / 2)
               || scrollView.getY() != (getHeight() / 2 - scrollView.getHeight() / 2);
         if (acceptSet) {
            scrollView.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
         }
      }
      super.act(delta);
   }

   /**
    * Hands the new score and bias to the current scroller.
    */
   public void onLevelComplete(int newScore, int bias) { setLevelProgress(newScore, bias); }

   public void setLevelProgress(int newScore, int bias) {
      currentLevel.onLevelFinished(newScore, bias);
   }

   public void close3() {
      hideAndExit();
   }

   public void incrementPressCount() {
      pressCount++;
   }

   /**
    * Stops frame updates, unpauses the overlay, closes (close also resets ads and stops
    * scrollers), then detaches.
    */
   public void hideAndExit() {
      setStop(true);
      GameOverlay.instance.setPaused(false);
      close();
      detach();
   }

   public void removeSelected(WorldButton card) {
      if (selectedCells.contains(card)) {
         selectedCells.remove(card);
      }
   }

   /**
    * Records whether the picker is panning or flinging, then ticks the current scroller with the
    * avatar, but only while the picker is hidden.
    */
   void updateAvatarPosition(float delta) {
      scrolling = scrollView.isPanning();
      if (!scrollView.isPanning())
         scrolling = scrollView.isFlinging();
      if (currentLevel == null || planetGroup.isVisible())
         return;
      currentLevel.tick(delta, avatarGroup);
   }

   /**
    * Skips showMainMenu once the menu is open.
    */
   public void ensureMainMenu() {
      if (menuOpen)
         return;
      showMainMenu();
   }

   /**
    * nextLevel is a step sign and direction is the target cell index. A rightward step with a
    * target of 0 or less uses 1, and a leftward step with a target at or past the end uses size -
    * 2. The scroll percent is target * 1.35 / size, clamped to 0..1, and then scrollIndex moves
    * one step and is clamped to 0..size. Example: 4 cells, target 2, step +1 give percent 0.675
    * and scrollIndex 3.
    */
   public void scrollToLevel(int nextLevel, int direction) {
      scrollIndex = direction;
      if (nextLevel > 0 && scrollIndex <= 0)
         scrollIndex = 1;
      if (nextLevel < 0 && scrollIndex >= thumbs.size())
         scrollIndex = thumbs.size() - 2;
      float percent = 1.35f / thumbs.size();
      float targetPercent = scrollIndex * percent;
      scrollView.setScrollPercentX(MathUtils.clamp(targetPercent, 0, 1));
      scrollIndex += nextLevel * 1;
      scrollIndex = MathUtils.clamp(scrollIndex, 0, thumbs.size());
   }

   public void placeAvatar(Vector2 vector) {
      avatarGroup.setPosition(vector.x, vector.y);
   }

   public void setAvatarPosition(Vector2 pos) {
      avatarGroup.setPosition(pos.x, pos.y);
   }

   public void setAdsShowing(boolean isNextPlayable) {
      adsShowing = isNextPlayable;
   }

   public void addSelected(WorldButton card) {
      if (!selectedCells.contains(card)) {
         selectedCells.add(card);
      }
   }

   /**
    * Enabling schedules, after 0.5 + process seconds, the creation of a MoreGameG over the overlay
    * stage, then sets adBusy and clears the flag; for example, process 2 waits 2.5 s. Disabling
    * only clears the flag and does not cancel a task already scheduled.
    */
   public void setTransitioning(boolean enable, int process) {
      transitioning = enable;
      if (transitioning) {
         Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
               new MoreGameG(GameOverlay.instance.stage, GameOverlay.instance.stage.getWidth(),
                     GameOverlay.instance.stage.getHeight(), 3);
               setAdBusy(true);
               setTransitioning(false, 0);
            }
         }, 0.5f + process * 1.0f);
      }
   }

   /**
    * Pauses the overlay, refreshes the star label and opens the current scroller, then rebuilds
    * the tutorial overlay.
    */
   public void openLevelMap() {
      GameOverlay.instance.setPaused(true);
      saveLevelProgress();
      buildTutorialOverlay(this);
   }

   /**
    * Only the change from busy to not busy shows the banner ad and confirm dialog 4, whose
    * callback makes sure the main menu is up; other calls just store the value.
    */
   public void setAdBusy(boolean b) {
      if (isAdBusy() && !b) {
         GameApp.instance.showBannerAd();
         GameOverlay.instance.showConfirm(4, () -> ensureMainMenuLater());
      }
      adBusy = b;
   }

   /**
    * Stores lastIndex and saves bestRecord on the scroller only when it exceeds lastIndex.
    * Example: 3 and 5 save 5, while 5 and 5 save nothing.
    */
   public void applyLevelSelection(int lastIndex, LevelScroller scroller, int bestRecord) {
      this.lastIndex = lastIndex;
      if (bestRecord > lastIndex) {
         scroller.saveBestScore(bestRecord);
      }
   }

   public void setBannerShown(boolean isNextPlayable) {
      busy2 = isNextPlayable;
   }

   /**
    * Column count is used as the planet index for the download check. The level starts only when
    * that planet is downloaded and the menu is open; otherwise this returns false without calling
    * the manager.
    */
   public boolean tryPurchase(LevelButton current) {
      if (!isLevelDownloaded(current.getColumnCount()))
         return false;
      if (!menuOpen)
         return false;
      return GameManager.instance.tryStartLevel(current.getColumnCount(),
            current.getColumnIndex(),
            current.getStageIndex(), current.getLevelIndex());
   }

   public void setLocked(boolean isNextPlayable) {
      locked = isNextPlayable;
   }

   /**
    * Shows earned/max stars for the selected planet, such as "12/30", then sets the text again
    * through UI.SetText at 0.35 scale.
    */
   public void updateStarLabel() {
      int total = 0 + levels.get(selectedLevel).getMaxStars();
      int score = 0 + levels.get(selectedLevel).getStarTotal();
      starLabel.setText(score + "/" + total);
      UI.SetText(starLabel, starLabel.getText().toString(), 0.35f, true);
   }

   /**
    * Selecting a cell locks the screen and freezes the picker. Deselecting removes the cell: when
    * none remain, it unlocks, re-enables dragging and rechecks the menu; otherwise it replays the
    * hint on the next remaining cell.
    */
   public void onSelectionChanged(boolean isSelected, WorldButton current) {
      if (isSelected) {
         scrollView.setTouchable(Touchable.disabled);
         addSelected(current);
         setLocked(isSelected);
      } else {
         removeSelected(current);
         if (selectedCells.size() == 0) {
            scrollView.setTouchable(Touchable.enabled);
            setLocked(isSelected);
            checkMenuState();
         } else {
            animateTutorialHint();
         }
      }
   }

   /**
    * The index is the scrolled distance divided by one cell's share of the unpadded width.
    * Example: 3 cells, table width 2400 and padding of 200 each side give a cell width of 2000/3 ≈
    * 667; at 50% scroll the position is 1200, so the index is 1.
    */
   public void updateScrollIndex() {
      // width of one cell, excluding the table padding
      float percent = 1.0f / scrollTable.getChildren().size;
      float viewWidth = scrollTable.getWidth() - scrollTable.getPadLeft() - scrollTable.getPadRight();
      float viewportMinX = 0;
      float position = (scrollView.getScrollPercentX() * scrollTable.getWidth()) + viewportMinX;
      scrollIndex = (int) (position / (percent * viewWidth));
   }

   /**
    * Hiding the picker saves progress first and shows the selected scroller's levels again.
    * Showing it hides every scroller's levels, scrolls to the selected planet after 0.6 s if
    * unlocked and not already there, and may start the tutorial. Closing while neither
    * transitioning nor locked also processes the next free reward.
    */
   public void setPlanetVisible(boolean isSplashScreen) {
      if (!isSplashScreen) {
         saveLevelProgress();
      }
      planetGroup.setVisible(isSplashScreen);
      if (!isSplashScreen && currentLevel != null) {
         setLevelsSelected(selectedLevel, true);
      }
      if (isSplashScreen) {
         for (int i = 0; i < levels.size(); i++) {
            levels.get(i).setLevelsVisible(false);
         }
         boolean needsScroll = !isLocked() && getSelectedIndex() != getScrollIndex();
         if (needsScroll) {
            Timer.schedule(new Timer.Task() {
               @Override
               public void run() {
                  int horizontalDirection = getSelectedIndex() < scrollIndex ? -1 : 1;
                  scrollToLevel(horizontalDirection, getSelectedIndex());
                  levels.get(selectedLevel).updateVisibility();
               }
            }, 0.6f);
         }
         // When the tutorial starts, menuOpen is cleared, the first planet cell is clicked, and a
         // new prompt pops up 0.6 s later.
         if (GameProgress.instance.tryStartMatinoTutorial()) {
            menuOpen = false;
            thumbs.get(0).onClick();
            buildTutorialOverlay(this);
            Timer.schedule(new Timer.Task() {
               @Override
               public void run() {
                  tutorialOverlay.setVisible(true);
                  GAction.ScaleTo(tutorialPanel, 1, 1, 0.15f, Easing.popup, null);
               }
            }, 0.6f);
         }
      }
      if (!isSplashScreen && !isTransitioning() && !isLocked() && FreeSkinPopup.instance != null) {
         FreeSkinPopup.instance.processNextReward();
      }
   }

   /**
    * Looks up the planet at that index in the registry, so the index must be within the planet
    * list.
    */
   public boolean isLevelDownloaded(int currLevel) {
      return LevelRepository.BonusRegistry.getPlanets().get(currLevel).isPackedDownloaded();
   }

   /**
    * Refreshes the star label, then opens the current scroller if there is one.
    */
   public void saveLevelProgress() {
      updateStarLabel();
      if (currentLevel != null) {
         currentLevel.open();
      }
   }

   /**
    * Resets ads, unpauses the overlay, stops every scroller and the avatar bob before the parent
    * closes.
    */
   @Override
   public void close() {
      GameApp.instance.resetAds();
      GameOverlay.instance.setPaused(false);
      setAllLevelsEnabled(true);
      bobbing = false;
      super.close();
   }

   /**
    * While locked with selected cells, confirm dialog 5 (shown only if back is not enabled)
    * resumes the tutorial; locked with none simply unlocks. Locked is re-read afterwards, so an
    * unlock from the first branch lets the menu and the unlock hint run in the same call.
    */
   public void checkMenuState() {
      if (isLocked()) {
         if (selectedCells.size() > 0) {
            if (!GameOverlay.instance.isBackEnabled()) {
               GameOverlay.instance.showConfirm(5, () -> resumeTutorial());
            }
         } else {
            setLocked(false);
         }
      }
      if (!isLocked()) {
         ensureMainMenu();
      }
      if (!isLocked()) {
         showUnlockHint();
      }
   }

   /**
    * Uses the current scroller's last score to try the manager's bullet check and shows popup 4
    * when it succeeds.
    */
   public void showUnlockHint() {
      if (getCurrentLevel() == null)
         return;
      if (GameManager.instance.tryUseBullet(getCurrentY())) {
         GameOverlay.instance.showPopup(4);
      }
   }

   /**
    * Reattaches before touching children. The current scroller restarts only when the tutorial is
    * pending. The top-bar buttons stay hidden until showMainMenu reveals them, and the menu music
    * starts after the parent opens.
    */
   @Override
   public void open() {
      GameApp.instance.resetAds();
      reattach();
      if (GameProgress.instance.isMatinoTutorialPending()) {
         getCurrentLevel().restart();
      }
      tutorialDone = true;
      tutorialRunning = false;
      bobbing = true;
      skinGroup.setVisible(false);
      planetButtonGroup.setVisible(false);
      backIcon.setVisible(false);
      leftBackIcon.setVisible(false);
      menuOpen = false;
      setStop(false);
      openLevelMap();
      super.open();
      AudioManager.instance.play("Menu");
   }

   /**
    * Each planet cell decides its unlock state from the same star total.
    */
   public void refreshCells() {
      int totalStars = sumStars();
      for (int i = 0; i < thumbs.size(); i++) {
         thumbs.get(i).checkUnlock(totalStars);
      }
   }

   @Override
   public void onShow() {
      open();
   }

   /**
    * Once a scroller is current, reselecting the same index or going beyond the list returns
    * false; the first call always proceeds. A negative or out-of-range index, a locked cell or an
    * unbuilt scroller falls back to planet 0. Example: chosen planet 3 with cell 3 locked saves
    * and selects 0.
    */
   public boolean selectLevel(int index) {
      if (currentLevel != null) {
         if (selectedLevel == index || index >= levels.size())
            return false;
      }
      if (currentLevel != null)
         setLevelsSelected(selectedLevel, false);
      selectedLevel = index;
      // fall back to the first planet when the index is out of range or not available
      if (selectedLevel < 0 || selectedLevel >= levels.size()
            || !thumbs.get(selectedLevel).isUnlocked() || !levels.get(selectedLevel).isBuilt()) {
         GameProgress.instance.setChosenPlanet(0);
         selectedLevel = 0;
      }
      GameProgress.instance.setChosenPlanet(selectedLevel);
      currentLevel = levels.get(selectedLevel);
      currentLevel.attachChild(avatarGroup);
      moveAvatarToCurrent();
      setLevelsSelected(selectedLevel, true);
      return true;
   }

   /**
    * A 5x5 anchor group holds the character image with the avatar image above it, raised by 8% of
    * the character's height and scaled to 0.45. Both images ignore touch.
    */
   void buildAvatar() {
      avatarGroup = new GGroup();
      avatarGroup.setSize(5, 5);
      avatarGroup.setPosition(getWidth() / 2, getHeight() / 2);
      characterIcon = UI.NewImage(LoaderGDX.GetTexture("Local_Charac"), avatarGroup.getWidth() / 2,
            0, Align.bottom, avatarGroup);
      characterIcon.setTouchable(Touchable.disabled);
      avatarIcon = UI.NewImage(LoaderGDX.GetTexture("Av_Matino"), avatarGroup.getWidth() / 2,
            characterIcon.getHeight() * 0.08f, Align.bottom, avatarGroup);
      avatarIcon.setTouchable(Touchable.disabled);
      avatarIcon.setOrigin(Align.center);
      avatarIcon.setScale(0.45f);
   }

   /**
    * Builds and immediately constructs one scroller per planet inside cardGroup, using the
    * planet's selected count, the stage and screen sizes and the planet index. The sync pass runs
    * only after every scroller exists.
    */
   void createLevels(ArrayList<Planet> n) {
      if (n == null)
         return;
      if (n.size() <= 0)
         return;
      int c = n.size();
      for (int i = 0; i < c; i++) {
         Planet planet = n.get(i);
         int order = planet.getSelectedCount();
         LevelScroller level = new LevelScroller(cardGroup, order, stageWidth, getWidth(),
               getHeight(), i, planet);
         level.ensureBuilt();
         levels.add(level);
      }
      for (int i = 0; i < levels.size(); i++) {
         levels.get(i).syncLevels();
      }
   }
}
