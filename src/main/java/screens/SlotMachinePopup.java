/*
 * Runs a slot-machine popup: the player asks for a roll through a rewarded video or a free-roll
 * button, three reels spin, and a claim button applies the rolled symbols. buildUi creates the
 * whole widget tree and the reel controller, and is called from onDismiss. showAskPrompt resets
 * the reels, shows the chosen button and opens the popup. startSpin zooms the slot toward the
 * centre and starts the reels and tick sound, and showResult later stores the symbols, moves the
 * slot back and reveals the claim panel. act is driven every frame and uses the shared flags to
 * pulse the selected button and pace the tick sound.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.Language;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import app.settings.SettingsStore.StateObserver;
import app.ads.GameApp;
import app.audio.AudioManager;
import effects.GameManager;
import math.Easing;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import slot.machine.ClippedGroup;
import slot.machine.SlotMachine;
import slot.machine.SlotSymbol;

public class SlotMachinePopup extends Popup {
	
	/**
	 * Set in the constructor, so it refers to the most recently constructed popup.
	 */
	public static SlotMachinePopup instance;
	
	/**
	 * paperGroup is the parent of both choiceGroup (ask buttons) and claimGroup (claim button);
	 * the code shows one at a time.
	 */
	GGroup popupGroup, reelGroup, slotGroup, choiceGroup, claimGroup, paperGroup;
	GGroup watchButton, freeRollButton, selectedButton, skipButton;
	GGroup claimButton;
	Label bannerLabel, watchLabel, freeRollLabel;
	public SlotMachine reelController;
	
	Label askLabel, takeLabel, claimLabel, skipLabel;
	
	/**
	 * active2 turns the button pulse in act on or off; while pulsing, exactly one of scalingDown
	 * and scalingUp is true, and the two swap at scale 0.9 and 1.
	 */
	boolean active2, scalingDown, scalingUp;
	
	/**
	 * slotPosition is where slotGroup rests inside popupGroup, and stopPosition is where it is
	 * moved to and zoomed while spinning; both are set in buildUi.
	 */
	Vector2 slotPosition, stopPosition;
	
	// repeating tick sound while the reels spin
	boolean ringing = false;
	float ringTimer = 0;
	/**
	 * ringLevel is the current gap in seconds between ticks; ringTarget is the upper bound used
	 * when clamping it.
	 */
	float ringLevel, ringTarget;
	
	/**
	 * Written by showResult and read by claimReward; null until a result has arrived.
	 */
	SlotSymbol[] results;
	
	public SlotMachinePopup (Stage stage) {
		super(stage);
		instance = this;
		
		setDimAlpha(.7f);
	}
	
	/**
	 * The popup is closed before the results are handed to GameManager, so the reward is applied
	 * after the popup is gone.
	 */
	private void claimReward(){
		closePopup();
		GameManager.instance.applyPlayerSettings(results);
		
		AudioManager.instance.play("Claim");
	}
	
	/**
	 * The 1 s zoom to 1.5x and move to stopPosition start at once, but the reels only start 0.6 s
	 * later, while the zoom is still running.
	 */
	private void startSpin(){
		
		AudioManager.instance.play("sf_slotmachine_start");
		
		choiceGroup.setVisible(false);
		paperGroup.setVisible(false);
		
		GAction.ScaleTo(slotGroup,1.5f, 1.5f, 1f, Easing.standard, null);
		GAction.MoveTo(slotGroup,stopPosition.x,stopPosition.y,Align.center,1f,Easing.standard,null);
		
		Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					reelController.spin();
					active2 = false;				//stops the button pulse in act()
					ringing = true;
					// Tick pacing trace: the first tick plays after 0.5 s, then act lowers the gap
					// by 0.05 per tick (0.45, 0.40, ...) until the clamp floor of 0.15 s is
					// reached.
					ringLevel = .5f;
					ringTarget = .5f;
					ringTimer = .5f;
				}
			}, .6f);
	}
	
	/**
	 * Does nothing when the ad manager is inactive, leaving the prompt open. A rewarded result
	 * starts the spin; any other result, or an exception while registering, closes the popup and
	 * stops GameManager's timers.
	 */
	private void showRewardedAd(){
		if(GameApp.adManager.isActive()){
			
			try{
				GameApp.adManager.addListener(new StateObserver(){
					@Override
					public void onUpdate(boolean isUA) {
						if(isUA){
							TrackEventController.trackVideo_Reward("SlotMC");
							
							startSpin();
						}else{
							closePopup();
							GameManager.instance.stopTimers();
						}
	
					}
				});
			}catch(Exception ex){
				GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"),Color.WHITE);
				
				closePopup();
				GameManager.instance.stopTimers();
			}
		}
	}
	
	@Override
	public void onDismiss(){

		// Shows the dim, builds the UI, then closes, so the popup is left built but hidden until
		// showAskPrompt opens it.
		showDim();
		
		buildUi();
		closePopup();
	}

	@Override
	public void onInit(){
		// Loads the ui_slotmachine atlas through LoaderGDX; buildUi reads its textures through
		// LoaderGDX.GetTexture.
		LoaderGDX.load(GNode.Kind.atlas, "ui_slotmachine");
	}
	
	/**
	 * Hides first (dropping the overlay observer and closing), then detaches.
	 */
	public void closePopup(){
		this.hidePopup();
		detach();
	}
	public void hidePopup(){
		// Undoes the addObserver done in showAskPrompt.
		GameOverlay.instance.removeObserver(this);
		close();
	}
	
	/**
	 * With any askType other than 1 or 2 both buttons stay hidden, selectedButton keeps its
	 * previous value (null on first use) and the text uses "askSlotTakeFree".
	 */
	public void showAskPrompt(int askType){			//1: watch video, 2: free roll

		ringing = false;
		ringTimer = 0;
		
		paperGroup.setVisible(true);
		
		GameOverlay.instance.addObserver(this);
		reelController.resetReels();
		
		freeRollButton.setVisible(false);
		watchButton.setVisible(false);
		
		// Cancels any unfinished scale or move on the slot before it is snapped back to
		// slotPosition below.
		slotGroup.clearActions();
		
		String askStr = askType == 1 ? "askSlotMC" : "askSlotTakeFree";
		
		if(askType == 1){
			watchButton.setVisible(true);
			selectedButton = watchButton;
			watchLabel.setText(""+Language.instance.GetLang("WatchVideo"+""));
		}else if(askType == 2){
			freeRollButton.setVisible(true);
			selectedButton = freeRollButton;
			freeRollLabel.setText(""+Language.instance.GetLang("lbFreeRoll"));
		}
		
		askLabel.setText(""+Language.instance.GetLang(askStr));
		claimLabel.setText(""+Language.instance.GetLang("Claim"));
		skipLabel.setText(""+ Language.instance.GetLang("Skip"));
		takeLabel.setText(""+Language.instance.GetLang("askSlotTake"));
		
		paperGroup.setVisible(true);
		choiceGroup.setVisible(true);
		claimGroup.setVisible(false);
		
		watchButton.setScale(1f);
		
		// Restarts the pulse in its shrinking phase.
		active2 = true;
		scalingDown = true;
		scalingUp = false;
		
		slotGroup.setPosition(slotPosition.x, slotPosition.y, Align.center);
		// onShow reattaches the popup before open() is called.
		onShow();
		
		open();
	}
	
	@Override
	public void act(float dt) {
		super.act(dt);
		
		if (active2 && selectedButton != null) {
			
			if (scalingDown) {
				if (selectedButton.getScaleX() > .9f) {
					float s = selectedButton.getScaleX() - dt * .4f;
					selectedButton.setScale(s);
				} else {
					scalingDown = false;
					selectedButton.setScale(.9f);
					scalingUp = true;
				}
			}
			if (scalingUp) {
				if (selectedButton.getScaleX() < 1) {
					float s = selectedButton.getScaleX() + dt * .4f;
					selectedButton.setScale(s);
				} else {
					scalingUp = false;
					selectedButton.setScale(1);
					scalingDown = true;
				}
			}
			
		}
		
		if (ringing){
			// The timer counts down each frame; when it reaches zero the tick is stopped and
			// replayed so it restarts from the beginning, and the next gap is shortened.
			if(ringTimer>0)ringTimer-=dt;
			if(ringTimer<=0){
				AudioManager.instance.stop("sf_slotmachine_ting");
				AudioManager.instance.play("sf_slotmachine_ting");
				
				ringLevel = MathUtils.clamp(ringLevel - .05f,.15f, ringTarget);
				ringTimer = ringLevel;
			}			
		}
	}
	
	/**
	 * Every child is placed in its parent's local coordinates, so each group is first sized to its
	 * background image and then positioned.
	 */
	void buildUi(){
		
		addActor(popupGroup = new GGroup());
		
		Actor panel = UI.NewImage(LoaderGDX.GetTexture("slotmc_popup"), 0,0,Align.bottomLeft, popupGroup);
		popupGroup.setSize(panel.getWidth(), panel.getHeight());
		popupGroup.setOrigin(Align.center);	
		
		panel.setPosition(0,0);
	
		UI.NewImage(LoaderGDX.GetTexture("slotmc_banner"), popupGroup.getWidth()/2, popupGroup.getHeight(), Align.center, popupGroup);
		bannerLabel = UI.NewLabel("lbBannerSlot", true, Color.WHITE, 1.4f, popupGroup.getWidth()/2, popupGroup.getHeight()*1.07f, Align.center, popupGroup);
		
		// Centres the popup panel on this popup's own area.
		popupGroup.setPosition(getWidth()/2, getHeight()*.5f, Align.center);
		
		//slotGroup
		popupGroup.addActor(slotGroup = new GGroup());
		Actor b5 = UI.NewImage(LoaderGDX.GetTexture("slotmc_slot_1"), 0,0,Align.bottomLeft, slotGroup);	
		slotGroup.setSize(b5.getWidth(), b5.getHeight());
		b5.setPosition(0,0);
		
		Actor b3 = UI.NewImage(LoaderGDX.GetTexture("slotmc_slot_2"), slotGroup.getWidth()/2, slotGroup.getHeight()*.5f, Align.center, slotGroup);
	
		slotGroup.setPosition(popupGroup.getWidth()*.265f, popupGroup.getHeight()/2, Align.center);
		
		// The reel area is sized to 99% of the width and 96.5% of the height of the slot_2 image;
		// the reel positions and widths below are fractions of this size.
		reelGroup = new ClippedGroup(slotGroup, b3.getWidth()*.99f, b3.getHeight()*.965f);
		
		slotGroup.setOrigin(Align.center);		
		
		reelController = new SlotMachine(this);
		Vector2 iP = new Vector2(0,0);
		// Three reels with indices 0, 1 and 2 start at x = 0, 49% and 100% of the reel area, with
		// widths of 30%, one third and 32% of it.
		reelController.createReel(0, iP, 12, reelGroup, 
				reelGroup.getWidth()*.3f, reelGroup.getHeight());
		
		iP = new Vector2(reelGroup.getWidth()*.49f,0);
		reelController.createReel(1, iP, 4, reelGroup, 
				reelGroup.getWidth()/3, reelGroup.getHeight());
	
		iP = new Vector2(reelGroup.getWidth(),0);
		reelController.createReel(2, iP, 20, reelGroup, 
				reelGroup.getWidth()*.32f, reelGroup.getHeight());

		//selector arrow
		UI.NewImage(LoaderGDX.GetTexture("slotmc_arrow"), slotGroup.getWidth()/2, slotGroup.getHeight()*.5f, Align.center, slotGroup);	
		
		// Matches the position given to slotGroup above; showAskPrompt and showResult return the
		// slot here.
		slotPosition = new Vector2(popupGroup.getWidth()*.265f, popupGroup.getHeight()/2);
		stopPosition = new Vector2(popupGroup.getWidth()*.5f, 
				popupGroup.getHeight()*.45f);
		
		//paperGroup
		popupGroup.addActor(paperGroup = new GGroup());
		Actor pg = UI.NewImage(LoaderGDX.GetTexture("slotmc_paper"), paperGroup);
		paperGroup.setSize(pg.getWidth(), pg.getHeight());
		pg.setPosition(0,0);
		paperGroup.setPosition(popupGroup.getWidth()*.76f, popupGroup.getHeight()*.46f, Align.center);
		
		//choiceGroup
		paperGroup.addActor(choiceGroup = new GGroup());

		choiceGroup.setSize(paperGroup.getWidth(), paperGroup.getHeight());
		choiceGroup.setPosition(0, 0);
		
		askLabel = UI.NewLabel("",
				Color.BROWN, .8f, choiceGroup.getWidth()*.5f, choiceGroup.getHeight()*.7f, Align.center,
				choiceGroup.getWidth()*.95f,choiceGroup.getHeight()*.5f,
				choiceGroup);
		
		// On press the button is scaled back to 1 over 0.05 s; on release the rewarded-ad flow
		// starts.
		watchButton = new GGroup(); watchButton.setOrigin(Align.center);	choiceGroup.addActor(watchButton);
		Actor d5 = UI.NewButton(LoaderGDX.GetTexture("btn_green_watch"), 0,0,Align.bottomLeft, watchButton);
		d5.setSize(d5.getWidth()*.9f , d5.getHeight()*.9f);
		watchButton.setSize(d5.getWidth(), d5.getHeight());
		
		d5.setPosition(0,0);
		watchButton.setPosition(choiceGroup.getWidth()*.77f, choiceGroup.getHeight()*.15f, Align.center);
		watchLabel = UI.NewLabel("WatchVideo",
				Color.WHITE, .35f, watchButton.getWidth()*.68f, 
				watchButton.getHeight()/2+5, Align.center,
				watchButton.getWidth()*.67f,watchButton.getHeight()*.95f,watchButton);
		watchButton.setOrigin(Align.center);
		
		watchButton.addListener(new ClickEvent(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				ScaleSmooth(watchButton, 1f, 1f, .05f);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);			
				showRewardedAd();
			}
		});
		
		skipButton = new GGroup();	choiceGroup.addActor(skipButton);
		Actor d4 = UI.NewImage(LoaderGDX.GetTexture("btn_red"), skipButton);
		d4.setSize(d4.getWidth()*.9f , d4.getHeight()*.9f);
		skipButton.setSize(d4.getWidth(), d4.getHeight());
		d4.setPosition(0,0);
		
		skipLabel = UI.NewLabel("skip",
				Color.WHITE, .65f, skipButton.getWidth()*.5f, 
				skipButton.getHeight()/2+5,Align.center,
				skipButton.getWidth()*.9f,skipButton.getHeight(), skipButton);
		
		skipButton.setOrigin(Align.center);
		skipButton.setPosition(choiceGroup.getWidth()*.25f, choiceGroup.getHeight()*.15f, Align.center);
		skipButton.addListener(new ClickEvent(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				ScaleSmooth(skipButton, 1f, 1f, .05f);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Skipping closes the popup and stops GameManager's timers, the same outcome as a
				// declined ad.
				closePopup();
				GameManager.instance.stopTimers();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		freeRollButton = new GGroup(); freeRollButton.setOrigin(Align.center);	choiceGroup.addActor(freeRollButton);
		Actor d3 = UI.NewButton(LoaderGDX.GetTexture("btn_green"), 0,0,Align.bottomLeft, freeRollButton);
		d3.setSize(d3.getWidth()*.9f , d3.getHeight()*.9f);
		freeRollButton.setSize(d3.getWidth(),d3.getHeight());
		d3.setPosition(0,0);
		freeRollButton.setPosition(choiceGroup.getWidth()*.77f, choiceGroup.getHeight()*.15f, Align.center);
		
		
		freeRollLabel = UI.NewLabel("lbFreeRoll",
				Color.WHITE, .85f, freeRollButton.getWidth()*.5f, 
				freeRollButton.getHeight()/2+5,Align.center,
				freeRollButton.getWidth()*.9f,watchButton.getHeight()*.95f, freeRollButton);
		
		freeRollButton.setOrigin(Align.center);
		freeRollButton.addListener(new ClickEvent(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				ScaleSmooth(freeRollButton, 1f, 1f, .05f);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// The free roll goes straight to startSpin, with no ad step.
				startSpin();
			}
		});
		
		//claimGroup
		paperGroup.addActor(claimGroup = new GGroup());

		claimGroup.setSize(paperGroup.getWidth(), paperGroup.getHeight());
		claimGroup.setPosition(0, 0);
		
		// Laid out with choiceGroup's size, which equals claimGroup's since both are sized to
		// paperGroup.
		takeLabel = UI.NewLabel("",
				Color.BROWN, .8f, 
				choiceGroup.getWidth()*.5f, choiceGroup.getHeight()*.7f,Align.center,
				choiceGroup.getWidth()*.95f,choiceGroup.getHeight()*.5f, claimGroup);

		claimButton = new GGroup(); claimGroup.addActor(claimButton);
		Actor f2 = UI.NewImage(LoaderGDX.GetTexture("bt_gr"), claimButton);
		claimButton.setSize(f2.getWidth(), f2.getHeight());
		f2.setPosition(0,0);
		claimButton.setOrigin(Align.center);
		
		// This initial text is replaced with the "Claim" string each time showAskPrompt runs.
		claimLabel = UI.NewLabel(Language.instance.GetLang("CLAIM"),
				Color.WHITE, .7f, 
				claimButton.getWidth()/2, claimButton.getHeight()/2,Align.center, claimButton);
		claimButton.setPosition(claimGroup.getWidth()*.5f, claimGroup.getHeight()*.5f, Align.center);
		claimButton.addListener(new ClickEvent(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				ScaleSmooth(claimButton, 1f, 1f, .05f);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				claimReward();
			}
		});
		
		// The claim panel stays hidden until showResult's move back finishes.
		claimGroup.setVisible(false);
		
		// Because the origin was centred earlier, the 0.9 scale shrinks the panel around its
		// centre.
		popupGroup.setScale(.9f);
	}
	
	/**
	 * Stops the tick sound, keeps the symbols for claimReward, and over 0.5 s scales the slot back
	 * to 1 and moves it back to slotPosition. The action passed to MoveTo reveals the paper and
	 * claim panels, and returning true ends that action after its first run.
	 */
	public void showResult(SlotSymbol[] rs){

		resetState();
		
		results = rs;
		
		GAction.ScaleTo(slotGroup,1f, 1f, .5f, Easing.standard, null);
		GAction.MoveTo(slotGroup,slotPosition.x,
				slotPosition.y,Align.center,.5f,Easing.standard, new Action(){
					@Override
					public boolean act(float delta) {
						paperGroup.setVisible(true);
						claimGroup.setVisible(true);
						
						return true;
					}
				});
	}
	
	/**
	 * Stops the tick loop in act; also called from showResult when a spin ends.
	 */
	public void resetState(){
		ringing = false;
		ringTimer = 0;
	}
	
	@Override
	public void onShow(){
		reattach();
	}
}
