/*
 * Builds and drives the loading stage: a 1280×720 extend-viewport Stage holding a background and a
 * logo group with logo, logo animation, text label and animated progress bar. A LoadingOverlay and
 * a DownloadPanel share these actors through package access. render acts the stage, updates both
 * panels and draws, with acting and drawing gated by flags the panels set. setActivePanel clears
 * both flags when a panel hides, and picks the label or the logo animation when one shows.
 */
package app.loading;

import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;
import CalmeVo.ui.GGroup;

import app.ads.GameApp;

import app.hud.AnimatedActor;

import com.badlogic.gdx.Gdx;

import backdrop.Backdrop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class LoadingScreen {
        public static LoadingScreen instance;
        private Stage stage;
        Image background;
        Image logo;
        Image barFrame, barBackground;
        AnimatedActor barAnimation;
        Label loadingLabel;
        AnimatedActor logoAnimation;
        GGroup logoGroup;
        GGroup barGroup;
        LoadingOverlay loadingOverlay;
        DownloadPanel downloadPanel;
        /**
         * Read by render each frame; the panels set them true while shown, and
         * setActivePanel(false) clears both.
         */
        protected boolean acting = true;
        protected boolean drawing = true;
        Runnable onReady;
        /**
         * Panel ids passed to setActivePanel.
         */
        public static final int LOADING = 1, DOWNLOAD = 2;

        public LoadingScreen(Runnable onReady) {
            instance = this;
            // onReady must be stored before initStage, since the LoadingOverlay built there runs
            // it at once.
            this.onReady = onReady;
            initStage();
        }
        /**
         * Builds the bar inside logoGroup, so it must run after that group exists. The array
         * passed in from buildLogo can be cleared and refilled because libGDX Animation copies its
         * key frames when constructed.
         */
        private void buildBar(Array<TextureRegion> animationFrames) {
            // Clear frames
            animationFrames.clear();

            // Create group
            barGroup = new GGroup();
            logoGroup.addActor(barGroup);

            barBackground = new Image(new Texture(Gdx.files.internal("Loading/loading-frame-bg.png")));

            // Eleven frames at 0.04 s each, played LOOP_REVERSED, so one pass takes 0.44 s.
            for (int j = 0; j < 11; j++) {
                animationFrames.add(new TextureRegion(new Texture(Gdx.files.internal("Loading/LoadingBar/loadingbar_anim_" + j + ".png"))));
            }

            // Setup animation
            Animation<TextureRegion> animation = new Animation<>(0.04f, animationFrames);
            animation.setPlayMode(Animation.PlayMode.LOOP_REVERSED);
            barAnimation = new AnimatedActor(animation);
            barAnimation.setOrigin(Align.left);

            // Create frame
            barFrame = new Image(new Texture(Gdx.files.internal("Loading/loading-frame.png")));

            // Added in draw order: background, then the animated fill, then the frame on top.
            barGroup.addActor(barBackground);
            barGroup.addActor(barAnimation);
            barGroup.addActor(barFrame);

            // Set sizes
            barGroup.setSize(barFrame.getWidth(), barFrame.getHeight());
            barFrame.setPosition(0, 0);
            barBackground.setPosition(barGroup.getWidth() / 2f, barGroup.getHeight() / 2f, Align.center);
            barAnimation.setPosition(barGroup.getWidth() / 2f, barGroup.getHeight() / 2f, Align.center);
            // Centred at 35% of the logo group's height and scaled 1.2 about its own centre.
            barGroup.setPosition(logoGroup.getWidth() / 2f, logoGroup.getHeight() * 0.35f, Align.center);
            barGroup.setOrigin(Align.center);
            barGroup.setScale(1.2f);
        }
        private void buildLogo(){
            logoGroup = new GGroup();
            logoGroup.setSize(stage.getWidth(), stage.getHeight());
            stage.addActor(logoGroup);
            logoGroup.setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center);

            logo = new Image(new Texture(Gdx.files.internal("Loading/LogoLoading.png")));

            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = new BitmapFont(Gdx.files.internal("Loading/font.fnt"));
            labelStyle.fontColor =  Color.WHITE;

            loadingLabel = new Label("Loading...", labelStyle);
            loadingLabel.setSize(50, 50);
            loadingLabel.setAlignment(Align.center);
            loadingLabel.setFontScale(0.75f);

            Array<TextureRegion> animationFrames = new Array<TextureRegion>();
            // Ten logo frames at 0.05 s each, so one pass takes 0.5 s.
            for (int i = 0; i < 10 ; i++) {
                animationFrames.add(new TextureRegion(new Texture(Gdx.files.internal("Loading/MatinoLoad/MatinoLoad_" + i + ".png"))));
            }

            // Setup animation
            Animation<TextureRegion> animation = new Animation<>(0.05f, animationFrames);
            animation.setPlayMode(Animation.PlayMode.LOOP_REVERSED);
            logoAnimation = new AnimatedActor(animation);
            logoAnimation.setOrigin(Align.center);
            logoAnimation.setProgress(1f);

            logoGroup.addActor(logo);
            logoGroup.addActor(logoAnimation);
            logoGroup.addActor(loadingLabel);

            // Positions
            logo.setPosition(logoGroup.getWidth()/2f, logoGroup.getHeight() * 0.98f, Align.top);
            logoAnimation.setPosition(logoGroup.getWidth() * 0.5f, logoGroup.getHeight() * 0.55f, Align.center);
            // The label and the logo animation share one spot; setActivePanel shows only one of
            // them at a time.
            loadingLabel.setPosition(logoGroup.getWidth() * 0.5f, logoGroup.getHeight() * 0.55f, Align.center);

            // Building the bar
            buildBar(animationFrames);

            // Center the logo group's origin
            logoGroup.setOrigin(Align.center);
        }
        /**
         * Order matters: the stage acts first, then the overlay and the download panel update, so
         * the one updated last decides drawing for this frame's draw.
         */
        public void render(float delta) {
            if (acting) stage.act();

            if (loadingOverlay != null) loadingOverlay.update(delta);
            
            if (downloadPanel != null) downloadPanel.update(delta);

            if (drawing) stage.draw();
        }

        /** The full-screen picture behind the panels. */
        public Image getBackground() {
            return background;
        }

        public void resize(int width, int height) {
            stage.getViewport().update(width, height);

            // The background is sized in the world units of the stage's 1280×720 extend viewport.
            background.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
            // Centring on the camera keeps the background over the extended area; e.g. a 2340×1080
            // screen gives a 1560×720 world.
            background.setPosition(stage.getCamera().position.x, stage.getCamera().position.y, Align.center);

            if (loadingOverlay != null) loadingOverlay.resize(width, height);
            if (downloadPanel != null) downloadPanel.resize(width, height);
        }

        public void initStage(){
            stage = new Stage(new ExtendViewport(1280, 720), new TwoColorPolygonBatch());

            background = new Image(new Texture(Gdx.files.internal("Loading/screen-bg.png")));
            // Added first, so it draws behind every later actor.
            stage.addActor(background);

            buildLogo();

            // The overlay runs onReady in its constructor. The download panel is built after it,
            // and its hidePanel clears acting and drawing, so nothing acts or draws until a shown
            // panel's update sets them again.
            loadingOverlay = new LoadingOverlay(this, onReady, stage);
            downloadPanel = new DownloadPanel(this, stage);

            // Add to global stages
            GameApp.instance.addStage(stage);
        }

        void setActivePanel(boolean active, int panel) {
            // Disable update and render
            if (!active) {
                // Hiding either panel clears both flags, even while the other panel is shown.
                acting = false;
                drawing = false;
                return;
            }

            // Any other panel id still shows the backdrop but changes no visibility.
            Backdrop.show();

            // Show the elements of the active panel
            switch (panel) {
                case LOADING: {
                    loadingLabel.setVisible(false);
                    logoAnimation.setVisible(true);
                    break;
                }
                case DOWNLOAD: {
                    loadingLabel.setVisible(true);
                    logoAnimation.setVisible(false);
                    break;
                }
            }
        }

    }
