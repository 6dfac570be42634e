/*
 * Holds the gameplay HUD's counters and animation flags and advances them each frame, writing
 * every visible change into the GameplayHud screen that bindScreen attaches. update is the
 * per-frame entry point: it pulses the countdown label while time is low, runs the two-stage coin
 * count, spawns fireworks, and, while playing, calls tick. tick advances the countdown, the
 * cutscene bar scaling, the typed bonus text, the health bar completion and the warning blink.
 * Opening the bars (direction 1) picks a stage bonus event and types it out, and when no event is
 * picked the bars close again at once. withState must be called before anything reads gameState,
 * and bindScreen before screen-using methods, because most methods use screen without a null
 * check.
 */
package app.hud;

import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Timer;

import tutorial.TutorialManager;

import java.util.ArrayList;

import app.text2.LocalizedText;
import app.audio.AudioManager;
import app.prefs.GameProgress;
import app.prefs.LevelRepository;
import effects.GameManager;
import game.BattleScene;
import game.GameplayScreen;
import screens.GameOverlay;
import screens.GameplayHud;

/**
 * Maintains the mutable backing state for the gameplay HUD and its animated overlays.
 * <p>
 * It owns timers, health/coin counters and transition flags and forwards all visual
 * changes to the {@link screens.GameplayHud} instance.
 */
public class HudPanel
{
    /**
     * Current heart count; addHearts treats zero or below as dead.
     */
    private int hearts = 0;
    boolean healthAnimating = false;
    /**
     * Fraction current/max from the last setHealth call; tick compares the bar's value with it to
     * detect when the bar has reached its target.
     */
    float healthRatio = 0;
    boolean showingBonus = false;
    /**
     * Seconds left before the next bonus character is typed; it is set back to 0.01 after each
     * character.
     */
    float bonusTimer = 0;
    boolean coinAnimating = false;
    /**
     * At first the earned amount; once the "+" count-up ends, the collected coins are added so it
     * becomes the final total.
     */
    float coinTarget = 0;
    /**
     * The "+" value on screen: it counts up to the earned amount, then back down to 0 while coins
     * count up.
     */
    float coinDisplay = 0;
    /**
     * Delay before the cutscene bars start moving; startScaling sets 2 seconds only when opening.
     */
    private float scaleTimer = 0;
    /**
     * Collects frame time so the countdown steps once per whole second.
     */
    private float secondAccumulator;
    /**
     * Saved money from GameProgress, shown in moneyLabel by refresh.
     */
    private int coinBank;
    /**
     * Coins collected in this run, shown in timeLabel.
     */
    private int coins;
    /**
     * Sign of the bar scale change: +1 opens, -1 closes. Multiplied by dt*10, so at dt 0.016 the
     * bars change by 0.16 per frame.
     */
    int scaleSpeed;
    private boolean fireworks = false;
    private float fireworkTimer = 0.5f;
    /**
     * Countdown in seconds, restored to 300 by resetTime and resetTimer.
     */
    private Integer timeLeft = 300;
    private boolean warningActive;
    private float warningTimer = 0;
    private boolean timeExpired;
    boolean shown = false;
    boolean timerRunning = false;
    private GameplayScreen gameState;
    private GameplayHud screen;
    GGroup bonusGroup = new GGroup();
    boolean interactive = false;
    /**
     * timeLow turns on the label pulse in update; shrinking and growing alternate so that only one
     * half of the pulse runs at a time.
     */
    boolean timeLow;
    boolean shrinking;
    boolean growing;
    boolean animating;
    /**
     * Target bar scale: 1 opens the cutscene bars and 0 closes them.
     */
    int direction;
    /**
     * Loaded once at construction; checkBonusEvents takes the first entry whose matches accepts
     * the stage name.
     */
    ArrayList<LocalizedText> bonusEvents = new ArrayList<>();
    /**
     * Event whose characters tick types into subtitleLabel; while it is null, tick closes the bars
     * instead of typing.
     */
    LocalizedText currentEvent;

    boolean countingCoins; // Whether we're in counting mode
    int countPhase;  // 0 = counting, 1 = showing total
    /**
     * Pause in seconds before each counting phase starts; it is set to 1 second on entering each
     * phase.
     */
    float phaseDelay;
    /**
     * Limits the coincount panel animation to one call every 0.1 seconds.
     */
    float soundTimer;
    /**
     * Alternate so that the warning background runs only one fade at a time, out and then in.
     */
    private boolean fadingOut;
    private boolean fadingIn;

