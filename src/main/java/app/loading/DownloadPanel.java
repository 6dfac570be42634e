/*
 * Panel on the loading stage that shows pack download progress and a cancel button. downloadPack
 * shows the panel and starts AssetPackManager.DownLoad_Pack: its progress callback drives the
 * label and bar through updateProgress, and its second callback ends in onDownloadFailed.
 * beginDownload instead makes update poll LoaderGDX each frame until progress reaches 1, then runs
 * onFinish. The panel writes into its LoadingScreen owner's shared label, bar and acting/drawing
 * flags. The public static instance refers to the most recently built panel.
 */
package app.loading;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.ads.GameApp;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;

import screens.GameOverlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

 public class DownloadPanel extends GGroup {
     public static DownloadPanel instance = null;
     private LoadingScreen owner;
     private Stage stage;
     /**
      * Each callback below is nulled after it runs, so a repeated event cannot fire it twice.
      */
     Runnable onCancel;
     GGroup overlay;
     GGroup cancelButton;
     Label cancelLabel;
     BitmapFont font;
     Label.LabelStyle labelStyle;
     GDX.Runnable_Path<String> onComplete;
     Runnable onFinish, onStart;
     /**
      * True only from beginDownload until the next showPanel or hidePanel; it gates LoaderGDX
      * polling in update.
      */
     boolean downloading = false;
     int dotCount = 0;
     private boolean active = false;
     float dotTimer = 0.5f;
     String dots = ""; // grows up to "...." then resets
     private float progress = 0.0f;

     public DownloadPanel(LoadingScreen owner, Stage stage) {
         instance = this;

         this.owner = owner;
         this.stage = stage;
         initialize();
     }
     private void resetDots() {
         dots = "";
         dotCount = 0;
         dotTimer = 0.15f;
     }

     /**
      * Each time the countdown runs out, one dot is added, up to four, and then the string
      * restarts empty. At 60 fps (delta about 0.0167), a dot appears roughly every nine frames.
      */
     private void updateDots(float delta) {
         if (dotTimer > 0) {
             dotTimer -= delta;
         } else {
             if (dotCount < 4) {
                 dots += ".";
                 dotCount++;
                 dotTimer = 0.15f;
             } else {
                 resetDots();
             }
         }
     }

     /**
      * Progress callback from DownLoad_Pack. It shows the cancel button and prints the percentage
      * when online, or a connection prompt otherwise. It fills the bar with a 10% floor, so 5
      * gives 0.1 and 50 gives 0.5.
      */
     private void updateProgress(Integer percent) {
         if (!cancelButton.isVisible()){
             cancelButton.setVisible(true);
         }

         String status = "";

         if (GameApp.adManager.isOnline()) {
             status = Language.instance.GetLang("lbDownloading") + "..." + percent + "%";
         } else {
             status = Language.instance.GetLang("lbPleasesWifi");
         }

         owner.barAnimation.setProgress(MathUtils.clamp(percent / 100.0f, 0.1f, 1.0f));
         owner.loadingLabel.setText(status);
     }
     /**
      * Second callback of DownLoad_Pack: it hides the cancel button, passes info to onComplete
      * once, and then drops both callbacks so a later cancel press does nothing.
      */
     private void onDownloadFailed(String info) {
         cancelButton.clearActions();
         cancelButton.setVisible(false);

         if (onComplete != null) {
             onComplete.Run(info);
         }

         onCancel = null;
         onComplete = null;
     }

     /**
      * Called every frame by LoadingScreen.render after the overlay's update, so the flags it sets
      * win while this panel is active.
      */
     public void update(float delta) {
         if (!active) return;
         // Keep the loading stage acting and drawing
         owner.acting = true;
         owner.drawing = true;

         if (owner.loadingLabel != null) {
             updateDots(delta);
         }

         // Polling happens only in beginDownload mode; downloadPack progress arrives through
         // updateProgress instead.
         if (!downloading) return;

         LoaderGDX.update();
         progress = LoaderGDX.percent();

         // Truncates to a whole percent, e.g. 0.423 shows 42%.
         owner.loadingLabel.setText(Language.instance.GetLang("lbDownloading") + "..." + (int) (progress * 100) + "%");
         owner.barAnimation.setProgress(MathUtils.clamp(progress, 0.1f, 1.0f));

         // Run the finish callback once loading is complete
         if (downloading && progress >= 1.0f) {

             // Clearing onFinish keeps it to one call, since progress stays at 1 and downloading
             // stays true on later frames.
             if (onFinish != null) {
                 onFinish.run();

                 onFinish = null;
             }
         }
     }

     public void resize(int width, int height) {

     }

     public void beginDownload(Runnable onStart, Runnable onFinish) {
         if (downloading) return; // prevent double download

         // onStart runs synchronously before progress is reset and is not kept afterwards.
         this.onStart = onStart;
         if (onStart != null) {
             onStart.run();
         }
         this.onStart = null;

         this.onFinish = onFinish;

         // Reset progress UI
         owner.barAnimation.setProgress(0f);
         progress = 0f;
         downloading = true;
     }
     public void downloadPack( String packSeason, GDX.Runnable_Path<String> onComplete, Runnable onCancel) {
         // showPanel sets downloading to false, so update does not poll LoaderGDX during a pack
         // download.
         showPanel();

         // Clear existing cancel callback
         this.onCancel = null;
         cancelButton.clearActions();
         // Re-enables the button that a previous press disabled in its touchDown handler.
         cancelButton.setVisible(true);
         cancelButton.setTouchable(Touchable.enabled);

         downloading = false;
         progress = 0f;
         owner.barAnimation.setProgress(0f);

         this.onComplete = onComplete;
         this.onCancel = onCancel;

         owner.barAnimation.setProgress(0f);
         {
             owner.loadingLabel.setText("Downloading");

             AssetPackManager.DownLoad_Pack(packSeason,
                 (Integer percent) -> updateProgress(percent),
                 info -> onDownloadFailed(info));
         }
     }



     public void hidePanel(){
         downloading = false;
         active = false;
         setVisible(active);
         owner.setActivePanel(active, LoadingScreen.DOWNLOAD);

         if (GameOverlay.instance != null) GameOverlay.instance.setTopLayerVisible(active);
     }

     public void showPanel(){
         downloading = false;
         active = true;

         // Make the desired loading display visible
         setVisible(active);
         // Shows the backdrop and swaps the logo animation for the text label on the shared
         // screen.
         owner.setActivePanel(active, LoadingScreen.DOWNLOAD);

         if (GameOverlay.instance != null) GameOverlay.instance.setTopLayerVisible(active);
     }

     void buildCancelButton(){
         // Cancel button
         cancelButton = new GGroup();
         overlay.addActor(cancelButton);

         Image btImg = new Image(new Texture(Gdx.files.internal("Loading/iapsub_bt_yellow.png")));
         cancelButton.addActor(btImg);
         // The button art is drawn at 1.6 times its texture size, and the group takes that scaled
         // size so the label can be centred on it.
         btImg.setSize(btImg.getWidth() * 1.6f, btImg.getHeight() * 1.6f);
         cancelButton.setSize(btImg.getWidth(), btImg.getHeight());
         btImg.setPosition(0, 0);
         cancelButton.setPosition(overlay.getWidth()/2f, overlay.getHeight() * 0.15f, Align.center);

         // Cancel label
         cancelLabel = new Label(Language.instance.GetLang("lbCancel"), labelStyle);
         cancelLabel.setSize(150, 150);
         cancelLabel.setAlignment(Align.center);
         cancelLabel.setFontScale(1f);

         cancelButton.addActor(cancelLabel);

         // Position label
         cancelLabel.setPosition(cancelButton.getWidth()/2f, cancelButton.getHeight()/2f, Align.center);

         // Setup button
         cancelButton.setOrigin(Align.center);
         cancelButton.addListener(new ClickEvent() {
             @Override
             public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                 // Disabling touch first ignores further presses until downloadPack enables it
                 // again.
                 cancelButton.setTouchable(Touchable.disabled);

                 // Call callback
                 if (onCancel != null) {
                     onCancel.run();

                     onCancel = null;
                 }

                 GDX.ScaleSmooth(cancelButton, 1.0f, 1.0f, 0.05f);

                 return true;
             }

             @Override
             public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                 super.touchUp(event, x, y, pointer, button);
             }

         });
     }
     public void initialize() {
         // Build layout
         buildLayout();
         // Building and then hiding leaves the panel invisible and clears the owner's acting and
         // drawing flags.
         hidePanel();
     }

     void buildLayout(){
         stage.addActor(this);

         // Create overlay
         overlay = new GGroup();
         // Touchable overlay covering the whole stage, so scene2d hit tests over the panel stop on
         // it rather than on actors beneath.
         addActor(overlay);
         overlay.setTouchable(Touchable.enabled);
         overlay.setSize(stage.getWidth(), stage.getHeight());

         // Setup label style
         labelStyle = new Label.LabelStyle();
         font = new BitmapFont(Gdx.files.internal("Loading/font.fnt"));
         labelStyle.font = font;
         labelStyle.fontColor =  Color.WHITE;

         buildCancelButton();
     }
 }
