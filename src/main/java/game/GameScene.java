/*
 * Builds and runs the in-game view. Three scene2d stages share one camera and an ExtendViewport in
 * which one world unit is 100 config pixels, and named layer groups on those stages hold the
 * level's actors. update is the per-frame entry: it advances the camera warm-up, the zoom-in, the
 * screen shake and stage transitions, then may call renderFrame, which steps the BattleScene
 * controller, reads keys and acts and draws the back, front and main stages in that order.
 * updateCamera follows a target inside limits kept in cameraPosition and the physics helper's
 * level size, while many public methods only forward to the GameplayScreen model or the
 * controller, or give other names to the layer, edge and highlight members.
 */
package game;

import CalmeVo.Effect.Particle;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;
import CalmeVo.Rumble;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import app.level.GameConfig;
import app.player.PlayerActor;
import app.spawn.SpawnInfo;
import effects.GameManager;
import game.parallax.ParallaxActor;
import game.parallax.ParallaxManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import screens.GameOverlay;
import tutorial.TutorialHighlight;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;

public class GameScene {

	private Image overlay;
	private boolean overlayVisible;
	private boolean transitioning;
	private boolean paused;
	private GGroup topLayer;
	private GGroup backLayer;
	private GGroup worldLayer;
	private GGroup effectLayer;
	private GGroup spriteLayer;
	private GGroup popupLayer;
	private GGroup dialogLayer;
	private GGroup frontLayer;
	private GGroup frontLeftLayer;
	private GGroup frontRightLayer;
	private GGroup targetLayer;
	private GGroup debugLayer;
	private GGroup extraLayer;
	/**
	 * While true, update raises camera.zoom by 0.01 per call until it reaches 1; resetZoom starts
	 * it from 0.5.
	 */
	private boolean fading;
	private Rumble rumble;
	boolean ready = false;
	/**
	 * Warm-up stage read by update while waiting is true; resetStep puts it back to 0 and sets
	 * waiting again.
	 */
	int step = 0;
	boolean waiting = false;
	private boolean hidden = false;
	private float elapsed = 0;
	/**
	 * Groups that receive every touch on the main stage through dispatchTouch, in list order;
	 * clearListeners empties it.
	 */
	private ArrayList<GGroup> listeners = new ArrayList<>();
	private boolean cameraFixed = false;
	/**
	 * update only calls renderFrame while this is false; stopGame and handleDialog clear it, and
	 * setTransitioning forces transitioning off while it is false.
	 */
	boolean running = true;
	/**
	 * While true the world isn't stepped, keys aren't read and the stages draw without acting, so
	 * the scene freezes but is still drawn.
	 */
	boolean suspended = false;
	/**
	 * Lower limit for the camera centre in updateCamera; x is raised to at least half the view
	 * width before use, and y is the height kept unless cameraFixed is set.
	 */
	Vector2 cameraPosition = new Vector2(0, 0);
	boolean skipCamera = false;
	private boolean locked = false;
	GameplayScreen model;
	Batch batch;
	private OrthographicCamera camera;
	private Viewport viewport;
	Stage backStage;
	Stage frontStage;
	Stage stage;
	BattleScene controller;
	ParallaxActor sceneRenderer;

	/**
	 * Order matters: buildLayers adds groups to the three stages, so they must exist first, and
	 * ParallaxActor is handed backLayer, which stays null until buildLayers runs. With a
	 * 1280-pixel config width the view is 12.8 world units wide.
	 */
	public GameScene(GameplayScreen screen) {
		this.model = screen;
		batch = new TwoColorPolygonBatch();
		camera = new OrthographicCamera();
		viewport = new ExtendViewport(GameConfig.screenWidth / 100f, GameConfig.screenHeight / 100f, camera);
		backStage = new Stage(viewport, new TwoColorPolygonBatch());
		frontStage = new Stage(viewport, new TwoColorPolygonBatch());
		stage = new Stage(viewport, new TwoColorPolygonBatch());
		buildLayers();
		controller = new BattleScene(this, model);
		sceneRenderer = new ParallaxActor(this, backLayer, camera, this.getRenderConfig());
	}