    /**
     * Creates a new HUD panel and loads the registered bonus events.
     *
     * @param gameManager currently unused
     */
    /** The HUD model of the running game; the gameplay HUD screen binds to it once built. */
    public static HudPanel instance;

    /**
     * Registers this object as the shared instance. screen and gameState stay null until
     * bindScreen and withState are called.
     */
    public HudPanel(GameManager gameManager) {
        instance = this;
        bonusEvents = LevelRepository.instance.getBonusEvents();
    }

    /**
     * The order matters: countdown first, then bar scaling, bonus typing, health completion and
     * the warning blink. A bar close that finishes this frame can then set the scene transitioning
     * in the same frame.
     */
    private void tick(float dt, BattleScene battleScene) {
        if (isTimerRunning()) {
            updateTimer(battleScene, dt);
        }

        if (animating) {
            // The bars wait until scaleTimer runs out, which is 2 seconds when opening.
            if (scaleTimer > 0) {
                scaleTimer -= dt;
            } else {
                // Any running warning stops as soon as the bars begin to move.
                if (warningActive) {
                    setWarning(false);
                }
                int targetScale = direction;
                // Only the top bar is checked; the bottom bar moves by the same delta, so it ends
                // at the same scale.
                boolean scaling = (targetScale == 1 && screen.cutsceneTop.getScaleY() < targetScale)
                    || (targetScale == 0 && screen.cutsceneTop.getScaleY() > targetScale);
                if (scaling) {
                    float delta = scaleSpeed * (dt * 10f);
                    screen.cutsceneTop.setScaleY(screen.cutsceneTop.getScaleY() + delta);
                    screen.cutsceneBottom.setScaleY(screen.cutsceneBottom.getScaleY() + delta);
                } else {
                    // Once fully open, a bonus event is chosen and typing starts on the following
                    // frames.
                    if (direction == 1) {
                        checkBonusEvents();
                        bonusGroup.setVisible(true);
                        showingBonus = true;
                    }

                    if (targetScale == 0) {
                        // A completed close in battle phase 1 hands control to the scene's
                        // transition.
                        if (battleScene.getPhase() == 1) {
                            battleScene.setTransitioning(true);
                        }
                    }

                    if (direction == 0) {
                        screen.cutsceneGroup.setVisible(false);
                    }
                    // Snaps both bars to exactly 0 or 1, removing the last frame's overshoot; for
                    // example, 0.96 plus 0.16 gives 1.12, which becomes 1.
                    screen.cutsceneTop.setScaleY(direction);
                    screen.cutsceneBottom.setScaleY(direction);
                    animating = false;
                }
            }
        }

        if (showingBonus) {
            if (bonusTimer > 0) {
                bonusTimer -= dt;
            } else {
                if (currentEvent != null) {
                    // One character is added every 0.01 seconds, so a 50-character text takes
                    // about half a second.
                    screen.subtitleLabel.setText(screen.subtitleLabel.getText() + currentEvent.nextChar());
                    bonusTimer = 0.01f;
                } else {
                    showingBonus = false;
                    startScaling(true, 0);
                }
            }
        }

        // Fires only when the bar value exactly equals the requested ratio; a full bar also shows
        // the panel and the bonus group and starts the scene's transition.
        if (healthAnimating && screen.healthBar.getValue() == healthRatio) {
            if (healthRatio == 1) {
                battleScene.setTransitioning(true);
                setPanelVisible(true);
                getBonusGroup().setVisible(true);
            }
            healthAnimating = false;
        }


        if (warningActive) {
            // Alpha 1 starts a 0.1-second fade-out, and alpha 0 starts a fade-in; swapping the
            // flags makes each edge trigger only once.
            if (fadingOut && screen.warningBg.getColor().a >= 1) {
                GAction.FadeOut(screen.warningBg, 0.1f, null);
                fadingOut = false;
                fadingIn = true;
            }

            if (fadingIn && screen.warningBg.getColor().a <= 0) {
                GAction.FadeIn(screen.warningBg, 0.1f);
                fadingIn = false;
                fadingOut = true;
            }
        }
    }

