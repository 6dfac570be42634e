/*
 * Builds and runs a modal settings popup on a libGDX stage. buildUi lays out a scaled panel
 * holding two ToggleRow switches, a language SelectBox and a rate button; open and close then
 * show, relabel and detach it. The switches read and write the sound and music values in
 * GameProgress and ask AudioManager to refresh volumes on each change. The language box maps its
 * selected index straight to Language, so its entries must keep the order of getListFlagLang.
 * While animating is true, act pulses the rate button's scale every frame. close stops the pulse
 * and removes the popup from GameOverlay's observers, and open adds it back.
 */
package screens;

import CalmeVo.ClickEvent;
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
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import app.ads.GameApp;
import app.audio.AudioManager;
import app.prefs.GameProgress;

/**
 * Settings popup with music and sound toggles, a language picker and a pulsing rate button. The UI
 * is built once, in onDismiss or on the first open, so close and act must not run before that.
 */
public class SettingPopup extends Popup {
   /**
    * Created near the end of buildUi, so it is null until the UI exists.
    */
   public Image closeButton;

   /**
    * Set to the most recently constructed popup in the constructor; nothing here clears it.
    */
   public static SettingPopup instance;

   /**
    * Gates the pulse in act; open sets it true and close sets it false.
    */
   boolean animating;
   /**
    * pulseUp and pulseDown mark which half of the pulse runs: while pulseUp is set the scale
    * shrinks toward 0.85, and while pulseDown is set it grows toward 1.0. After buildUi, act keeps
    * exactly one of them true.
    */
   boolean pulseUp;
   boolean pulseDown;
   GGroup panel;
   Image banner;
   GGroup starGroup;
   SelectBox languageBox;
   Label titleLabel;
   Label musicLabel;
   Label soundLabel;
   Label optionLabel;
   Label rateLabel;
   /**
    * Read only by the close button handler and set through setMode.
    */
   int mode = 0;
   /**
    * Holds the music row and then the sound row, in buildUi order; refreshToggles reloads each one
    * from GameProgress.
    */
   Array<ToggleRow> toggles;

   // No-op.
   private void refreshStatus(int status) {
   }

   @Override
   public void onInit() {
        // Requests the ui_setting atlas through LoaderGDX before any texture lookup in buildUi.
        LoaderGDX.load(GNode.Kind.atlas, "ui_setting");
   }

   @Override
   public void onDismiss() {
        // Makes the popup modal and dims the background, then builds the UI only when the panel
        // does not exist yet, so repeated calls never duplicate actors.
        this.setModal(true);
        showDim();
        if (this.panel == null) {
           buildUi();
        }
        setBusy(true);
   }

   /**
    * Only sets fields and creates no actors, so the panel stays null until onDismiss or open runs
    * buildUi.
    */
   public SettingPopup(Stage stage) {
      super(stage);
      instance = this;
      this.setDimAlpha(0.7F);
      this.toggles = new Array<>();
   }

