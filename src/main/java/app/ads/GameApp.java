/*
 * Runs the libGDX game loop and wires app-wide services. The constructor stores the settings store
 * and a new purchase manager in static fields. create() builds the input chain, the core managers
 * and a loading screen whose callback starts the Loader, which calls showInterstitial and then
 * initAfterLoad. Each render clamps the frame delta, updates the game manager, draws the loading
 * overlay and the active screen, then sleeps to hold the target frame rate. Ad calls do nothing
 * while a purchase exists, and pause/resume coordinate music with an optional resume ad.
 */
package app.ads;

import CalmeVo.Config;
import CalmeVo.Font;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Loader;
import CalmeVo.Pref;
import CalmeVo.TrackEventController;
import CalmeVo.loader.AssetPack.AssetPackManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import app.audio.AudioManager;
import app.loading.LoadingScreen;
import app.prefs.GameProgress;
import app.settings.SettingsStore;
import app.store.PurchaseManager;
import effects.GameManager;
import input.InputHandler;
import screens.GameOverlay;

public class GameApp extends Game {
	// Singleton instance
	public static GameApp instance;
	public static SettingsStore settings = null;
	private long startTime = System.currentTimeMillis();
	/**
	 * Passed to limitFrameRate on every render; 60 gives a 16 ms budget after integer division.
	 */
	int targetFps = 60;
	public static PurchaseManager purchaseManager;
	/** The platform services (settings) under the names the ad, asset-pack and analytics callers use. */
	public static SettingsStore adManager, platformServices;
	/** The billing front (purchaseManager) as the subscription and shop callers name it. */
	public static PurchaseManager interstitialState;
	/** Frame counters shown by the debug labels. */
	public static final FrameStats stats = new FrameStats();
	
	private long frameTime;
	
	LoadingScreen loadingScreen;
	InputMultiplexer inputHub;
	
	float progressX, progressY;
	InputHandler gameInput;

	public static Boolean firstLaunch = true;

	boolean paused;
	long pauseTime;
	
	/**
	 * Must run before create(), since render, resume and the ad methods read the static settings
	 * and purchaseManager set here; the alias fields point at these same two objects.
	 */
	public GameApp(SettingsStore appSettings) {
		instance = this;
		settings = appSettings;
		adManager = platformServices = appSettings;
		purchaseManager = new PurchaseManager();
		interstitialState = purchaseManager;
	}
	
	@Override
	public void create() {
		inputHub = new InputMultiplexer();
		gameInput = new InputHandler();
		// Game input goes in first, so the multiplexer offers each event to it before any stage
		// added later through addStage.
		inputHub.addProcessor(gameInput);
		Gdx.input.setInputProcessor(inputHub);
		
		// Init core managers
		new GDX();
		new Pref();
		new GameProgress();
		new AssetPackManager();
		new AudioManager();
		new Language();
		new Config();

		// onLoaded starts the Loader, whose callback is showInterstitial, which in turn ends in
		// initAfterLoad.
		loadingScreen = new LoadingScreen(this::onLoaded);
		
		ready = true;
	}
	
	@Override
	public void render() {
		if (paused) return;

		// Reads the previous frame's draw calls before this frame issues any, once profiling has
		// started.
		stats.newFrame();
		// clear color and depth buffers
		Gdx.gl.glClear(16640);

		// Update & render main screen
		if (GameManager.instance != null) {
			// The delta is capped at 1/30 s, so after a 0.2 s stall the game advances only about
			// 0.033 s.
			GameManager.instance.onUpdate(Math.min(1f / 30f, Gdx.graphics.getDeltaTime()));
			GameManager.instance.setScale(Math.min(1f / 30f, Gdx.graphics.getDeltaTime()));
		}

		// Render loading overlay (if active)
		if (loadingScreen != null) {
			loadingScreen.render(Math.min(1f / 30f, Gdx.graphics.getDeltaTime()));
		}

		// The active Screen draws after the loading overlay, and the frame-rate sleep comes last
		// so it covers all of this frame's work.
		super.render();
		limitFrameRate(targetFps);
	}
	
	@Override
	public void resize(int width, int height) {
		if (loadingScreen != null) {
			loadingScreen.resize(width, height);
		}
		// The menu and popups live on the GameOverlay stage, which must follow the window too.
		if (GameOverlay.instance != null && GameOverlay.instance.stage != null)
			GameOverlay.instance.stage.getViewport().update(width, height, true);
		super.resize(width, height);
	}


