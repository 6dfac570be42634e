/*
 * Loading panel on the LoadingScreen stage that runs a load step and advances the shared progress
 * bar until it reaches 1. start runs the given load function, resets the bar and shows the panel.
 * update then advances progress from LoaderGDX or, without it, by elapsed time. On completion it
 * calls finish, which hides the panel unless keepShown is set and runs onFinished once. The load
 * keyed "FirstLoad" may first run AssetPackManager's season pack download and finish only when
 * that calls back.
 */
package app.loading;

import CalmeVo.Language;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.subscription.SubscriptionPopup;

import com.badlogic.gdx.math.MathUtils;

import screens.GameOverlay;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class LoadingOverlay extends GGroup {
        public static LoadingOverlay instance;
        private LoadingScreen owner;
        private Stage stage;
        private boolean shown, keepShown;
        private float progress = 0.0f;
        public boolean loading = false;
        public boolean finished = false;
        private boolean usesLoaderProgress = false;
        Runnable onFinished = null;
        private boolean cancellable = false;
        private String loadKey = "";
        int dotCount = 0;
        float dotTimer = 0.5f;
        String dots = "";

        /**
         * Owner and stage must be stored before addToStage; loadFunction runs last, once the
         * overlay is on the stage.
         */
        public LoadingOverlay(LoadingScreen owner, Runnable loadFunction, Stage stage) {
            instance = this;

            this.owner = owner;
            this.stage = stage;

            // Add to the stage
            addToStage();

            loadFunction.run();
        }

        /**
         * Also restores the plain loading text on the owner's label.
         */
        private void resetDots() {
            owner.loadingLabel.setText(Language.instance.GetLang("lbloading"));
            dots = "";
            dotCount = 0;
            dotTimer = 0.15f;
        }

        private void start(String loadKey, boolean cancellable, boolean keepShown, Runnable loadFunction, Runnable onFinished, boolean usesLoaderProgress) {
            // Ignore while already loading
            if (loading) return;

            this.usesLoaderProgress = usesLoaderProgress;
            this.loadKey = loadKey;

            // The load function runs synchronously, before loading and the callbacks below are
            // set.
            loadFunction.run();

            this.cancellable = cancellable;
            this.keepShown = keepShown;
            resetDots();

            progress = 0f;
            owner.barAnimation.setProgress(0f);
            owner.barBackground.invalidate();

            this.onFinished = onFinished;
            loading = true;
            finished = false;
            shown = true;

            setVisible(shown);
            owner.setActivePanel(shown, LoadingScreen.LOADING);

            // Toggle the game overlay's top layer
            if (GameOverlay.instance != null) GameOverlay.instance.setTopLayerVisible(shown);

            // Any open subscription popup is closed whenever a load starts; hide does the same.
            if (SubscriptionPopup.instance != null && SubscriptionPopup.instance.isActive()) {
                SubscriptionPopup.instance.close2();
            }
        }

        public void startLoad(String loadKey, boolean keepShown, Runnable loadFunction, Runnable onFinished, boolean usesLoaderProgress) {
            // Always cancellable; startLoadWith lets the caller choose.
            start(loadKey, true, keepShown, loadFunction, onFinished, usesLoaderProgress);
        }

        public void startLoadWith(String loadKey, boolean cancellable, boolean keepShown, Runnable loadFunction, Runnable onFinished, boolean usesLoaderProgress) {
            start(loadKey, cancellable, keepShown, loadFunction, onFinished, usesLoaderProgress);
        }

        public void hide() {
            // Reset hidden elements
            {
                // Re-shows the logo, label and bar that the FirstLoad download branch of update
                // hides.
                owner.logo.setVisible(true);
                owner.loadingLabel.setVisible(true);
                owner.barAnimation.setVisible(true);
                owner.barFrame.setVisible(true);
            }

            finished = true;
            loading = false;
            progress = 0f;
            owner.barAnimation.setProgress(0f);

            shown = false;
            setVisible(shown);
            // With false, the owner stops acting and drawing until a panel is shown again.
            owner.setActivePanel(shown, LoadingScreen.LOADING);

            // Toggle the game overlay's top layer
            if (GameOverlay.instance != null) GameOverlay.instance.setTopLayerVisible(shown);

            if (SubscriptionPopup.instance != null && SubscriptionPopup.instance.isActive()) {
                SubscriptionPopup.instance.close2();
            }
        }

        public boolean isFinished() {
            return finished;
        }

        public boolean isLoading() {
            return loading;
        }

        /**
         * Hides only when keepShown is false and progress has reached 0.1. With keepShown true, the
         * panel stays shown after finishing.
         */
        private void finish() {
            if (!keepShown && progress >= 0.1f) {
                hide();
            }

            // Call on finished handler
            if (onFinished != null) {
                // Nulled after running. With keepShown, loading stays true and update reaches
                // finish again every frame, so this keeps onFinished to one call.
                onFinished.run();
                onFinished = null;
            }
        }

        public void update(float delta) {
            if (shown) {
                // Keep the loading stage acting
                owner.acting = true;
                // Non-cancellable loads keep acting but not drawing, unless DownloadPanel.update,
                // which runs after this in render, sets drawing back.
                owner.drawing = cancellable;
                owner.barBackground.invalidate();
            }

            if (!loading) return;

            // Update loader
            if (usesLoaderProgress) {
                LoaderGDX.update();
                progress = LoaderGDX.percent();
            } else {
                // Without loader progress, the bar fills over one second of elapsed time, about 60
                // frames at delta 0.0167.
                progress += delta;
            }

            // The bar never shows less than 10%, so progress 0.05 still draws at 0.1.
            owner.barAnimation.setProgress(MathUtils.clamp(progress, 0.1f, 1.0f));

            // Finished loading
            if (loading && progress >= 1.0f) {
                // Download the season pack on first load
                if (loadKey.equals("FirstLoad") && AssetPackManager.ins.checkFirst_Package()){
                    // Hide the loading elements
                    {
                        owner.logo.setVisible(false);
                        owner.loadingLabel.setVisible(false);
                        owner.barFrame.setVisible(false);
                        owner.barAnimation.setVisible(false);
                        owner.barAnimation.setVisible(false);
                    }

                    // Clearing loading keeps update out of this branch while the download runs;
                    // finish waits for the download callback.
                    loading = false;
                    AssetPackManager.ins.downloadPackSeason(() -> onDownloadFinished());
                } else {
                    finish();
                }
            }
        }

        private void onDownloadFinished() {
            finish();
        }

        public void resize(int width, int height) {

        }

        public void setKeepShown(boolean keepShown) {
            this.keepShown = keepShown;
        }

        public void addToStage() {
            stage.addActor(this);
        }
}