    /**
     * The countdown decrements only when a scene exists, no menu is open and the game is not won.
     * Holding at 1 and then reaching 0 shows EndTime, and the next whole second at 0 suspends the
     * scene and sets timeExpired.
     */
    private void updateTimer(BattleScene battleScene, float dt) {
        // TIMER LOGIC
        secondAccumulator += dt;
        if (secondAccumulator >= 1f) {
            if (timeLeft > 0) {
                if (battleScene != null && !gameState.isInMenu() && !gameState.isWon()) {
                    timeLeft = timeLeft - 1;
                }

                // The first second in the range 1 to 30 shows the TimeUp notice, plays the warning
                // sound and starts the pulse; timeLow keeps this from repeating.
                if (timeLeft <= 30 && timeLeft > 0) {

                    // 30 SECONDS OR LESS LEFT, START BLINKING
                    if (timeLeft > 0 || timeLeft <= 30) {
                        if (!timeLow) {
                            GameOverlay.instance.showNotification(Language.instance.GetLang("TimeUp"), Color.WHITE);
                            AudioManager.instance.play("sfx_Warning");

                            timeLow = true;
                            shrinking = true;// Trigger the shrink sequence
                            growing = false;
                        }
                    }
                } else {

                    // Timer is above the warning threshold or has run out
                    if (timeLeft <= 0) {
                        GameOverlay.instance.showNotification(Language.instance.GetLang("EndTime"), Color.RED);
                    }

                    timeLow = false;

                    // Reset all flags so we don't carry over states
                    shrinking = true;
                    growing = false;

                    // Ensure visuals are reset if they was left in a weird state
                    if (!screen.scoreLabel.getColor().equals(Color.WHITE)) screen.scoreLabel.setColor(Color.WHITE);
                }
            } else {
                if (battleScene != null) {
                    battleScene.setSuspended(true);
                }
                timeExpired = true;
            }
            // Three-digit padding, so 7 shows as "007".
            screen.scoreLabel.setText(String.format("%03d", timeLeft));
            // The accumulator is set to zero rather than reduced by one, so any fraction past the
            // second is dropped.
            secondAccumulator = 0;
        }
    }
    

    public void setTimerRunning(boolean b) {
        timerRunning = b;
    }

    /**
     * Turning fireworks on also hides the HUD and shows the overlay; turning them off only stops
     * new bursts.
     */
    public void setFireworks(boolean val) {
        fireworks = val;
        if (val) {
            screen.setHudVisible(false, false, interactive);
            setControlsVisible(val);
        }
    }

    public void setShown(boolean b) { shown = b; }

    /**
     * Ignored while a scaling is running, so a transition in progress cannot be restarted or
     * reversed.
     */
    public void startScaling(boolean active, int dir) {
        if(animating) return;
        if (dir == 1) {
            scaleSpeed = 1;
        } else {
            scaleSpeed = -1;
        }
        direction = dir;
        // Only opening sets a delay; closing keeps the current scaleTimer, which is already 0
        // after an opening has run.
        if (direction == 1) {
            scaleTimer = 2;
        }
        animating = active;
        screen.cutsceneGroup.setVisible(true);
    }

    /**
     * Turning the warning on loops the warning sound, makes the background opaque and starts with
     * a fade-out. It also hides the panel and the bonus group. Both paths reset warningTimer
     * before storing the flag.
     */
    public void setWarning(boolean active) {
        if (active) {
            AudioManager.instance.setLooping("sfx_Warning", true);
            AudioManager.instance.play("sfx_Warning");
            screen.warningBg.setColor(1, 1, 1, 1);
            screen.warningGroup.setVisible(true);
            fadingIn = false;
            fadingOut = true;
            setPanelVisible(false);
            getBonusGroup().setVisible(false);
        } else {
            AudioManager.instance.stop("sfx_Warning");
            screen.warningGroup.setVisible(false);
        }
        warningTimer = 0;
        warningActive = active;
    }

    /**
     * Associates the supplied gameplay state with this HUD panel.
     *
     * @param state level controller responsible for the active round
     * @return self for chaining
     */
    public HudPanel withState(GameplayScreen state) {
        gameState = state;
        return this;
    }

    /** Displays a "+" indicator with the supplied value, hidden when it is not positive. */
    public void showGain(int i) {
        // The text is set even when the value is not positive; only the group's visibility depends
        // on the sign.
        screen.lifeLabel.setText("+" + i);
        screen.lifeGroup.setVisible(true);
        if (i <= 0) {
            screen.lifeGroup.setVisible(false);
        }
    }