	@Override
	public void dispose() {
		if (GameManager.instance != null) {
			GameManager.instance.disposeResources();
		}
		super.dispose();
	}
	
	private void showInterstitial() {
		// On desktop, or before settings are loaded, loading finishes at once; a purchase also
		// finishes at once, and otherwise initAfterLoad waits for the settings callback through
		// onAdChecked.
		if (!GDX.isDesktop() && settings.isLoaded()) {
			if (purchaseManager != null && purchaseManager.hasAnyPurchase()) {
				initAfterLoad();
			} else {
				settings.setCallback(this::onAdChecked);
			}
		} else {
			initAfterLoad();
		}
	}
	
	long lastShownTime = 0;
	
	public void showInterstitialAd(final Runnable onSuccess, final Runnable onFailure) {
		if (purchaseManager != null && purchaseManager.hasAnyPurchase()) {
			return;
		}
		else {
			settings.setListener(allowed -> {
				if (onSuccess != null)
					onSuccess.run();
			});
		}
	}

	private void onAdDismissed(boolean dismissed) {

	}
	
	public void showRewardedAd(final Runnable onSuccess, final Runnable onFailure, final String keyVideo) {
		// Acts only while settings report active; success runs onSuccess and then records the
		// reward under keyVideo. If registering the listener throws, a localized notice is shown
		// instead.
		if (settings.isActive()) {
			try {
				settings.addListener(success -> {
					if (success) {
						if (onSuccess != null)
							onSuccess.run();
						
						 TrackEventController.trackVideo_Reward(keyVideo);
					}
					else {
						if (onFailure != null)
							onFailure.run();
					}
				});
			}
			catch (Exception ex) {
				GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
			}
		}
	}
	
	Array<String> enemies = new Array<String>();

	public int getSeasonIndex(int index) {
		String season = settings.getString("Season", "");

		// Returns 1 only when the stored Season equals seasons[index]: with Season set to
		// Halloween, index 2 gives 1, index 1 gives 0, and index 3 gives 0 through the length
		// check.
		if (season == null || season.equals("") || index >= seasons.length || !seasons[index].equals(season))
			return 0;
		
		return 1;
	}

	/**
	 * Each of these getters reads one int setting by key, with the second argument as the default.
	 */
	public int getRateLevel() {
		return settings.getInt("Remote_RateLevel",0);
	}

	public int getShowSlotMachineByTime() {
		return settings.getInt("Remote_ShowSlotMC_ByTime",1);
	}

	public int getShowSlotMachine()
	{
		return settings.getInt("Remote_Show_SlotMachine",1);
	}

	public int getTimeShowSlotMachine()
	{
		return settings.getInt("Remote_Time_ShowSlotMC",3);
	}

	public int getLengthShowSlotMachine()
	{
		return settings.getInt("Remote_LengthShow_SlotMachine",2);
	}

	public int getMinShowSlotMachine()
	{
		return settings.getInt("Remote_MinShow_SlotMachine",5);
	}

	public int getLevelShowBanner()
	{
		return settings.getInt("Remote_LevelShow_Banner",5);
	}

	public int getMapNew()
	{
		return settings.getInt("Remote_MapNew",0);
	}

	public int getShowIapInGame()
	{
		return settings.getInt("Remote_ShowIAP_InGame",0);
	}

	public int getUnlockWorldStarAmount()
	{
		return settings.getInt("Remote_UnlockWorldStar_Amount",90);
	}

	public int getReviveCountdown()
	{
		return settings.getInt("Remote_Revive_Countdownt",5);
	}

	public int getReviveCoinAmount()
	{
		return settings.getInt("Remote_ReviveCoin_Amount",200);
	}

	private final String[] seasons = {"Autumn","Trungthu","Halloween"};

	public void resetAds() {
		settings.setFlag(false);
		enemies.clear();
	}
	
	public void setAdEnabled(String id, boolean enabled) {
		if (purchaseManager != null && purchaseManager.hasAnyPurchase()) {
			return;
		}
		else {
			// enemies holds the ids that want the flag on: the flag turns true when the first id
			// joins and false when the only remaining id is disabled. Enabling a and then b sets
			// it once; disabling a leaves it on while b remains.
			if (enabled && !enemies.contains(id, false)) {
				if (enemies.size == 0)
					settings.setFlag(enabled);
				
				enemies.add(id);
			}
	
			if (!enabled) {
				if (!enabled && enemies.size == 1 && enemies.contains(id, false))
					settings.setFlag(enabled);
		
				enemies.removeValue(id, true);
			}
		}
	}
	