   private void buildUi() {
      // The panel is added first and sized from its background image, so every later widget is
      // placed relative to that size.
      this.addActor(this.panel = new GGroup());
      Actor in = UI.NewImage(LoaderGDX.GetTexture("Popup_Setting"), 0.0F, 0.0F, 12, this.panel);
      in.setOrigin(1);
      this.panel.setSize(in.getWidth(), in.getHeight());
      // Align 1 centers the panel horizontally in the popup and at 55% of its height.
      this.panel.setPosition((float)this.getWidth() / 2.0F, (float)this.getHeight() * 0.55F, 1);
      this.banner = UI.NewImage(LoaderGDX.GetTexture("banner_xanh"), this.panel.getWidth() / 2.0F, this.panel.getHeight() * 1.05F, 2, this.panel);
      Color color = Color.WHITE;
      this.titleLabel = UI.NewLabel("bnSetting", true, color, 1.3F, this.panel.getWidth() / 2.0F, this.panel.getHeight() * 1.075F, 2, this.panel);
      this.panel.setOrigin(1);
      GGroup musicRow = new GGroup();
      this.panel.addActor(musicRow);
      musicRow.setSize(this.panel.getWidth() * 0.7F, 89.0F);
      musicRow.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() * 0.72F, 1);
      UI.NewImage(LoaderGDX.GetTexture("Music"), 5.0F, musicRow.getHeight() / 2.0F, 8, musicRow);
      // The label's x is row height / 2 + 70, which is 44.5 + 70 = 114.5 px from the row's left,
      // clearing the icon.
      this.musicLabel = UI.NewLabel("lbMusic", true, color, 0.65F, musicRow.getHeight() / 2.0F + 70.0F, musicRow.getHeight() / 2.0F, 8, this.panel.getWidth() * 0.33F, 90.0F, musicRow);
      // Type 2 binds this switch to music. The x of row width minus 5 with align 16 (right) puts
      // the switch's right edge 5 px inside the row.
      this.toggles.add(new ToggleRow((float)musicRow.getWidth() - 5.0F, (float)musicRow.getHeight() / 2.0F, 2, 16, musicRow));
      GGroup soundRow = new GGroup();
      this.panel.addActor(soundRow);
      soundRow.setSize(this.panel.getWidth() * 0.7F, 89.0F);
      soundRow.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() * 0.55F, 1);
      UI.NewImage(LoaderGDX.GetTexture("Volume"), 5.0F, musicRow.getHeight() / 2.0F, 8, soundRow);
      this.soundLabel = UI.NewLabel("lbSound", true, color, 0.65F, musicRow.getHeight() / 2.0F + 70.0F, musicRow.getHeight() / 2.0F, 8, this.panel.getWidth() * 0.33F, 90.0F, soundRow);
      // Type 1 binds this switch to the sound value.
      this.toggles.add(new ToggleRow((float)soundRow.getWidth() - 5.0F, (float)soundRow.getHeight() / 2.0F, 1, 16, soundRow));
      this.optionLabel = UI.NewLabel("lbOption", true, Color.RED, 0.6F, this.panel.getWidth() / 2.0F, 200.0F, 1, this.panel);
      UI.NewImage(LoaderGDX.GetTexture("Icon_language"), this.panel.getWidth() / 2.0F - 150.0F, this.panel.getHeight() / 2.0F - 60.0F, 1, this.panel);
      GGroup languageGroup = new GGroup();
      languageGroup.setSize(274.0F, 63.0F);
      this.panel.addActor(languageGroup);
      ArrayList<Language.FlagLanguge> flagLanguages = Language.instance.getListFlagLang();
      // countries is filled in list order, so index i in the box is index i for Language; an empty
      // list gives an empty box.
      String[] countries = new String[flagLanguages.size()];

      for(int i = 0; i < flagLanguages.size(); ++i) {
         Language.FlagLanguge flagLanguage = flagLanguages.get(i);
         flagLanguage.getLangKey();
         countries[i] = flagLanguage.getLangCountry();
      }

      this.languageBox = UI.newSelectBox(countries);
      this.languageBox.setSize(274.0F, 63.0F);
      languageGroup.addActor(this.languageBox);
      languageGroup.setPosition(this.panel.getWidth() / 2.0F + 60.0F, this.panel.getHeight() / 2.0F - 60.0F, 1);
      Image arrowImage = UI.NewImage(LoaderGDX.GetTexture("Botton_Language"), languageGroup.getWidth(), languageGroup.getHeight() / 2.0F, 16, languageGroup);
      arrowImage.setTouchable(Touchable.disabled);
      arrowImage.setOrigin(1);
      // When getIndexLang returns a negative value, the box stays on its default entry and
      // Language is left unchanged.
      String savedLanguage = GameProgress.instance.getLanguage2();
      int languageIndex = Language.instance.getIndexLang(savedLanguage);
      // The selection is set before the change listener below is added, so this initial choice
      // does not run that listener.
      if (languageIndex >= 0) {
         this.languageBox.setSelectedIndex(languageIndex);
         Language.instance.setLang_ByIndex(languageIndex);
      }

      // Flip the arrow while the language list is open.
      this.languageBox.getScrollPane().addListener(new FocusListener() {
         @Override
         public void scrollFocusChanged(FocusListener.FocusEvent event, Actor actor, boolean focused) {
            if (focused && arrowImage.getRotation() != 180.0F) {
               ClickEvent.ScaleSmooth(arrowImage, 1.0F, 1.0F, 0.05F);
               arrowImage.setRotation(180.0F);
            } else if (!focused && arrowImage.getRotation() != 0.0F) {
               ClickEvent.ScaleSmooth(arrowImage, 1.0F, 1.0F, 0.05F);
               arrowImage.setRotation(0.0F);
            }

            super.scrollFocusChanged(event, actor, focused);
         }
      });
      // Only the rate label is retranslated here; the title, music and sound labels take the new
      // language the next time open runs.
      this.languageBox.addListener(new ChangeListener() {
         @Override
         public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            int selectedIndex = SettingPopup.this.languageBox.getSelectedIndex();
            Language.instance.setLang_ByIndex(selectedIndex);
            SettingPopup.this.rateLabel.setText("" + Language.instance.GetLang("lbRate"));
         }
      });
      this.refreshStatus(GameProgress.instance.getOptionMove());
      this.starGroup = new GGroup();
      this.panel.addActor(this.starGroup);
      Image starImage = UI.NewImage(LoaderGDX.GetTexture("Botton_starcam"), 0.0F, 0.0F, 12, this.starGroup);
      this.starGroup.setSize(starImage.getWidth(), starImage.getHeight());
      // Align 4 (bottom) puts the star button's bottom centre 5 px below the panel's bottom edge,
      // on its horizontal middle.
      this.starGroup.setPosition(this.panel.getWidth() / 2.0F, -5.0F, 4);
      this.rateLabel = UI.NewLabel("lbRate", true, Color.WHITE, 0.8F, this.starGroup.getWidth() / 2.0F + 35.0F, this.starGroup.getHeight() * 0.54F, 1, this.starGroup.getWidth() * 0.72F, this.starGroup.getHeight() * 0.8F, this.starGroup);
      this.starGroup.setOrigin(1);
      // Shrinks the button to 0.8 on press and opens popup 4 on release. The pulse in act keeps
      // setting the scale while it is animating.
      this.starGroup.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            ClickEvent.ScaleSmooth(SettingPopup.this.starGroup, 0.8F, 0.8F, 0.05F);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // This popup is not closed here, so popup 4 opens alongside it.
            GameOverlay.instance.showPopup(4);
         }
      });
      this.rateLabel.setText("" + Language.instance.GetLang("lbRate"));
      this.closeButton = UI.NewImage(LoaderGDX.GetTexture("bt_x"), this.panel.getWidth() - 10.0F, this.panel.getHeight() - 50.0F, 1, this.panel);
      this.closeButton.setOrigin(1);
      this.closeButton.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            ClickEvent.ScaleSmooth(SettingPopup.this.closeButton, 1.0F, 1.0F, 0.05F);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (SettingPopup.this.mode == 1) {
               SettingPopup.this.close();
            } else {
               SettingPopup.this.close();
            }

            super.touchUp(event, x, y, pointer, button);
         }
      });
      // Loads each switch now that both rows exist; through setState this also writes the same
      // values back and refreshes the volumes.
      this.refreshToggles();
      // Starts the pulse in its shrinking half; the 0.8 panel scale matches what open sets.
      this.pulseUp = true;
      this.panel.setOrigin(1);
      this.panel.setScale(0.8F);
      this.refreshStatus(1);
   }

   @Override
   public void close() {
      super.close();
      GameOverlay.instance.removeObserver(this);
      // Any running panel actions are cleared before the scale is set to 0, which hides the panel
      // until open restores 0.8.
      this.panel.clearActions();
      this.panel.setScale(0.0F);
      this.animating = false;
      // Pairs with reattach in open.
      this.detach();
      // Turns off the ad slot keyed "Setting" that open turns on.
      GameApp.instance.setAdEnabled("Setting", false);
   }

   @Override
   public void open() {
      // Builds the UI first because the labels below are dereferenced.
      super.open();
      if (this.panel == null) {
         this.buildUi();
      }
      // The popup is brought to the front and registered as an observer on every open; close
      // removes it again.
      GameOverlay.instance.bringToFront(this);
      this.reattach();
      GameOverlay.instance.addObserver(this);
      // Labels are re-read from Language on each open, so a language chosen elsewhere shows here.
      this.titleLabel.setText("" + Language.instance.GetLang("bnSetting"));
      this.musicLabel.setText("" + Language.instance.GetLang("lbMusic"));
      this.soundLabel.setText("" + Language.instance.GetLang("lbSound"));
      this.rateLabel.setText("" + Language.instance.GetLang("lbRate"));
      this.refreshStatus(GameProgress.instance.getOptionMove());
      this.animating = true;
      this.panel.setScale(0.8F);
      GameApp.instance.setAdEnabled("Setting", true);
   }

   @Override
   public void onShow() {
      this.open();
   }

   /**
    * Reloads every switch from GameProgress in list order.
    */
   public void refreshToggles() {
      for(int i = 0; i < this.toggles.size; ++i) {
         ((SettingPopup.ToggleRow)this.toggles.get(i)).loadState();
      }

   }

   /**
    * Stores the mode, reloads both switches and then opens the popup.
    */
   public void setMode(int mode) {
      this.mode = mode;
      this.refreshToggles();
      this.open();
   }

   // Pulses the rate button between scale 0.85 and 1.0 while the popup is shown.
   @Override
   public void act(float delta) {
      // Each frame moves the scale by delta * 0.5, so one half takes 0.15 / 0.5 = 0.3 s at any
      // frame rate; at delta 0.016 a step is 0.008.
      super.act(delta);
      if (this.animating) {
         if (this.pulseUp) {
            if (this.starGroup.getScaleX() > 0.85F) {
               float scale = this.starGroup.getScaleX();
               float step = delta * 0.5F;
               this.starGroup.setScale(scale - step);
            } else {
               this.pulseUp = false;
               // Snaps to 0.85, because a step can carry the scale just past it.
               this.starGroup.setScale(0.85F);
               this.pulseDown = true;
            }
         }

         // This check runs in the same frame the shrinking half ends, so growth starts at once
         // from 0.85.
         if (this.pulseDown) {
            if (this.starGroup.getScaleX() < 1.0F) {
               float scale = this.starGroup.getScaleX();
               float step = delta * 0.5F;
               this.starGroup.setScale(scale + step);
            } else {
               this.pulseDown = false;
               // Snaps to 1.0 and hands back to the shrinking half on the next frame.
               this.starGroup.setScale(1.0F);
               this.pulseUp = true;
            }
         }
      }

   }

   /**
    * A 149 by 46 switch that adds itself to the given parent. state 1 shows the on image with the
    * knob centred on the right edge; any other state shows the off image with the knob centred on
    * the left edge. Types other than 1 and 2 change only the look.
    */
   public class ToggleRow extends GGroup {
      GGroup knob;
      Image offImage;
      Image onImage;
      int state = 1;
      int type = 0;

      public ToggleRow(float x, float y, int type, int align, GGroup parent) {
         this.setSize(149.0F, 46.0F);
         this.setPosition(x, y, align);
         parent.addActor(this);
         this.type = type;
         UI.NewImage(LoaderGDX.GetTexture("Popup_small"), 0.0F, 0.0F, 12, this);
         this.addActor(this.knob = new GGroup());
         this.knob.setOrigin(1);
         // Both images are stacked at the same spot in the knob; setState picks one by visibility.
         this.offImage = UI.NewButton(LoaderGDX.GetTexture("botton_off"), 0.0F, 0.0F, 12, this.knob);
         Image onButton = this.onImage = UI.NewButton(LoaderGDX.GetTexture("botton_on"), 0.0F, 0.0F, 12, this.knob);
         this.knob.setSize(onButton.getWidth(), this.onImage.getHeight());
         // This is only the starting place, because setState repositions the knob by its centre
         // whenever it runs.
         this.knob.setPosition(0.0F, this.getHeight() / 2.0F, 8);
         this.setOrigin(1);
         // The click sound plays on press, and the second listener flips the switch on release.
         this.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
               ClickEvent.ScaleSmooth(ToggleRow.this.knob, 1.0F, 1.0F, 0.05F);
               AudioManager.instance.play("click_switch");
               return super.touchDown(event, x, y, pointer, button);
            }
         });
         this.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
               ToggleRow.this.toggle();
               super.touchUp(event, x, y, pointer, button);
            }
         });
      }

      /**
       * Types other than 1 and 2 return without touching the switch.
       */
      public void loadState() {
         int type = this.type;
         if (type != 1) {
            if (type != 2) {
               return;
            }

            this.setState(GameProgress.instance.getMusicVolume());
         } else {
            this.setState(GameProgress.instance.getSoundVolume());
         }

      }

      /**
       * Any state other than 1, such as 0 or a stored 2, becomes 1.
       */
      void toggle() {
         if (this.state == 1) {
            this.setState(0);
         } else {
            this.setState(1);
         }

      }

      /**
       * Persists the value first, then updates the knob and images, then asks AudioManager to
       * reapply the volumes.
       */
      public void setState(int state) {
         this.state = state;
         int type = this.type;
         if (type != 1) {
            if (type == 2) {
               GameProgress.instance.setMusicVolume(state);
            }
         } else {
            GameProgress.instance.setSoundVolume(state);
         }

         if (state == 1) {
            // With the row 149 wide, the knob's centre lands at x 149, so half of the knob extends
            // past the right edge.
            this.knob.setPosition(this.getWidth(), this.getHeight() / 2.0F, 1);
            this.offImage.setVisible(false);
            this.onImage.setVisible(true);
         } else {
            this.offImage.setVisible(true);
            this.onImage.setVisible(false);
            this.knob.setPosition(0.0F, this.getHeight() / 2.0F, 1);
         }

         AudioManager.instance.refreshVolumes();
      }
   }
}