	private Particle createParticle(String name, Vector3 pos, boolean update, boolean loop, float scale,
			boolean remove, GGroup targetLayer) {
		// The scale is divided by 100 like the viewport size, so 50 becomes 0.5; the z of pos is
		// dropped.
		float worldScale = scale / 100.0f;
		return GameManager.instance.spawnParticle(name, new Vector2(pos.x, pos.y), update, loop, worldScale, remove,
				targetLayer);
	}

	public void triggerEvent(int delay) {
		model.onLevelWin(delay);
	}

	public void setSkipCamera(boolean value) {
		skipCamera = value;
	}

	/**
	 * Draw order sets layering, because all three stages share one camera: backStage first, then
	 * frontStage, then the main stage, then the parallax layers and the lights on top.
	 */
	private void renderFrame(float delta) {

		// The world steps only when not suspended, not transitioning and a player exists.
		if (!suspended && !isTransitioning() && controller.getPlayer() != null) {
			controller.stepWorld();
		}
		if (canHandleInput()) {
			handleKeys();
		}
		if (!suspended) {
			backStage.act();
		}
		backStage.draw();

		if (!suspended) {
			frontStage.act(delta);
		}
		frontStage.draw();

		// The controller gets the suspended flag and decides for itself what to skip.
		controller.stepFrame(delta, suspended);

		// Keeps the dim overlay centred on the camera as the camera moves.
		if (overlayVisible) {
			overlay.setPosition(camera.position.x, camera.position.y, Align.center);
		}
		if (!suspended) {
			stage.act(delta);
		}
		stage.draw();

		controller.updateCameraTarget(delta, suspended);

		sceneRenderer.drawLayers(stage.getBatch(), true);

		// stage.draw has ended its batch, so the lights need their own begin/end pair; they are
		// drawn only while the physics bounds are active and the player is grounded.
		if (controller.getPhysicsHelper().isBoundsActive() && controller.getPlayer() != null
				&& controller.getPlayer().isGrounded2()) {
			stage.getBatch().begin();
			controller.renderLights();
			stage.getBatch().end();
		}
		// Rebuilds the camera matrices after updateCameraTarget may have moved it this frame.
		camera.update();
	}

	// type: 1 = down, 2 = dragged, 3 = up
	private void dispatchTouch(int type, float x, float y) {
		// Codes are 1 for down, 2 for dragged and 3 for up, and x and y are the stage coordinates
		// from the listener.
		for (GGroup g : listeners) {
			g.run_Listener(type, x, y);
		}
	}

	public float getCameraBottom() {
		// Half the world height below the camera centre, with zoom not applied; a centre y of 3.6
		// with world height 7.2 gives 0.
		return camera.position.y - stage.getViewport().getWorldHeight() * 0.5f;
	}

	public void setTransition(boolean value, boolean hard, float delay) {
		model.setSuperMode(value, hard, delay);

	}

	public int getScore() {
		// Returns the model's lives count.
		return model.getLivesLeft();
	}

	/**
	 * Actors on one stage draw in the order they were added, so on the main stage topLayer is
	 * drawn first and debugLayer last, with frontLeftLayer drawn before frontRightLayer inside
	 * frontLayer.
	 */
	private void buildLayers() {
		topLayer = new GGroup();
		backLayer = new GGroup();
		worldLayer = new GGroup();
		effectLayer = new GGroup();
		spriteLayer = new GGroup();
		popupLayer = new GGroup();
		dialogLayer = new GGroup();
		frontLayer = new GGroup();
		frontLeftLayer = new GGroup();
		frontRightLayer = new GGroup();
		frontLayer.addActor(frontLeftLayer);
		frontLayer.addActor(frontRightLayer);
		targetLayer = new GGroup();
		debugLayer = new GGroup();
		extraLayer = new GGroup();
		backStage.addActor(backLayer);
		frontStage.addActor(worldLayer);
		frontStage.addActor(effectLayer);
		stage.addActor(topLayer);
		stage.addActor(spriteLayer);
		stage.addActor(popupLayer);
		stage.addActor(dialogLayer);
		stage.addActor(frontLayer);
		stage.addActor(targetLayer);
		stage.addActor(debugLayer);
		// Centres the camera on half the world size, so world (0,0) starts at the bottom-left
		// corner, and makes the same point the first camera limit.
		camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0f);
		cameraPosition.x = camera.viewportWidth * 0.5f;
		cameraPosition.y = camera.viewportHeight * 0.5f;
		rumble = new Rumble();