	public void showBannerAd() {
		if (purchaseManager != null && purchaseManager.hasAnyPurchase()) {
			return;
		}
		else {
			settings.setListener(this::onAdDismissed);
		}		
	}
	
	public boolean ready = true;
	
	public Boolean resumeAdShown = false;
	
	public void addStage(Stage stage)
	{
		// Null stages are ignored; each stage joins after game input, and the processor is set
		// again to the updated multiplexer.
		if (stage == null)
			return;
		
		inputHub.addProcessor(stage);
		Gdx.input.setInputProcessor(inputHub);
	}
	
	public float getProgressX() {
		return progressX;
	}
	
	public float getProgressY() {
		return progressY;
	}
	
	public InputHandler getGameInput() {
		return gameInput;
	}

	private void onLoaded() {
		startLoading();
	}

	private void onAdChecked(boolean adLoaded) {
		initAfterLoad();
	}

	/**
	 * Expects GameManager.instance to exist already, since the HUD is refreshed right after fonts
	 * and audio load.
	 */
	private void initAfterLoad() {
		new Font();
		AudioManager.instance.loadAll();
		GameManager.instance.updateHud();
		firstLaunch = false;
	}
	
	private void startLoading() {
		new Loader(this::showInterstitial);
	}
	
	@Override
	public void pause() {
		paused = true;
		// ready turns false here and resume needs it false before it may request a resume ad.
		ready = false;
		pauseTime = System.currentTimeMillis();

		if (AudioManager.instance != null)
			AudioManager.instance.pauseMusic();
	}
	
    @Override
    public void resume () {
		paused = false;
		boolean adRequested = false;

		if (purchaseManager == null || !purchaseManager.hasAnyPurchase()) {
			long interval = System.currentTimeMillis() - pauseTime;
			// A resume ad is requested only without purchases, after a pause, when
			// showAppOpenResume is 1 (the default), after at least 10000 ms away and when
			// resumeAdShown is unset; its callback restarts the music.
			if (!ready && settings.getInt("showAppOpenResume", 1) == 1 && interval >= 10000 && !resumeAdShown) {
				adRequested = true;
				settings.setCallback(new SettingsStore.ResultCallback() {
					@Override
					public void onResult(boolean success) {
						if (AudioManager.instance != null)
							AudioManager.instance.resumeMusic();
					}
				});
			}

			if (resumeAdShown) {
				// resumeAdShown suppresses only one resume check, since it is cleared here.
				resumeAdShown = false;
			}
		}
		// Without a resume ad nothing else restarts the music that pause() stopped.
		if (!adRequested && AudioManager.instance != null)
			AudioManager.instance.resumeMusic();
	}

	public void limitFrameRate(int framesPerSecond) {
		// Sleeps for the rest of the budget: at 60 fps a 10 ms frame sleeps 6 ms and a 20 ms frame
		// does not sleep. Zero or negative rates disable the limit.
		if (framesPerSecond > 0) {
			frameTime = System.currentTimeMillis() - startTime;
			
			final long desiredFrameTime = 1000 / framesPerSecond;
			if (frameTime < desiredFrameTime) {
				try {
					Thread.sleep(desiredFrameTime - frameTime);
				} catch (InterruptedException ignored) {
				}
			}
			
			// Taken after the sleep, so the next measurement covers only the next frame's work.
			startTime = System.currentTimeMillis();
		}
	}

	/** Frames per second and the draw calls of the last whole frame (GL profiling starts on the first query). */
	public static class FrameStats {
		private GLProfiler profiler;
		private int lastDrawCalls;

		public int getFps() {
			return Gdx.graphics.getFramesPerSecond();
		}

		public int getDrawCalls() {
			// Profiling starts on the first query, so this returns 0 until newFrame has read one
			// profiled frame.
			if (profiler == null) {
				profiler = new GLProfiler(Gdx.graphics);
				profiler.enable();
			}
			return lastDrawCalls;
		}

		void newFrame() {
			if (profiler == null)
				return;
			lastDrawCalls = profiler.getDrawCalls();
			profiler.reset();
		}
	}
}