    /**
     * Toggles the visibility of the screen's overlay.
     *
     * @param b {@code true} to reveal it, {@code false} to hide it
     */
    public void setControlsVisible(boolean b) {
        screen.setOverlayVisible(b);
    }

    /** Asks the screen to show its coin popup. */
    public void refreshLayout() {
        screen.showCoinPopup();
    }

    /** Stops the bonus text and shows the next button after a short delay. */
    public void scheduleReveal() {
        showingBonus = false;
        bonusTimer = 0;
        // The libGDX Timer runs the task once, half a second later, and shows the next button at
        // normal scale.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                screen.nextButton.setScale(1);
                screen.nextButton.setVisible(true);
            }
        }, 0.5f);
    }

    /**
     * Runs only when a screen is bound, the screen reports busy and both timeLabel and plusLabel
     * exist. The pulse, coin counting and fireworks run even when playing is false.
     */
    public void update(float dt, boolean playing, BattleScene battleScene) {
        if (screen == null) return;
        if (screen != null && !screen.isBusy()) return;
        if (screen.timeLabel == null || screen.plusLabel == null) return;

        // The pulse shrinks the score group from 1 to 0.9 in red, then grows it back in white, at
        // 0.5 per second, so each half takes about 0.2 seconds.
        if (timeLow) {
            if (shrinking) {
                if (!screen.scoreLabel.getColor().equals(Color.RED)) {
                    screen.scoreLabel.setColor(Color.RED);
                }
                if (screen.scoreGroup.getScaleX() > 0.9f) {
                    screen.scoreGroup.setScale(screen.scoreGroup.getScaleX() - (dt * 0.5f));
                } else {
                    shrinking = false;
                    screen.scoreGroup.setScale(0.9f);
                    growing = true;
                }
            }

            if (growing) {
                if (!screen.scoreLabel.getColor().equals(Color.WHITE)) {
                    screen.scoreLabel.setColor(Color.WHITE);
                }
                if (screen.scoreGroup.getScaleX() < 1f) {
                    screen.scoreGroup.setScale(screen.scoreGroup.getScaleX() + (dt * 0.5f));
                } else {
                    growing = false;
                    screen.scoreGroup.setScale(1f);
                    shrinking = true;
                }
            }
        }

        // AUTO ANIMATE -> Count the "+" value up to the target.
        if (coinAnimating) {
            if (coinDisplay < coinTarget) {
                // Each step is coinTarget/2 per second, so the count-up takes about two seconds
                // whatever the amount; a target of 100 rises by 50 per second.
                coinDisplay += (coinTarget / 2) * dt;
                screen.plusLabel.setText("+" + (int) coinDisplay);
                if (soundTimer <= 0) {
                    GameManager.instance.setPanelAnimated(true, "coincount");
                    soundTimer = 0.1f;
                } else {
                    soundTimer -= dt;
                }
            } else {
                // Now start the full counting animation
                screen.plusLabel.setText("+" + (int) coinTarget);
                // Earned plus already collected becomes the final total; for example, 100 earned
                // with 40 collected gives 140.
                coinTarget += coins;
                coinAnimating = false;

                countPhase = 0;
                soundTimer = 0;
                phaseDelay = 1.0f;
                countingCoins = true;
                GameManager.instance.setPanelAnimated(false, "coincount");
            }
        }

        if (countingCoins) {
            if (countPhase == 0) {
                // Phase 0: move the plus value into the coin total
                if (phaseDelay > 0) {
                    phaseDelay -= dt;
                } else {
                    if (soundTimer <= 0) {
                        GameManager.instance.setPanelAnimated(true, "coincount");
                        soundTimer = 0.1f;
                    } else {
                        soundTimer -= dt;
                    }

                    // "+" falls and coins rise by the same rate. Rounding up with ceil gives coins
                    // at least 1 per frame; with a target of 140 and dt 0.016, the step of 1.12
                    // adds 2.
                    coinDisplay -= (coinTarget / 2) * dt;
                    coins += Math.ceil((coinTarget / 2) * dt);



                    if (coinDisplay <= 0) {
                        coinDisplay = 0;
                    }


                    // Clamps any overshoot from rounding up and stores the exact total as the
                    // score.
                    if (coins >= coinTarget) {// Finished animating coins.
                        coins = (int) coinTarget;
                        gameState.setScore((int) coinTarget);
                    }
                    screen.timeLabel.setText("" + GDX.coolNumberFormat((int)coins));
                    screen.plusLabel.setText("+" + (int) coinDisplay);




                    // Phase 1 starts only when both the transfer into coins and the "+" drain are
                    // done.
                    if (coins >= coinTarget && coinDisplay <= 0) {
                        countPhase = 1;
                        phaseDelay = 1.0f;
                    }
                }
            }
            if (countPhase == 1) {
                // Phase 1: Counter hits 0, Total sits for 1 second
                // In this phase, we explicitly clear the "+" and set the Total
                if (phaseDelay > 0) {
                    phaseDelay -= dt;
                } else {
                    // Now hide the + and show the Total as the main score
                    screen.plusLabel.setText("");
                    screen.timeLabel.setText(""+GDX.coolNumberFormat((int)coinTarget));
                   // Counting ends only once the player is on target; until then the total is
                   // rewritten each frame.
                   if(battleScene.isPlayerOnTarget()){
                       countingCoins = false;
                       battleScene.stopCamera();
                   }
                }
            }
        }

        if (fireworks) {
            if (fireworkTimer > 0) {
                fireworkTimer -= dt;
            } else {
                // Bursts appear every 0.5 seconds at random points between 10% and 95% of the
                // screen's width and height.
                float x = GDX.RandomFloat(screen.getWidth() * 0.1f, screen.getWidth() * 0.95f);
                float y = GDX.RandomFloat(screen.getHeight() * 0.1f, screen.getHeight() * 0.95f);
                playAnimation("Fireworks2", new Vector2(x, y));
                AudioManager.instance.play("sf_magic_star");
                fireworkTimer = 0.5f;
            }
        }

        if (playing) {
            tick(dt, battleScene);
        }
    }

    public void setPanelVisible(boolean b) { screen.setHudVisible(b, false, interactive); }
    public void setPanelVisibleFull(boolean b, boolean flag) { screen.setHudVisible(b, flag, interactive); }
    /** Clears awarded coins and refreshes the HUD text. */
    public void resetCoins() {
        coins = 0;
        screen.timeLabel.setText("" + GDX.coolNumberFormat((int)coins));
    }
    /**
     * Stops fireworks, restores the 300-second countdown, empties the health bar, rewinds and
     * drops the bonus event, hides "+", then resets the screen and the coins.
     */
    public void reset() {
        setFireworks(false);
        resetTimer();
        screen.healthBar.setValue(0);
        if (currentEvent != null) {
            currentEvent.reset();
        }
        currentEvent = null;
        screen.plusLabel.setVisible(false);
        screen.reset();
        resetCoins();
    }
    public void resetTime() { timeLeft = 300; }

    public void setHudEnabled(boolean b) { screen.setHealthVisible(b); }
    /**
     * The shown and timer flags and the saved money are updated before the screen checks, so they
     * change even when no screen is bound.
     */
    public void refresh(boolean b) {
        shown = b;
        loadSavedCoins();
        setTimerRunning(b);
        if (screen == null) return;
        if (screen != null && screen.moneyLabel == null) return;
        screen.moneyLabel.setText("" + GDX.coolNumberFormat((int)coinBank));
        screen.timeValueLabel.setText("" + gameState.getMaxLevel());
        screen.setWarning(b);
        updateCounter();

    }

    public void addCoins(int i) {
        coins += i;
        screen.timeLabel.setText("" + GDX.coolNumberFormat((int)coins));
    }
    // Changes the heart count, plays the loss feedback when hearts are removed and
    // returns true once no hearts are left.
    public boolean addHearts(int i, boolean animate, boolean bolt) {
        hearts += i;
        boolean dead = true;
        if (i < 0) {
           gameState.playSound(true,"MinusHeart");
            GameplayHud.instance.showScoreDelta(i);
        }
        screen.setHeartsFill(hearts, animate, bolt);
        // Zero counts as dead, so 1 heart plus -1 returns true.
        if (hearts > 0) {
            dead = false;
        }
        return dead;
    }

    /**
     * With no event or an exhausted one, the bars close unless they are already moving. Otherwise
     * showingBonus resumes typing into the cleared subtitle.
     */
    public void finishBonus(){
        screen.nextButton.setVisible(false);
        boolean flag = true;
        if(currentEvent != null) flag = currentEvent.isExhausted();
        screen.subtitleLabel.setText("");
        if(flag){
            if(!animating){
                showingBonus = false;
                startScaling(true, 0);
            }}else{
            showingBonus = true;
        }
    }

    public void updateCounter() {

        // The count is computed before the screen check; counts above 999 show as "999+".
        int numItems = gameState.computeTotalCoins();
        String amount = String.valueOf(numItems);
        if (numItems > 999) amount = "999+";
        if(screen == null) return;
        if(screen != null && screen.boxCountLabel == null) return;
        screen.boxCountLabel.setText("" + amount);
        UI.SetText(screen.boxCountLabel, screen.boxCountLabel.getText().toString(), 0.4f, true);

    }

    public void setInteractive(boolean b) {
        interactive = b;
        // The jump control is updated only while the panel is shown; otherwise only the flag
        // changes.
        if (isShown()) screen.setJumpVisible(interactive);
    }


    public void loadSavedCoins() {
        coinBank = GameProgress.instance.getMoney();
    }
    public void checkBonusEvents() { // Find the current stage name and pick the matching bonus event.
        String name = gameState.getWorld().getStageName();
        // The first match wins and is rewound to replay. If nothing matches, the previous
        // currentEvent stays.
        for (int i= 0; i < bonusEvents.size();i++) {
            if(bonusEvents.get(i).matches(name)){
                currentEvent = bonusEvents.get(i);
                if(currentEvent != null){
                    currentEvent.reset();
                }
                break;
            }
        }
    }
    public GGroup getBonusGroup() {
        return screen.getRoot();
    }
    public int getHearts() {
        return hearts;
    }
    public Integer getTimeLeft() { return timeLeft; }

    public void playAnimation(String effectName, Vector2 pos) {
        // Effects are attached under the screen's pauseOverlay.
        GameManager.instance.spawnParticle(effectName, pos, false, false, 1, true, screen.pauseOverlay).start();
    }


    public boolean isTimerRunning() { return timerRunning; }
    public boolean isShown() {
        return shown;
    }

    public void resetTimer() {
        updateCounter();
        timeLeft = 300;
    }

    /**
     * Must follow withState, because the heart layout reads gameState's lives: exactly 3 lives use
     * a scale of 0.9, and any other count uses 0.65.
     */
    public void bindScreen() {
        this.screen = GameplayHud.instance;
        if(screen != null)
        screen.buildHearts(gameState.getLives(), gameState.getLives() == 3 ? 0.9f : 0.65f);
    }

    public void setScreenListener(TutorialManager tutorialManager) {
        screen.layout(tutorialManager);
    }

    public void setHearts(int hearts, boolean animating, boolean bolt) {
        this.hearts = hearts;
        screen.setHeartsFill(hearts, animating, bolt);
    }

    /**
     * The target is stored and the display cleared on every call; the phase reset, looping sound
     * and "+" label happen only when b is true.
     */
    public void startCoinCount(boolean b, float i) {
        coinTarget = i;
        coinDisplay = 0;
        coinAnimating = b;
        if (b) {
            countPhase = 0;
            soundTimer = 0;
            AudioManager.instance.setLooping("coincount", true);
            AudioManager.instance.play("coincount");
            screen.plusLabel.setVisible(true);
        }
    }

    // The names the game manager and the gameplay scenes call these members by.
    public void restart() { scheduleReveal(); }
    public void setExitMode(boolean b) { setFireworks(b); }
    public void onMenuOpened() { setTimerRunning(false); }
    public void clear() { finishBonus(); }
    public void refresh() { refresh(true); }
    public void spawn(int amount) { addCoins(amount); }
    public int getCollected() { return coins; }
    public boolean consumeLife(int i, boolean animate, boolean bolt) { return addHearts(i, animate, bolt); }
    public void setBossState(boolean active, int dir) { startScaling(active, dir); }
    public void setLightPosition(float current, float max) { setHealth(current, max); }

    public void setHealth(float current, float max) {

        // For example, 3 of 4 gives 0.75; only a full ratio of 1 plays the HealthBar sound.
        healthRatio = current / max;

        if (healthRatio == 1) {
            gameState.playSound(true, "HealthBar");
        }

        screen.healthBar.setValue(healthRatio);
        healthAnimating = true;
    }
}