		// scene2d sends touchDragged and touchUp for a pointer only to a listener whose touchDown
		// returned true, so codes 2 and 3 depend on what ClickListener.touchDown returns.
		stage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Down is dispatched before the ClickListener bookkeeping, while dragged and up
				// are dispatched after it.
				dispatchTouch(1, x, y);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				dispatchTouch(2, x, y);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				dispatchTouch(3, x, y);
			}
		});
	}

	public float getCameraRight() {
		return camera.position.x + stage.getViewport().getWorldWidth() * 0.5f;
	}

	public Stage getStage() {
		return stage;
	}

	public float getCameraTop() {
		return camera.position.y + stage.getViewport().getWorldHeight() * 0.5f;
	}

	/**
	 * Projects a world point through the stage camera into the range 0 to viewportWidth, then
	 * divides by the stage's world size, giving a fraction of the view measured from the
	 * bottom-left; a point at the camera centre yields (0.5, 0.5).
	 */
	public Vector2 toViewCoords(Vector2 input) {
		Vector3 vec2 = stage.getCamera().project(new Vector3(input, 0),
				0.0f, 0.0f, stage.getCamera().viewportWidth, stage.getCamera().viewportHeight);
		float normalizedX = (float) (vec2.x / getStage().getWidth());
		float normalizedY = (float) (vec2.y / getStage().getHeight());
		return new Vector2(normalizedX, normalizedY);
	}

	public void handleKeys() {
		// Each key is edge-triggered, reporting only the press and the release frames.
		// A key press first reports the tutorial code its HUD button sends (GameplayHud.sendKey), so
		// the keys end the tutorial step that highlights that button.
		if (model.getSettings().justPressed(Input.Keys.UP)) {
			model.tutorialInput(4);
			model.tutorialInput(3);
			model.tutorialInput(2);
			controller.handleKeyInput("UP", true);
		}
		if (model.getSettings().justReleased(Input.Keys.UP)) {
			controller.handleKeyInput("UP", false);
		}
		if (model.getSettings().justPressed(Input.Keys.LEFT)) {
			// LEFT and RIGHT both report code 1.
			model.tutorialInput(1);
			controller.handleKeyInput("LEFT", true);
		}
		if (model.getSettings().justReleased(Input.Keys.LEFT)) {
			controller.handleKeyInput("LEFT", false);
		}
		if (model.getSettings().justPressed(Input.Keys.RIGHT)) {
			model.tutorialInput(1);
			controller.handleKeyInput("RIGHT", true);
		}
		if (model.getSettings().justReleased(Input.Keys.RIGHT)) {
			controller.handleKeyInput("RIGHT", false);
		}
		if (model.getSettings().justPressed(Input.Keys.DOWN)) {
			model.tutorialInput(9);
			controller.handleKeyInput("DOWN", true);
		}
		if (model.getSettings().justReleased(Input.Keys.DOWN)) {
			controller.handleKeyInput("DOWN", false);
		}
		if (model.getSettings().justPressed(Input.Keys.SPACE)) {
			model.tutorialInput(5);
			controller.handleKeyInput("SPACE", true);
		}
		if (model.getSettings().justReleased(Input.Keys.SPACE)) {
			controller.handleKeyInput("SPACE", false);
		}
	}

	public void showText(String message, Vector2 position, Color color) {
		// The model receives the position as view fractions, not world units.
		Vector2 viewPos = toViewCoords(position);
		model.showFloatingText(message, viewPos, color);
	}

	public void endLevel(boolean success) {
		// Stops the player, then refreshState hands this view back to the model with the current
		// paused flag and restarts the zoom-in.
		controller.stopPlayer();
		refreshState(false);
	}

	public boolean isGameOver() {
		return model.isInMenu();
	}

	/**
	 * Built only once, into targetLayer: 80% black, sized 1.2 times the stage so its edges stay
	 * off screen as it follows the camera, and not touchable so touches still reach the stage
	 * listener.
	 */
	public void ensureOverlay() {
		if (overlay == null) {
			overlay = UI.NewImage(new Color(0, 0, 0, 0.8f), 0, 0, 12, (int) stage.getWidth(), (int) stage.getHeight(),
					targetLayer);
			overlay.setSize(stage.getWidth() * 1.2f, stage.getHeight() * 1.2f);
			overlay.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
			overlay.setVisible(false);
			overlay.setTouchable(Touchable.disabled);
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isMuted() {
		return model.isWon();
	}

	public boolean isUnlocked() {
		return model.isBossActive();
	}

	public SpawnInfo resolveTarget(SpawnInfo info) {
		return model.resolveNextMap(info);
	}

	public void refreshState(boolean value) {
		model.attachView(paused, this);
		// Zoom drops to 0.5 and then eases back to 1 over later update calls.
		resetZoom();
	}

	public boolean isSuspended() {
		return suspended;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public boolean isTransitioning() {
		return transitioning;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isSkipCamera() {
		return skipCamera;
	}

	public boolean isFading() {
		return fading;
	}

	public boolean isPlayingIntro() {
		return model.isSuperMode();
	}

	public void spawnEffect(Vector2 position, int delay, String effectType) {
		model.onLevelFail(position, delay, effectType);
	}

	public boolean isCameraFixed() {
		return cameraFixed;
	}

	/**
	 * Per-frame entry; the warm-up, zoom, shake and transition work runs even while suspended.
	 */
	public void update(float delta) {
		// Two-frame warm-up: place the camera first, then settle it on the target
		if (isWaiting()) {
			// The step 1 check is not an else, so a call that finds step 0 also runs step 1 at
			// once; that call ends waiting and runs the model's ready callback.
			if (step == 0) {
				camera.position.x = camera.viewportWidth * 0.5f;
				setCameraX(new Vector2(camera.viewportWidth * 0.5f, 0));
				camera.update();
				step = 1;
			}
			if (step == 1) {
				controller.updateCameraTarget(delta, false);
				camera.update();
				step = 2;
				waiting = false;
				model.runOnReadyNow();
			}
		}

		if (isFading()) {
			// The step is per call and not scaled by delta, so going from 0.5 to 1 takes about 50
			// calls.
			if (camera.zoom < 1) {
				camera.zoom += 0.01f;
			} else {
				fading = false;
				camera.zoom = 1;
			}
		}
		rumble.checkShake(delta, camera);
		// Counts down the time set by shakeScreen; isShaking reads it.
		if (shakeTime > 0) shakeTime -= delta;
		if (transitioning) {
			// resetStage reports when the transition is complete; until then, popups, dialogs and
			// the debug layer (which holds particles) are emptied on every call.
			boolean advance = controller.resetStage(delta);
			if (popupLayer.getChildren().size > 0) {
				popupLayer.clear();
			}
			if (dialogLayer.getChildren().size > 0) {
				dialogLayer.clear();
			}
			transitioning = !advance;
			if(debugLayer.getChildren().size > 0) {
				debugLayer.clear();
			}
			// Passes the state after this call's step to the model, so false is reported on the
			// call where the transition ends.
			model.setRunning(transitioning);
		}

		if (!running) {
			renderFrame(delta);
		}
	}

	/**
	 * Index to layer: -1 back, 0 world, 1 sprite, 2 front right, 21 front left, 3 debug, 4 effect,
	 * 11 dialog, 111 popup; any other index adds nothing.
	 */
	public void addToLayer(int index, GGroup g) {
		switch (index) {
		case -1:
			backLayer.addActor(g);
			break;
		case 0:
			worldLayer.addActor(g);
			break;
		case 1:
			spriteLayer.addActor(g);
			break;
		case 2:
			frontRightLayer.addActor(g);
			break;
		case 21:
			frontLeftLayer.addActor(g);
			break;
		case 3:
			debugLayer.addActor(g);
			break;
		case 4:
			effectLayer.addActor(g);
			break;
		case 11:
			dialogLayer.addActor(g);
			break;
		case 111:
			popupLayer.addActor(g);
			break;
		}
	}

	public void configure(boolean reset, boolean refresh, boolean pause) {
		model.setViewFlags(reset, refresh, pause);
	}

	public void resetStep() {
		step = 0;
		waiting = true;
	}

	public void restart() {
		controller.cancelCurrentStage();
		resetStep();
	}

	/**
	 * Moves the camera a fraction smooth of the way toward the clamped target on each call; with
	 * smooth 0.1, going from x 10 toward 20 gives 11.
	 */
	public boolean updateCamera(float targetX, float targetY, float smooth, boolean reset, float jumpPanelPosy) {
		if (camera != null && controller.getPhysicsHelper() != null) {
			// On level indices 0 and 1 the left limit ratchets forward: with view width 8, limit
			// 4, camera at 12.5 and target 13, the limit becomes 12.5, so the camera can't scroll
			// back past it later.
			if (model.getLevelIndex() < 2) {
				if (camera.position.x > cameraPosition.x + camera.viewportWidth * 1 && targetX >= camera.position.x) {
					cameraPosition.x = camera.position.x;
				}
			}
			if (cameraPosition.x < camera.viewportWidth * 0.5f) {
				cameraPosition.x = camera.viewportWidth * 0.5f;
			}
			// x stays between the left limit and the physics helper's maximum x.
			float clampedX = MathUtils.clamp(targetX, cameraPosition.x,
					controller.getPhysicsHelper().getMaxX());
			// Unless cameraFixed is set, y is held at the stored height; when it is set, y is kept
			// between that height and half a view below the level's top.
			float clampedY = !isCameraFixed() ? cameraPosition.y
					: MathUtils.clamp(targetY, cameraPosition.y,
							controller.getPhysicsHelper().getMaxY() - getCamera().viewportHeight / 2);
			// Cuts x down to hundredths, so 3.14159 becomes 3.14.
			float snappedX = ((int) (clampedX * 100)) / 100f;
			// Level indices 0 and 1 never move vertically, even when cameraFixed is set.
			float snappedY = (model.getLevelIndex() < 2) ? cameraPosition.y : clampedY;
			float drawDelta = smooth;
			camera.position.lerp(new Vector3(snappedX, snappedY, 0), drawDelta);
			camera.position.z = 0;
		}
		return false;
	}

	public void setCameraX(Vector2 pos) {
		cameraPosition.x = pos.x;
	}

	/**
	 * Starts the zoom-in that update plays from 0.5 up to 1.
	 */
	public void resetZoom() {
		camera.zoom = 0.5f;
		setFading(true);
	}

	public void setLoading(boolean value) {
		suspended = value;
	}

	public void setSuspended(boolean value) {
		// The player stops moving only when the flag actually changes, and the old value must be
		// compared before it is overwritten.
		if (suspended != value) {
			if (controller.getPlayer() != null) {
				controller.getPlayer().stopMovement();
			}
		}
		// Only resuming (true to false) calls hideHud, which syncs the controller's title.
		if (suspended && !value) {
			hideHud();
		}
		suspended = value;
	}

	public void setMusicEnabled(boolean value) {
		model.setHudInputEnabled(value);
	}

	public void setSoundOn(boolean value) {
		model.setHudEnabled(value);
	}

	public void setCameraFixed(boolean value) {
		cameraFixed = value;
	}

	public void selectLevel(int stageIndex) {
		model.addScore(stageIndex);
	}

	public void nextLevel() {
		model.showPause();
	}

	public void restartGame() {
		model.resetHud();
	}

	public void clearListeners() {
		listeners.clear();
	}

	/**
	 * Returns the old z-index so the caller can restore it; the new index comes from frontLayer's
	 * child count.
	 */
	public int moveToFront(GGroup g) {
		int r = g.getZIndex();
		g.setZIndex(frontLayer.getChildren().size - 1);
		return r;
	}

	public void showHud() {
		getController().attachTarget();
	}

	public TutorialHighlight getSelectedTarget() {
		GGroup g = getController().getEffectGroup();
		// Returns null when the controller has no effect group.
		return g != null ? new TutorialHighlight(g, g.getParent(), targetLayer) : null;
	}

	public void setTutorial(boolean value) {
		model.setBossActive(value);
	}

	public void setRunning(boolean value) {
		this.running = value;
	}

	public void setVibration(boolean value) {
		model.setEndless(value);
	}

	public void saveProgress() {
		model.saveProgress();
	}

	public void shakeScreen(float magnitude, float duration) {
		rumble.Shake(magnitude, duration, getCamera().position);
		shakeTime = duration;
	}

	public void onExit() {
		model.grantBonusCoins();
	}

	public void setWaiting(boolean value) {
		waiting = value;
	}

	public void setFading(boolean val) {
		fading = val;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public BattleScene getController() {
		return controller;
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	/**
	 * Same mapping as addToLayer except -1, which like any unknown index gives null.
	 */
	public GGroup getGroup(int i) {
		GGroup g = null;
		switch (i) {
		case 0:
			return worldLayer;
		case 1:
			return spriteLayer;
		case 2:
			return frontRightLayer;
		case 3:
			return debugLayer;
		case 4:
			return effectLayer;
		case 11:
			return dialogLayer;
		case 111:
			return popupLayer;
		case 21:
			return frontLeftLayer;
		}
		return g;
	}

	public void resetController() {
		getController().resetForNextStage();
	}

	public void hideHud() {
		getController().syncTitle();
	}

	/**
	 * Input is read only while not suspended, with a player present, with no overlay fade in
	 * either direction, and with the GameManager idle.
	 */
	public boolean canHandleInput() {
		return !suspended && controller.getPlayer() != null && !GameOverlay.instance.isFadingIn()
				&& !GameOverlay.instance.isFadingOut() && GameManager.instance.isIdle();
	}

	public ParallaxManager getRenderConfig() {
		return model.getParallax();
	}

	/**
	 * Does nothing, not even a camera update, while the controller is busy; with skipCamera set,
	 * the camera keeps its place but its matrices are still rebuilt.
	 */
	public void update(float x, float y, float deceleration, boolean ignoreForces, float z) {
		if (controller.isBusy()) {
			return;
		}
		if (!skipCamera) {
			updateCamera(x, y, deceleration, ignoreForces, z);
		}
		camera.update();
	}

	public TutorialHighlight showSelection(boolean visible) {
		// The overlay is shown or hidden by visible even when no highlight is built.
		TutorialHighlight highlight;
		PlayerActor player = getController().getPlayer();
		if (player != null && visible) {
			highlight = new TutorialHighlight(player, player.getParent(), targetLayer);
			highlight.setOwner(getController().getPlayer());
		} else {
			highlight = null;
		}
		setOverlayVisible(visible);
		return highlight;
	}

	public Viewport getViewport() {
		return viewport;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	public String translate(String name) {
		return model.getOverrideMap(name);
	}

	public TutorialHighlight showGroup(boolean visible) {
		TutorialHighlight highlight;
		GGroup objectsGroup = getController().getObjectGroup();
		if (objectsGroup != null && visible) {
			highlight = new TutorialHighlight(objectsGroup, objectsGroup.getParent(), targetLayer);
		} else {
			highlight = null;
		}
		setOverlayVisible(visible);
		return highlight;
	}

	public TutorialHighlight showTargetA(boolean visible) {
		TutorialHighlight highlight;
		GGroup bgGroup = getController().getBackgroundGroup();
		if (bgGroup != null && visible) {
			highlight = new TutorialHighlight(bgGroup, bgGroup.getParent(), targetLayer);
			// Also moves the player's physics body to the horizontal centre of the group, keeping
			// its y and setting angle 0.
			getController().getPlayer().getPhysicsBody().setTransform(bgGroup.getX() + bgGroup.getWidth() / 2,
					getController().getPlayer().getPhysicsBody().getPosition().y, 0);
		} else {
			highlight = null;
		}
		setOverlayVisible(visible);
		return highlight;
	}

	public TutorialHighlight showTargetB(boolean visible) {
		TutorialHighlight highlight;
		GGroup fgGroup = getController().getForegroundGroup();
		if (fgGroup != null && visible) {
			highlight = new TutorialHighlight(fgGroup, fgGroup.getParent(), targetLayer);
			getController().getPlayer().getPhysicsBody().setTransform(fgGroup.getX() + fgGroup.getWidth() / 2,
					getController().getPlayer().getPhysicsBody().getPosition().y, 0);
		} else {
			highlight = null;
		}
		setOverlayVisible(visible);
		return highlight;
	}

	public TutorialHighlight showTargetC(boolean visible) {
		TutorialHighlight highlight;
		GGroup uiGroup = getController().getUiGroup();
		if (uiGroup != null && visible) {
			highlight = new TutorialHighlight(uiGroup, uiGroup.getParent(), targetLayer);
			getController().getPlayer().getPhysicsBody().setTransform(uiGroup.getX() + uiGroup.getWidth() / 2,
					getController().getPlayer().getPhysicsBody().getPosition().y, 0);
		} else {
			highlight = null;
		}
		setOverlayVisible(visible);
		return highlight;
	}

	public float getCameraLeft() {
		return camera.position.x - stage.getViewport().getWorldWidth() * 0.5f;
	}

	/**
	 * The overlay is made on the first call (ensureOverlay). 1 is Align.center.
	 */
	public void setOverlayVisible(boolean val) {
		ensureOverlay();
		if (val) {
			overlay.setVisible(true);
			overlay.setPosition(camera.position.x, camera.position.y, 1);
		} else {
			overlay.setVisible(false);
		}
		overlayVisible = val;
	}

	public Particle spawnParticleIn(String name, Vector3 pos, boolean update, boolean loop, float scale,
			boolean remove, GGroup targetLayer) {
		return createParticle(name, pos, update, loop, scale, remove, targetLayer);
	}

	public Particle spawnParticle(String name, Vector3 pos, boolean update, boolean loop, float scale, boolean remove) {
		// Goes to debugLayer (3), which is drawn over the other main-stage layers and emptied on
		// each update while transitioning.
		return createParticle(name, pos, update, loop, scale, remove, getGroup(3));
	}

	public Stage getFrontStage() {
		return frontStage;
	}

	public void setStage(int value) {
		model.addHearts(value);
	}

	public void setDebug(boolean value) {
		model.setInMenu(value);
	}

	public void setMenuEnabled(boolean value) {
		model.setGameLocked(value);
	}

	public void stopGame() {
		setRunning(false);
		controller.checkGroundActors();
	}

	public void setTransitioning(boolean source) {
		// A transition can't start while running is false.
		transitioning = source;
		if (!running) {
			transitioning = false;
		}
	}

	public void reset() {
		model.startNewLevel();
	}

	public void handleDialog(String dialogName, boolean triggerImmediately, boolean force, boolean setFlag) {
		// The resume request is always cleared. force without triggerImmediately finishes the
		// current stage data, triggerImmediately without force stops running and enters the named
		// stage, and the other two combinations do nothing more.
		controller.setResumeRequested(false);
		if (force && !triggerImmediately) {
			if (controller.getStageData() != null) {
				controller.getStageData().finish();
			}
		}

		if (!force && triggerImmediately) {
			running = false;
			controller.enterStage(dialogName, setFlag);
		}
	}

	// Names the actors, the player and the tutorial use for members above.

	public GGroup getLayer(int index) {
		return getGroup(index);
	}

	public void register(int index, GGroup g) {
		addToLayer(index, g);
	}

	public OrthographicCamera getViewCamera() {
		return getCamera();
	}

	/** Spine actors are drawn on the main stage. */
	public Stage getAtlas() {
		return getStage();
	}

	public Stage getBatch() {
		return getStage();
	}

	public Stage getSpineRenderer() {
		return getStage();
	}

	/** The edges of the view and its centre, in world units. */
	public float getLeft() {
		return getCameraLeft();
	}

	public float getRight() {
		return getCameraRight();
	}

	public float getTop() {
		return getCameraTop();
	}

	public float getBottom() {
		return getCameraBottom();
	}

	public float getLeftEdge() {
		return getCameraLeft();
	}

	public float getRightEdge() {
		return getCameraRight();
	}

	public float getTopEdge() {
		return getCameraTop();
	}

	public float getBottomEdge() {
		return getCameraBottom();
	}

	public float getLeftBound() {
		return getCameraLeft();
	}

	public float getRightBound() {
		return getCameraRight();
	}

	public float getCenterX() {
		return camera.position.x;
	}

	public void shake(float magnitude, float duration) {
		shakeScreen(magnitude, duration);
	}

	/** Player control: the same switch BattleScene.setPlayerControl uses. */
	public void setInputEnabled(boolean value) {
		setMusicEnabled(value);
	}

	/** Tutorial highlights: the player, the boss head, the three tutorial bricks and the enemy. */
	public TutorialHighlight getHudHighlight(boolean visible) {
		return showSelection(visible);
	}

	public TutorialHighlight getBossHeadHighlight(boolean visible) {
		return showGroup(visible);
	}

	public TutorialHighlight getBombHighlight(boolean visible) {
		return showTargetB(visible);
	}

	public TutorialHighlight getSlotHighlight(boolean visible) {
		return showTargetA(visible);
	}

	public TutorialHighlight getPowerHighlight(boolean visible) {
		return showTargetC(visible);
	}

	public TutorialHighlight getAmmoHighlight() {
		return getSelectedTarget();
	}

	/**
	 * Moves the player to a layer: 0 puts it behind the map (going into a pipe), 2 back in front
	 * where it was created.
	 */
	public void setCameraMode(int layer, GGroup player) {
		addToLayer(layer, player);
	}

	public void setFollowMode(int layer, GGroup player) {
		addToLayer(layer, player);
	}

	/** Puts an actor at that index of the player's layer (2), e.g. a boat behind the player. */
	public void addActorAt(int index, com.badlogic.gdx.scenes.scene2d.Actor actor) {
		// The index is within frontRightLayer's children, so 0 puts the actor behind all of them.
		getGroup(2).addActorAt(index, actor);
	}

	/** Puts an actor (a projectile that hit) on top of that layer again. */
	public void shake(int layer, GGroup g) {
		addToLayer(layer, g);
	}

	/** Time left of the current screen shake. */
	private float shakeTime = 0;

	public boolean isShaking() {
		return shakeTime > 0;
	}

	/** The same state BattleScene.isCameraMoving reads. */
	public boolean isMoving() {
		return isMuted();
	}

	/** The stage the spines draw on. */
	public Stage M() {
		return getSpineRenderer();
	}

	/** Width of the view in pixels (world units times 100). */
	public float getWidth() {
		// A view 12.8 units wide gives 1280.
		return camera.viewportWidth * 100;
	}

	/** The level's top-right corner in world units, read from the map loader by refresh(). */
	public class LevelBounds {
		public final Vector2 max = new Vector2();

		/**
		 * Keeps the previous values when there is no physics helper, starting from (0,0); every
		 * call returns this one shared instance, so a held reference sees later refreshes.
		 */
		public LevelBounds refresh() {
			if (controller.getPhysicsHelper() != null)
				max.set(controller.getPhysicsHelper().getMaxX(), controller.getPhysicsHelper().getMaxY());
			return this;
		}
	}

	private final LevelBounds levelBounds = new LevelBounds();

	public LevelBounds getLevelBounds() {
		return levelBounds.refresh();
	}

	/** Distances (world units) the level's actors read. */
	public static class LevelConfig {
		/** A coin comes to the airborne player inside half this distance. */
		public float magnetRange = 2f;
		/** A summoned frog chases a target this near (the frog's own default). */
		public float chaseRange = 3.2f;
	}

	/**
	 * One instance serves both getCameraConfig and getLevelConfig, so a change made through either
	 * is seen through both.
	 */
	private final LevelConfig levelConfig = new LevelConfig();

	public LevelConfig getCameraConfig() {
		return levelConfig;
	}

	public LevelConfig getLevelConfig() {
		return levelConfig;
	}
}
