/*
 * Runs one level of a side-scrolling game on top of a Box2D World, a box2dLight RayHandler and an
 * Ashley PooledEngine, and keeps every level actor in a list plus a label-keyed map. updateState
 * is driven per frame by stepFrame and moves through a small state machine. RESET waits for the
 * actors to be gone and then loads the tmx map. LOADING waits for assets and the HUD, INIT and
 * SETTING wait out short timers, and START runs the engine, animations, actors and the boss/exit
 * cutscene. enterStage picks either a reload of the same stage, which goes through RELOAD, or a
 * new stage, where disposeStage and cleanup go back to RESET. Many one-line methods only forward
 * to the GameScene returned by getCamera or to the GameplayScreen.
 */
package game;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.MyTmx.MyTmxLoader;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.ads.GameApp;
import app.audio.AudioClip;
import app.audio.AudioManager;
import app.hazard.Character;
import app.hud.Explosion;
import app.hud.GameController;
import app.hud.StageMapLoader;
import app.hud.StageMapRenderer;
import app.level.CollisionHandler;
import app.level.LevelLoader;
import app.player.PlayerActor;
import app.prefs.GameProgress;
import app.spawn.SpawnInfo;
import game.actor.Flag;
import game.actor.Gate;
import game.actor.GroundPlatform;
import game.actor.PrincessActor;
import game.actor.TriggerActor;
import game.core.ContactSystem;
import game.core.PhysicsActor;
import game.parallax.ParallaxAttachment;
import game.parallax.ParallaxManager;
import actor.Actor2;
import enemy2.WalkingEnemy;
import physics2.PhysicsLink;
import screens.GameOverlay;
import screens.GameplayHud;
import screens.PauseMenu;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.ashley.core.PooledEngine;

import com.badlogic.gdx.maps.tiled.TiledMap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.HashMap;

public class BattleScene {
    private boolean inIntro;
    private GGroup backgroundGroup, foregroundGroup, effectGroup, uiGroup, objectGroup;
    /**
     * Next number for addActor2's "C" labels; the RESET branch sets it back to 0 once every actor
     * is gone, so labels restart at C0 for each loaded map.
     */
    private int nextIndex = 0;
    private float cameraOffset;
    GameScene game;
    /**
     * Ordered respawn positions; spawnIndex picks one of them, and getCurrentSpawnPoint clamps
     * that index to the last entry.
     */
    ArrayList<Vector2> spawnPoints;
    /**
     * Platforms that the boss ending hides one at a time; beginExit returns false while this list
     * holds any entry, and cleanup and resetStage empty it.
     */
    Array<GroundPlatform> impacts;
    /**
     * Entity engine with a ContactSystem; START updates it every frame, and cleanup empties it and
     * adds back only the player's listener entity.
     */
    private PooledEngine behaviors;
    /**
     * actorList and namedActors are kept in step by registerActor and removeActor: each listed
     * actor is also stored under its label.
     */
    ArrayList<PhysicsActor> actorList;
    HashMap<String, PhysicsActor> namedActors;

    /**
     * Target of the exit walk in phase 4; beginExit chooses phase 6 instead when this is null.
     */
    Vector2 spawnPoint = new Vector2(0, 0);
    Vector2 anchorPoint = new Vector2(0, 0);
    GameplayScreen stageManager;

    private TiledMap tilemap;
    StageMapRenderer tilemapRenderer;
    ArrayList<PhysicsLink> effects;
    /**
     * Shared countdown used by INIT, SETTING and RELOAD; each of these sets or reads it and takes
     * delta off it.
     */
    private float waitTimer;
    private PlayerActor player;
    private Flag cameraHandler;
    /**
     * Trigger actors at the front and back of the boss area; the cutscene opens their gates with
     * setGate and checks them for null before use.
     */
    TriggerActor frontActor;
    TriggerActor backActor;
    /**
     * X of the front trigger, taken by advanceStage when a cutscene starts from phase -1; phase 0
     * walks the camera and player relative to it.
     */
    float lastX;
    boolean loadRequested;
    /**
     * Starts in SPAUSE, which updateState ignores, so nothing happens until a stage is entered.
     */
    private GameState state = GameState.SPAUSE;
    HashMap<String, ParallaxAttachment> bubbles;
    /**
     * Set while a cutscene or the boss ending owns the player; handleKeyInput drops all keys while
     * it is true.
     */
    boolean busy = false;

    Array<Actor2> actors = new Array<>();
    boolean cleanupPending = false;
    String stageName = "";
    boolean blocked = false;
    boolean suspended = false;
    boolean bossActive = false;
    /**
     * Seconds until the next platform is hidden in the boss ending, and the index of that platform
     * in impacts.
     */
    float impactTimer = 0;
    int impactIndex = 0;
    GameController pendingAttack;
    private Character target;
    boolean transitioning = false;
    PrincessActor dialog;
    private boolean stageCleared = false;
    int equipmentType = 0;

    public BattleScene(GameScene game, GameplayScreen stageManager) {
        this.game = game;
        this.stageManager = stageManager;

        namedActors = new HashMap<>();
        actorList = new ArrayList<PhysicsActor>();
        // All collections are created here so that the per-frame code can read them without null
        // checks, except bubbles and effects, which are created lazily.
        pendingActors = new ArrayList<>();
        particles = new Array<>();
        impacts = new Array<>();
        spawnPoints = new ArrayList<>();
        behaviors = new PooledEngine();
        // Contact callbacks are handled by this system once the engine is updated in the START
        // branch.
        behaviors.addSystem(new ContactSystem());

        // Gravity points down at 10 units/s²; the second argument lets resting bodies sleep.
        world = new World(new Vector2(0, -10), true);
        contactManager = new com.badlogic.gdx.physics.box2d.Box2DDebugRenderer();
        physicsListener = new CollisionHandler(game);
        world.setContactListener(physicsListener);
        physicsHelper = new LevelLoader(this);

        // Desktop uses the loader's default resolver, while other platforms use an absolute-path
        // resolver; loadStage makes the same choice again from the asset path.
        if (GDX.isDesktop()) {
            mapLoader = new StageMapLoader();
        } else {
            mapLoader = new StageMapLoader(new com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver());
        }

        loaderParams = new MyTmxLoader.Parameters();
        // Nearest filtering keeps pixel-art tiles sharp, with mipmaps generated for the map
        // textures.
        loaderParams.textureMagFilter = loaderParams.textureMinFilter = com.badlogic.gdx.graphics.Texture.TextureFilter.Nearest;
        loaderParams.generateMipMaps = true;
        // The light system is tied to this world; rebuildLights swaps it for a new one, and
        // resetStage disposes the old one.
        lightSystem = new box2dLight.RayHandler(world);
        lightSystem.setAmbientLight(0.2f);
    }

    private void loadStage() {
        // With no stage name nothing is loaded and the state machine parks in SPAUSE.
        if (stageName.equals("") || stageName == null) {
            state = GameState.SPAUSE;
            return;
        }

        // The folder number is the level index plus one; for index 0, stage "1-1" and no tutorial
        // name, the path becomes "pack_tilemap_1/tilemap_tmx_1/1-1.tmx".
        int idx = stageManager.getLevelIndex() + 1;
        String basePath = "pack_tilemap_" + idx + "/tilemap_tmx_" + idx + "/";
        String scenePath = basePath + stageName + stageManager.getTutorialName() + ".tmx";
        String extractDir = stageManager.getAssetPath();

        // An empty asset path means the map is read through the default resolver; any other value
        // means an absolute path is used.
        mapLoader = extractDir.equals("")
                ? new StageMapLoader()
                : new StageMapLoader(new com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver());

        tilemap = mapLoader.load(scenePath, extractDir, loaderParams);
        // The renderer draws with the front stage's batch and follows the scene camera; only the
        // two named object layers are registered for actors.
        tilemapRenderer = new StageMapRenderer(tilemap, 0.01f, getCamera().getFrontStage().getBatch());
        tilemapRenderer.attachCamera(getPlayerBody());
        tilemapRenderer.setView(getPlayerBody());
        tilemapRenderer.addObjectLayer("GameObject");
        tilemapRenderer.addObjectLayer("BehindObject");

        // Builds the bodies and actors for the freshly loaded map; it needs tilemap and
        // tilemapRenderer in place, so it must run last.
        physicsHelper.loadMap();
    }

    private void beginStage() {
        // Builds the parallax layers, applies the translated skin, puts the player on the current
        // spawn point, and then applies any pending item through finishAttack.
        getCameraView().buildLayers(getCamera());
        syncTitle();
        player.respawn(getCurrentSpawnPoint());
        finishAttack();
    }

    private AudioClip findSound(String name) {
        return stageManager.findSound(name);
    }

    private void hideForeground() {
        getTilemapRenderer().setLayerAlpha("ForegroundHiden", 1.0f);
    }

    private void updateBubbles() {
        // Each stored attachment is updated once per START frame; a null or empty map skips the
        // loop.
        if (bubbles == null || bubbles.size() <= 0) return;

        for (ParallaxAttachment b : bubbles.values()) {
            b.update();
        }
    }

    /**
     * Per-frame cutscene driver, called from START. While bossActive it hides the impact platforms
     * and then starts the exit. While transitioning it runs the step selected by phase. Phase 0
     * walks in, 1 runs the target's intro, 2 starts the fight, 3 releases control, 4 walks to the
     * exit, 6 pans to the back gate and 7 ends. Phase 5 has no branch, so the method does nothing
     * more once the exit finishes.
     */
    private void updateBossBattle(float delta) {

        //Xử lý cho màn chơi BOSS
        if (bossActive) {
            // While the ending runs the player is held still: velocity is zeroed and both move
            // flags are cleared every frame.
            AudioManager.instance.stop("BossBattle");

            player.getPhysicsBody().setLinearVelocity(0, 0);
            player.setMoveRight(false);
            player.setMoveLeft(false);

            if (target != null && target.getPhysicsBody() != null)
                target.snapToBody();

            // One platform is hidden every 0.15 s. Because impactTimer starts at 0, the first one
            // goes at once; four platforms are hidden about 0, 0.15, 0.30 and 0.45 s in, and the
            // next frame ends the sequence.
            if (impactIndex < impacts.size) {
                if (impactTimer > 0)
                    impactTimer -= delta;
                else {
                    AudioManager.instance.stop("Impact");
                    AudioManager.instance.play("Impact");
                    impactTimer = 0.15f;
                    impacts.get(impactIndex).hide();

                    impactIndex++;
                }
            } else {

                // Only a WalkingEnemy target has its actions stopped; other Character types are
                // left as they are.
                if (target != null && target.getPhysicsBody() != null) {
                    if (target instanceof WalkingEnemy) {
                        ((WalkingEnemy) target).stopActions();
                    }
                }

                // setTransitioning(true) moves phase on, and setExitRequested(true) then sets
                // phase to 4, so the ending always continues at the exit walk.
                bossActive = false;
                setTransitioning(true);
                busy = false;
                setExitRequested(true);
            }
        }

        if (transitioning) {

            if (target != null && target.getPhysicsBody() != null)
                target.snapToBody();

            // Walk the player past the front trigger while the camera catches up
            if (phase == 0) {
                // Phase 0: input is blocked and the jump hold is released before the walk starts.
                busy = true;
                getPlayer().setJumpHold(false, 0f);

                // While the camera's left edge is short of lastX, the camera moves right at 5
                // units/s and the player walks. With lastX 20, the player stops at x 22.4 and the
                // camera keeps moving until its left edge reaches 20.
                if (getCamera().getCameraLeft() < lastX) {
                    getPlayerBody().position.x += 5f * delta;
                    getPlayerBody().position.y -= 5f * delta;
                    // Both bounds passed to MathUtils.d are half the view height, so the camera Y ends
                    // up fixed at that value during the walk.
                    getPlayerBody().position.y = MathUtils.clamp(getPlayerBody().position.y, getViewHeight() / 2f, getViewHeight() / 2f);

                    if (player.getPhysicsBody().getPosition().x >= lastX + 2.4f) {
                        player.setMoveRightInput(false);
                        player.getPhysicsBody().setLinearVelocity(0f, player.getPhysicsBody().getLinearVelocity().y);
                    } else {
                        // An airborne, moving player gets gravity scale 4 so that it lands quickly
                        // during the walk.
                        if (!player.isGrounded() && player.getPhysicsBody().getLinearVelocity().y != 0 && player.getPhysicsBody().getGravityScale() != 4)
                            player.getPhysicsBody().setGravityScale(4);

                        player.setMoveRightInput(true);
                    }
                } else {
                    // Once the camera has caught up, the lerp target is pinned to the current
                    // camera position.
                    lerpTarget.set(getPlayerPosition(), 0f);

                    // The player keeps walking right until lastX + 2.4 and switches to its swim
                    // animation when in water.
                    if (player.getPhysicsBody().getPosition().x < lastX + 2.4f) {

                        if (player.isInWater()) {
                            if (player.getAnimator() != null)
                                player.getAnimator().setAnim("" + player.getNameAnim() + "_Swim", true);
                        }

                        player.setMoveRight(true);
                    } else {
                        // On arrival the Y is saved and camera following is turned off. The front
                        // gate then opens, or, with no front trigger, setTransitioning advances
                        // the phase directly.
                        savedY = player.getY();
                        player.setMoveRightInput(false);
                        player.getPhysicsBody().setLinearVelocity(0f, player.getPhysicsBody().getLinearVelocity().y);

                        game.setSkipCamera(true);

                        if (frontActor != null) {
                            frontActor.setGate(true, 1);
                        } else
                            setTransitioning(true);

                        if (!player.isInWater()) {
                            if (player.getAnimator() != null)
                                player.getAnimator().setAnim("" + player.getNameAnim() + "_Stand", true);
                        }
                    }
                }

                getPlayer().updateAnimation(delta);
            }

            // Phase 1: the target's own logic runs until it returns true, then the camera is
            // placed at the current x and the boss HUD is shown.
            if (phase == 1 && getTarget() != null) {
                if (getTarget().updateLogic(delta)) {
                    game.setCameraX(new Vector2(getPlayerBody().position.x, 0));
                    stageManager.hud.setBossState(true, 1);
                    transitioning = false;
                }
            }

            // Phase 2 leaves the cutscene at once, but the target's startBattle runs 0.5 s later
            // through the Timer, so target must still be set at that point.
            if (phase == 2) {
                setSavedY(getPlayer().getY());
                setCameraActive(true);
                stageManager.hud.setControlsVisible(true);

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        target.startBattle();
                    }
                }, 0.5f);

                transitioning = false;
            }

            // Phase 3 gives control back and clears the target's finished flag.
            if (phase == 3) {
                busy = false;
                target.setFinished(false);
                transitioning = false;
            }

            // Phase 4 with an exit request walks the player to spawnPoint.x - 1.1; with spawnPoint
            // at x 100 the walk stops at x 98.9. Without a request, camera following is turned off
            // and phase jumps to 6.
            if (phase == 4) {
                if (exitRequested) {

                    if (player.getPhysicsBody().getPosition().x < getSpawnPoint().x - 1.1f) {
                        player.setMoveRightInput(true);
                        game.setSkipCamera(false);
                        player.setMoveLeftInput(false);
                    } else {
                        player.setMoveRightInput(false);
                        player.getPhysicsBody().setLinearVelocity(0f, 0f);

                        // At the exit the menu music flag is cleared, the dialog actor plays its
                        // entry animation, the game is locked and the non-looping happy sound
                        // plays.
                        stageManager.playMenuMusic(false);

                        if (dialog != null)
                            dialog.playEntryAnim();

                        stageManager.setGameLocked(true);

                        if (findSound("afx_happy") != null)
                            findSound("afx_happy").setLoop(false);

                        showAfx("afx_happy");

                        // Progress is saved 6 s later, after the celebration has had time to play.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                stageManager.saveProgress();
                            }
                        }, 6f);

                        // Phase 5 has no branch here, so the cutscene stays in it with
                        // transitioning still true.
                        phase = 5;
                    }
                } else {
                    //Tắt Camera follow
                    game.setSkipCamera(true);
                    phase = 6;
                }
            }

            // Phase 6 runs only while camera following is off: the player is held, and the camera
            // slides right at 10 units/s until it reaches the back trigger's target x, where that
            // gate opens.
            if (phase == 6 && game.isSkipCamera()) {
                player.getPhysicsBody().setLinearVelocity(0f, 0f);
                player.setMoveRightInput(false);
                player.setMoveLeftInput(false);

                if (backActor != null) {

                    if (getPlayerBody().position.x < backActor.getTargetPosition().x) {
                        getPlayerBody().position.x += delta * 10;

                        if (getPlayerBody().position.x >= backActor.getTargetPosition().x) {
                            backActor.setGate(true, 0);
                            transitioning = false;
                        }
                    }
                } else {
                    // Without a back trigger the cutscene returns straight to idle (phase -1) and
                    // camera following comes back.
                    phase = -1;
                    busy = false;
                    transitioning = false;
                    game.setSkipCamera(false);
                }
            }

            // Phase 7 is the normal end of the back-gate pan: every cutscene flag is cleared and
            // the phase goes back to -1.
            if (phase == 7 && game.isSkipCamera()) {
                busy = false;
                game.setSkipCamera(false);
                exitRequested = false;
                phase = -1;
                transitioning = false;
            }
        }

    }

    /**
     * Frames run from 0 to coinFrameCount inclusive, so there are frameCount + 1 values. With
     * period 0.1 and count 3 the sequence is 0, 1, 2, 3, 0, with a change every 0.1 s. The timer
     * is set to 0, not reduced by the period, so any overshoot is dropped.
     */
    private void advanceCoinFrame(float delta) {
        coinTimer += delta;
        if (coinTimer >= coinPeriod) {
            coinFrame++;
            if (coinFrame > coinFrameCount) coinFrame = 0;
            coinTimer = 0;
        }
    }

    /**
     * Same stepping as the coin frames, using animPeriod and animFrameCount set by setAnimPeriod.
     */
    private void advanceAnimFrame(float delta) {
        animTimer += delta;
        if (animTimer >= animPeriod) {
            animFrame++;
            if (animFrame > animFrameCount) animFrame = 0;
            animTimer = 0;
        }
    }

    public void setSpawnIndex(int idx) {
        spawnIndex = idx;
    }

    /**
     * At least one spawn point must exist: with an empty list the clamp gives index -1 and get
     * throws. With three points and spawnIndex 5, point 2 is used and spawnIndex stays 2.
     */
    public Vector2 getCurrentSpawnPoint() {
        if (spawnIndex >= spawnPoints.size()) spawnIndex = spawnPoints.size() - 1;
        return spawnPoints.get(spawnIndex);
    }

    public void setEquipmentType(int type) {
        equipmentType = type;
        // The parallax view reloads its layers for the new equipment type; enterStage reads this
        // value again when it reloads the same stage.
        getCameraView().load(type);
    }

    public void setCameraEnabled(boolean enabled) {
        getCamera().setSoundOn(enabled);
    }

    public StageMapRenderer getTilemapRenderer() {
        return tilemapRenderer;
    }

    public void setLayerVisible(int layerIdx, boolean visible) {
        stageManager.restartWithFlag(layerIdx, visible);
    }

    /**
     * Starts leaving the level and returns whether a cutscene is now running. If phase is already
     * 6 only the flag is returned. While any impact platform is listed it returns false. Otherwise
     * a known spawn point leads to the exit walk (phase 4) and none leads to the back-gate pan
     * (phase 6); both return true.
     */
    public boolean beginExit() {
        inCombat = true;

        if (PauseMenu.instance.isActive())
            PauseMenu.instance.resume();

        if (phase != 6) {
            int size = impacts.size;

            if (size > 0) return false;
            if (spawnPoint != null) phase = 4;

            // Once the size check above has passed, size is always 0 here, so only the spawn point
            // decides which branch runs.
            if (!(size > 0) && getSpawnPoint() != null) {
                game.setSkipCamera(false);
                phase = 4;
                transitioning = true;
            } else {
                phase = 6;
                transitioning = true;
            }
        }

        return transitioning;
    }

    public float getViewHeight() {
        return getCamera().getCamera().viewportHeight;
    }

    public void setObjectGroup(GGroup group) {
        objectGroup = group;
    }

    public void scheduleAction(int delayMs, Runnable action) {
        stageManager.runTutorialStep(delayMs, action);
    }

    public float getViewWidth() {
        return getCamera().getCamera().viewportWidth;
    }

    public void setEffectGroup(GGroup group) {
        effectGroup = group;
    }

    /**
     * Takes the level down over several calls and returns false while any actor remains. The first
     * call removes the player. Each call starts unlinking the remaining actors and removes those
     * whose body is gone. The call that finds the list empty resets all level state and returns
     * true.
     */
    public boolean resetStage(float delta) {
        if (state != GameState.SPAUSE)
            state = GameState.SPAUSE;

        if (getPlayer() != null) {
            getPlayer().updateNodes(delta);

            // A player light means the light system is rebuilt before the player releases its
            // light; the old system is disposed further down, once the actors have gone.
            if (getPlayer().getLightHolder().getLight() != null)
                rebuildLights();

            getPlayer().getLightHolder().release();
            getPlayer().beginLink();
            getPlayer().remove();
            player = null;
        }

        boolean readyForStage = false;

        // Unlinking starts for every actor in one pass before any are removed, so the second pass
        // sees the bodies already being taken away.
        for (int i = 0; i < actorList.size(); i++) {
            PhysicsActor actor = actorList.get(i);

            if (!actor.isLinkPending())
                actor.beginLink();
        }

        for (int i = 0; i < actorList.size(); i++) {
            PhysicsActor actor = actorList.get(i);

            if (actor.getPhysicsBody() != null) {
                actor.updateNodes(delta);
            }

            // An actor whose body is gone is stepped one last time, dropped from both collections
            // and removed from its parent.
            if (actor.getPhysicsBody() == null) {
                actor.prepareStep();
                removeActor(actor.getLabel());
                actor.remove();
            }
        }

        // The player was set to null above, so in practice the actor list alone decides whether
        // this call finishes.
        if (actorList.size() > 0 || getPlayer() != null) return readyForStage;

        // The replaced light system is disposed only now, after its lights have been released.
        if (oldLightSystem != null) {
            oldLightSystem.dispose();
            oldLightSystem = null;
        }
        impacts.clear();
        setTarget(null);
        resetCamera();
        game.getRenderConfig().clearLayers();
        stageName = "";
        setSuspended(false);
        setResumeRequested(false);
        inCombat = false;
        // The scene moves to its next level once the old level's state has been reset; the
        // cutscene flags and the phase are cleared after this call.
        game.nextLevel();
        bossActive = false;
        transitioning = false;
        busy = false;
        exitRequested = false;
        setCameraActive(false);
        phase = -1;
        game.setSkipCamera(false);

        if (behaviors != null) {
            behaviors.removeAllEntities();
            behaviors.clearPools();
        }

        state = GameState.SPAUSE;

        if (bubbles != null && bubbles.size() > 0)
            bubbles.clear();

        if (effects != null && effects.size() > 0)
            effects.clear();

        return true;
    }

    public World getWorld() {
        return world;
    }

    public void setBackgroundGroup(GGroup group) {
        backgroundGroup = group;
    }

    /**
     * Disposes the map and its renderer and clears the pending item and spawn points; cleanup then
     * sets state to RESET, so the next updateState frames tear down the actors and load stageName.
     */
    public void disposeStage() {

        if (tilemap != null)
            tilemap.dispose();

        if (tilemapRenderer != null)
            tilemapRenderer.dispose();

        pendingAttack = null;
        getSpawnPoints().clear();
        cleanup();
    }

    public GameplayScreen getStageManager() {
        return stageManager;
    }

    public void setForegroundGroup(GGroup group) {
        foregroundGroup = group;
    }

    public void resetCamera() {
        getCamera().clearListeners();
    }

    private float savedY = 0;

    public float getSavedY() {
        return savedY;
    }

    public void setUiGroup(GGroup group) {
        uiGroup = group;
    }


    public void rebuildLights() {
        // A new light system is built for the current world only if one already exists.
        // The old one is disposed at the end of resetStage, once its lights are released:
        // disposing it disposes its lights, and releasing one again then throws.
        if (lightSystem != null) {
            oldLightSystem = lightSystem;
            lightSystem = new box2dLight.RayHandler(world);
            lightSystem.setAmbientLight(0.2f);
        }
    }

    private ArrayList<PhysicsActor> pendingActors;

    Array<Particle> particles;

    /**
     * Each actor that was listed when loading finished is marked disposed and updated once, and
     * then the list is emptied; INIT waits for that list to be empty.
     */
    public void updatePendingActors() {
        if (pendingActors.isEmpty()) return;

        for (int i = 0; i < pendingActors.size(); i++) {
            PhysicsActor actor = pendingActors.get(i);
            actor.markDisposed();
            actor.onUpdate();
        }

        pendingActors.clear();
    }

    private boolean resetPending = false;

    public void setCameraFollow(boolean enabled) {
        getCamera().setVibration(enabled);
    }

    /**
     * Every state except SPAUSE has a branch in updateState; SPAUSE falls to the empty default and
     * leaves the level idle.
     */
    private enum GameState {RESET, LOADING, INIT, SETTING, RELOAD, START, SPAUSE}

    /**
     * Resets per-level references and sets state to RESET. Actors are only asked to unlink here
     * and are made movable; the RESET branch of updateState removes them as they free up.
     */
    void cleanup() {
        cleanupPending = false;
        // Clearing the triggers and spawn point means a new map has to register them again before
        // any cutscene or exit can use them.
        frontActor = backActor = null;
        setSpawnPoint(null, null);
        pendingActors.clear();
        getEventBus().removeAllEntities();
        // The player outlives the level: its contact entity goes back in, or its contacts are never dispatched.
        if (player != null) getEventBus().addEntity(player.getListener());

        for (int i = 0; i < actorList.size(); i++) {
            PhysicsActor actor = actorList.get(i);
            if (!actor.isLinkPending()) {
                actor.beginLink();
                actor.setMovable(true);
            }
        }

        impacts.clear();
        resetCamera();
        game.getRenderConfig().clearLayers();
        game.endLevel(false);
        game.setLoading(false);
        state = GameState.RESET;
    }

    public void showText(String text, Vector2 pos, Color color) {
        game.showText(text, pos, color);
    }

    public void setSpawnPoint(Vector2 point, PrincessActor dialog) {
        this.dialog = dialog;
        spawnPoint = point;
    }

    public void clearBubbles() {
        if (bubbles == null) {
            bubbles = new HashMap<>();
        }

        bubbles.clear();
    }

    public boolean isCameraLocked() {
        return game.isGameOver();
    }

    public void setLightPosition(float x, float y) {
        stageManager.hud.setLightPosition(x, y);
    }

    public boolean isCameraMoving() {
        return game.isMuted();
    }

    public void setLockCamera(boolean lock) {
        lockCamera = lock;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * The item type comes from the map object's "TypeReturn" integer property and is 0 when there
     * is no object or no such property; finishAttack applies it later.
     */
    public void setPendingAttack(Vector2 spawnPos, com.badlogic.gdx.maps.MapObject playerInfo) {

        int type;

        if (playerInfo != null && (playerInfo.getProperties().get("TypeReturn", Integer.class) != null))
            type = playerInfo.getProperties().get("TypeReturn", Integer.class);
        else
            type = 0;

        pendingAttack = new GameController(spawnPos, type);
    }


    public Particle spawnParticle(String fxName, Vector3 pos, boolean align, boolean additive, float maxDuration, boolean useGlobal) {
        return game.spawnParticle(fxName, pos, align, additive, maxDuration, useGlobal);
    }


    public boolean isGameActive() {
        return game.isUnlocked();
    }

    /**
     * Only a true call has side effects. From idle it turns the camera flag on, and it always
     * increments phase through advanceStage. So a call from -1 enters phase 0 and calls the
     * target's onIdle2. A false call only stores the flag.
     */
    public void setTransitioning(boolean flag) {

        if (flag) {
            if (flag && !transitioning && phase < 0) {
                setCameraActive(true);
            }

            advanceStage();
        }

        if (flag && phase == 0) {

            if (target != null)
                target.onIdle2();
        }

        transitioning = flag;
    }

    public Particle spawnParticleInGroup(String fxName, Vector3 pos, boolean align, boolean additive, float maxDuration, boolean useGlobal, GGroup group) {
        return game.spawnParticleIn(fxName, pos, align, additive, maxDuration, useGlobal, group);
    }

    public boolean isTransitioning() {
        return transitioning;
    }


    /**
     * A true request turns on the HUD's exit mode and jumps the cutscene straight to phase 4; a
     * false one only clears the flag.
     */
    public void setExitRequested(boolean exitRequested) {

        if (exitRequested) {
            stageManager.hud.setExitMode(true);
            phase = 4;
            transitioning = true;
        }

        this.exitRequested = exitRequested;
    }

    //Tạo nhân vật chính
    public void createPlayer(GGroup group) {
        player = new PlayerActor(this, 50, 50, group);
    }


    public boolean isBossActive() {
        return bossActive;
    }

    /**
     * Runs only on a false-to-true change, so repeated calls during the ending are ignored. target
     * must be set. It is marked finished and made a dynamic body so that it can fall, and hiding
     * of the impact platforms starts again from index 0.
     */
    public void startBossBattle(boolean flag) {

        if (flag && !bossActive) {
            busy = true;
            impactIndex = 0;
            bossActive = true;
            stageManager.updateHudFlags(false, false);
            target.setFinished(true);
            target.setCollisionInfo(true, true, com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody);
        }
    }

    public void setStageMusic(int worldIndex) {
        stageManager.tutorialInput(worldIndex);
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setCameraZoomLevel(int level) {
        game.triggerEvent(level);
    }

    private boolean inCombat = false;

    public boolean isResumeRequested() {
        return resumeRequested;
    }

    public void setResumeRequested(boolean resumeRequested) {
        this.resumeRequested = resumeRequested;
    }

    public boolean isGameReady() {
        return game.isPlayingIntro();
    }

    private boolean exitRequested = false;
    private boolean resumeRequested = false;

    public void setCameraLimits(boolean enabled, boolean windowMode, float offset) {
        game.setTransition(enabled, windowMode, offset);
    }

    public Character getTarget() {
        return target;
    }

    private boolean freezeInput = false;

    public boolean isFreezeInput() {
        return freezeInput;
    }

    public void setFrontActor(TriggerActor actor) {
        frontActor = actor;
    }

    public int getPhase() {
        return phase;
    }

    /**
     * Cutscene step: -1 means idle, advanceStage moves it forward one step, and the setters jump
     * it to 4, 6 or back to -1.
     */
    int phase = -1;

    public boolean isDebugMode() {
        return GameProgress.instance.getBossHeadTutorial() == 1;
    }

    public void setBackActor(TriggerActor actor) {
        backActor = actor;
    }

    public int getStageIndex() {
        return stageManager.getScoreTotal();
    }

    public void setFreezeInput(boolean freezeInput) {
        this.freezeInput = freezeInput;
    }

    public int getScore() {
        return game.getScore();
    }

    public void beginLoading() {
        state = GameState.LOADING;
    }

    public int addGroupToCamera(GGroup group) {
        return getCamera().moveToFront(group);
    }

    private Vector3 lerpTarget = new Vector3();
    private boolean lockCamera = false;

    public LevelLoader getPhysicsHelper() {
        return physicsHelper;
    }

    /**
     * Intro on: the player is held, no left or right input is kept, and a resume is requested.
     * Intro off: control returns, the scene is reconfigured unless it is suspended or already
     * running, and the request is cleared. START turns the intro off once the player has landed
     * and stopped.
     */
    public void setIntroMode(boolean intro) {
        inIntro = intro;

        if (intro) {
            setPlayerControl(true);
            setResumeRequested(true);
            getPlayer().setMoveLeftInput(false);
            getPlayer().setMoveRightInput(false);
        } else {

            setPlayerControl(false);
            if (!getCamera().isSuspended() && !getCamera().isRunning())
                game.configure(false, true, false);

            setResumeRequested(false);
        }
    }

    public void setSavedY(float savedY) {
        this.savedY = savedY;
    }

    private String afxGroup = "";

    public String getAfxGroup() {
        return afxGroup;
    }

    public void setPlayerControl(boolean enabled) {
        getCamera().setMusicEnabled(enabled);
    }

    public void setCameraOffset(float offset) {
        cameraOffset = offset;
    }

    public PooledEngine getEventBus() {
        return behaviors;
    }

    public void showAfx(String fxName) {
        stageManager.playSound(true, fxName);
    }

    public void setAfxVisible(boolean visible) {
        stageManager.hud.setControlsVisible(visible);
    }

    private float lastTime = 0;

    public Flag getCameraHandler() {
        return cameraHandler;
    }

    public void spawnSprite(int size, int spriteIdx, String tag) {
        stageManager.notifyMap(size, spriteIdx, tag);
    }

    public void setPhysicsDebug(boolean enabled) {
        game.setMenuEnabled(enabled);
    }

    /**
     * Flips a Y measured from the bottom into one measured from the top of the stage. With a stage
     * height of 480, worldY 120 gives a ratio of 0.25 and a result of 360, which is the height
     * minus worldY.
     */
    public float getScreenY(float worldY) {
        if (game == null) return 0f;
        float ratio = worldY / game.getStage().getHeight();

        // Y trong Box2D là từ dưới lên (0 ở dưới cùng)
        // Màn hình Render là từ trên xuống (0 ở trên cùng)
        // Nên cần đảo ngược trục Y:
        return (1 - ratio) * game.getStage().getHeight();
    }

    public void restartStage() {
        setIntroMode(true);
        getPlayer().grow(true);
        setCameraFollow(true);
    }

    public void resetPhysics() {
        getCamera().restartGame();
    }

    /**
     * A pending item is applied only if the screen says it can be used; the title flag and the
     * retry flag are cleared either way.
     */
    public void finishAttack() {
        if (pendingAttack != null) {
            if (stageManager.canUseItem(pendingAttack))
                applyAttack();
        }

        showTitle = false;
        stageManager.setRetryFlag(false);
    }

    /**
     * Returns the scene's orthographic camera, not a physics body; cutscene code moves the view by
     * changing its position.
     */
    public OrthographicCamera getPlayerBody() {
        return getCamera().getCamera();
    }

    public void playCoinEffect() {
        showAfx("coincount");
        getCamera().onExit();
    }

    public void resetForNextStage() {
        syncTitle();
        attachTarget();
        setFreezeInput(true);
        setResumeRequested(false);
    }

    /**
     * Input is dropped while the scene refuses it, when there is no player or it cannot interact,
     * during a cutscene or busy period, from phase 4 on, while the HUD is inactive or during the
     * intro. Keys with no case are ignored.
     */
    public void handleKeyInput(String key, boolean pressed) {

        if (!getCamera().canHandleInput())
            return;

        if (player == null || !player.canInteract() || transitioning || busy || phase >= 4 || !GameplayHud.instance.isActive2() || inIntro)
            return;

        switch (key) {
            case "SPACE":
                player.setCrouchInput(pressed);
                break;
            case "LEFT":
                player.setMoveLeftInput(pressed);
                break;
            case "RIGHT":
                player.setMoveRightInput(pressed);
                break;
            case "DOWN":
                player.setMoveDownInput(pressed);
                break;
            case "UP":
                // Holding UP is passed on as a jump hold with a strength of 10; releasing it
                // passes false with the same value.
                player.setJumpHold(pressed, 10);
                break;
        }
    }

    public Vector2 getPlayerPosition() {
        return new Vector2(getPlayerBody().position.x, getPlayerBody().position.y);
    }

    public void removeEffect(PhysicsLink effect) {

        if (effects.contains(effect))
            effects.remove(effect);
    }

    public void hideAfx(String fxName) {
        stageManager.playSound(false, fxName);
    }

    public void spawnActor(Vector2 pos, int type, String direction) {
        setResumeRequested(false);
        game.spawnEffect(pos, type, direction);
    }

    public Vector2 getPlayerTop() {
        return new Vector2(getPlayerBody().position.x, getCamera().getCameraBottom());
    }

    /**
     * Scales the requested coin count by one of two factors, chosen by GDX.RandomInt(1, 2), and
     * sends the truncated result to an Explosion.
     */
    public void spawnCoins(int count, Vector2 pos) {
        float count1 = count;

        // Scale the coin count by a configured min or max factor
        float min_coin_init = GameApp.adManager.getFloat("min_coin_init", 0.75f);
        float max_coin_init = GameApp.adManager.getFloat("max_coin_init", 1.5f);

        // Any min factor at or below 0.75 becomes 0.75, and a max not above the min becomes 1.5.
        // With the defaults, 10 coins become 7 (7.5 truncated) or 15.
        if (min_coin_init <= 0 || min_coin_init <= 0.75f) min_coin_init = 0.75f;
        if (max_coin_init <= 0 || max_coin_init <= min_coin_init) max_coin_init = 1.5f;

        count1 = GDX.RandomInt(1, 2) == 1 ? count1 * min_coin_init : count1 * max_coin_init;

        new Explosion(this, (int) count1, pos, 1);
    }

    /**
     * Stops the sound named by direction once for each index from start to end inclusive; the
     * index is not used in the lookup.
     */
    public void stopAnimations(int start, int end, String direction) {

        for (int i = start; i <= end; i++) {
            if (findSound(direction) != null)
                findSound(direction).stop();
        }
    }

    /**
     * Restarts the current level without reloading it: spawnIndex goes back to 0 and the player
     * respawns at the first point. The foreground alpha is restored and the bubbles are
     * deactivated and dropped. Each actor with a body is reset, and every cutscene flag is
     * cleared. It does nothing when there is no player.
     */
    public void cancelCurrentStage() {
        if (getPlayer() == null) return;
        setStartIndex(0);
        setResumeRequested(false);
        inCombat = false;

        if (target != null)
            target.setFinished(true);

        getPlayer().respawn(getCurrentSpawnPoint());
        getTilemapRenderer().setLayerAlpha("ForegroundHiden", 1.0f);

        if (bubbles != null) {

            for (ParallaxAttachment b : bubbles.values()) {
                b.setActive(false);
            }

            bubbles.clear();
        }

        for (int i = 0; i < actorList.size(); i++) {
            PhysicsActor actor = actorList.get(i);
            if (!(actor.getPhysicsBody() == null))
                actor.onReset();
        }

        bossActive = false;
        transitioning = false;
        busy = false;
        exitRequested = false;
        setCameraActive(false);
        phase = -1;
        game.setSkipCamera(false);
        setCameraFollow(false);

        if (inIntro)
            setIntroMode(false);
    }

    public Vector2 getCameraPosition() {
        return new Vector2(getCamera().getCameraLeft(), getPlayerBody().position.y);
    }

    /**
     * Removes the label from the map and its actor from the list; an unknown label changes
     * nothing.
     */
    public void removeActor(String label) {
        if (namedActors.containsKey(label)) {
            PhysicsActor actor = namedActors.get(label);
            namedActors.remove(label);
            actorList.remove(actor);
        }
    }

    /**
     * The world steps only while freezeInput is true, at a fixed 1/60 s with 6 velocity and 2
     * position iterations. After each step, every registered link is asked to create its joint.
     * enterStage sets the flag to false and resetForNextStage sets it to true.
     */
    public void stepWorld() {

        if (isFreezeInput()) {

            world.step(1 / 60f, 6, 2);

            if (effects != null && effects.size() > 0) {
                for (PhysicsLink link : effects)
                    link.createJoint(world);
            }
        }
    }

    boolean showTitle = false;
    /**
     * Starts at 1 and is clamped by getCurrentSpawnPoint; setStartIndex and cancelCurrentStage set
     * it back to 0.
     */
    int spawnIndex = 1;

    public void applyAttack() {
        player.spawnAt(pendingAttack);
    }

    public Vector2 getCameraTarget() {
        return new Vector2(getCamera().getCameraRight(), getPlayerBody().position.y);
    }

    String eqKey = "";

    public void renderLights() {

        if (lightSystem != null && world != null) {
            lightSystem.setCombinedMatrix(getPlayerBody());
            lightSystem.updateAndRender();
        }
    }

    /**
     * Used after the player dies: moving grounds, rope joints and boats are reset and the player
     * respawns. When the player does not hold the camera and no cutscene runs, the camera is
     * recentred on the player.
     */
    public void checkGroundActors() {

        for (int i = 0; i < actorList.size(); i++) {
            PhysicsActor actor = actorList.get(i);
            if (actor.getComponent("MoveGround") != null || actor.getComponent("RopeJoint") != null || actor.getComponent("Boat") != null)
                actor.onReset();
        }

        setCameraLocked(false);
        setSuspended(false);
        player.respawnAfterDeath();
        setResumeRequested(false);
        if (inIntro) setIntroMode(false);

        if (!player.isCameraHeld()) {

            // During a cutscene the camera is left where the cutscene put it.
            if (phase >= 0) return;

            game.setWaiting(true);
            // The camera centre follows the player's x but never goes below half the view width.
            // With a view width of 16, a player at x 5 gives 5 - 8 ≤ 0, so the centre is 8; a
            // player at x 30 gives 30.
            getPlayerBody().position.x = player.getBodyPosition().x - getPlayerBody().viewportWidth * 0.5f <= 0 ? getPlayerBody().viewportWidth * 0.5f : player.getBodyPosition().x;

            // Levels 0 and 1 also move the scene camera. This call uses the same centre X as the
            // line above.
            if (getStageManager().getLevelIndex() < 2)
                game.setCameraX(new Vector2(player.getBodyPosition().x - getPlayerBody().viewportWidth * 0.5f <= 0 ? getPlayerBody().viewportWidth * 0.5f : player.getBodyPosition().x, 0));

            getPlayerBody().update();
            game.setWaiting(false);
        }
    }

    public Vector2 getPlayerCenter() {
        return new Vector2(getPlayerBody().position.x, getCamera().getCameraTop());
    }

    private box2dLight.RayHandler lightSystem;
    private box2dLight.RayHandler oldLightSystem;
    private World world;
    private com.badlogic.gdx.physics.box2d.Box2DDebugRenderer contactManager;
    private CollisionHandler physicsListener;
    private LevelLoader physicsHelper;
    private StageMapLoader mapLoader;
    MyTmxLoader.Parameters loaderParams;

    /**
     * The batch is ended and begun again around the light pass so that sprites drawn so far are
     * flushed first and later sprites draw on top of the lights; this only happens with lights on,
     * a player present and no scene transition.
     */
    public void renderAfx(com.badlogic.gdx.graphics.g2d.Batch batch) {
        if (getPhysicsHelper().isLightOn() && getPlayer() != null && !getCamera().isTransitioning()) {
            batch.end();
            batch.begin();
            renderLights();
            batch.end();
            batch.begin();
        }
    }


    /**
     * The scene camera follows the player's body only in START, when the caller's flag is false
     * and the player has a body and is not dying.
     */
    public void updateCameraTarget(float delta, boolean b) {
        if (!b && getPlayer() != null && !getPlayer().isDying() && getPlayer().getPhysicsBody() != null && state == GameState.START)
            getCamera().update(getPlayer().getPhysicsBody().getPosition().x, getPlayer().getPhysicsBody().getPosition().y, 0.1f, getPlayer().isGrounded(), getPlayer().getPhysicsBody().getLinearVelocity().y);
    }

    public PhysicsActor getActor(String label) {
        return namedActors.containsKey(label) ? namedActors.get(label) : null;
    }

    /**
     * Camera matrices are updated before the tilemap takes its view, so the map draws at the
     * camera position set in this frame.
     */
    public void syncPhysics() {
        getPlayerBody().update();

        if (tilemapRenderer != null) {
            tilemapRenderer.setView(getPlayerBody());
            tilemapRenderer.render();
        }
    }

    /**
     * With skipCamera true, the state machine does not advance this frame, but the map still
     * renders.
     */
    public void stepFrame(float dt, boolean skipCamera) {
        if (!skipCamera) updateState(dt);
        syncPhysics();
    }

    public void hideHud() {
        player.setMoveRightInput(false);
        player.setMoveLeftInput(false);
        player.setMoveDownInput(false);
    }

    public Gate getStageData() {
        return stageManager.getMapData();
    }

    public void stopCamera() {
        getCamera().saveProgress();
    }

    /**
     * Returns unless the player, its animator and its aura all exist; START calls this whenever
     * the player's star flag differs from the scene's unlocked flag.
     */
    public void toggleSuperStar(boolean enabled) {
        if ((getPlayer() == null || (getPlayer() != null) && (getPlayer().getAnimator() == null || getPlayer().getAura() == null)))
            return;

        GDX.Show("SupperStar " + getCamera().isPaused());

        if (enabled)
            getPlayer().enableAura();
        else
            getPlayer().hideAuraAndFlash();
    }


    private float animPeriod = 0f, animTimer = 0f;
    private int animFrame = 0, animFrameCount = 0;

    public int getAnimFrame() {
        return animFrame;
    }

    private float coinPeriod = 0f, coinTimer = 0;
    private int coinFrame = 0, coinFrameCount = 0;

    public int getCoinFrame() {
        return coinFrame;
    }

    /**
     * Advances the level's state machine by one step; each state's branch either waits or moves
     * state forward, and nothing but START updates gameplay.
     */
    public void updateState(float delta) {
        switch (state) {
            case RELOAD -> {
                // RELOAD waits for the reset request and for the overlay to close.
                if (resetPending && !GameOverlay.instance.isShowing()) {
                    int cameraX = (int) getCamera().getCamera().position.x;
                    int playerX;
                    if (getPlayer() != null && getPlayer().getPhysicsBody() != null) {
                        playerX = (int) getPlayer().getPhysicsBody().getPosition().x;
                    } else {
                        playerX = 0;
                    }

                    if (waitTimer > 0) waitTimer -= delta;

                    // With nothing blocking and no pending actors, play resumes when the camera
                    // and player x match as integers, when the camera centre is at most half the
                    // view width, or when the timer has run out. With a view width of 16, a camera
                    // at 8 and a player at 20, it resumes at once.
                    if (!blocked && pendingActors.size() <= 0 && cameraX != playerX && cameraX <= getViewWidth() / 2f
                            || !blocked && pendingActors.size() <= 0 && cameraX == playerX
                            || waitTimer <= 0 && !blocked && pendingActors.size() <= 0 && cameraX != playerX) {
                        resetPending = false;
                        state = GameState.START;
                        game.reset();
                    }
                }
            }

            case RESET -> {
                // Actors with a body keep updating while they unlink; any actor reporting itself
                // free is stepped once more and removed.
                for (int i = 0; i < actorList.size(); i++) {
                    PhysicsActor actor = actorList.get(i);
                    if (!(actor.getPhysicsBody() == null))
                        actor.updateNodes(delta);

                    if (actor.isFree()) {
                        actor.prepareStep();
                        removeActor(actor.getLabel());
                    }
                }

                // Only when every actor is gone are the label counter and both collections reset
                // and the new map loaded.
                if (actorList.size() <= 0) {
                    nextIndex = 0;
                    actorList.clear();
                    namedActors.clear();
                    loadStage();
                }
            }

            case LOADING -> {
                // Waits until the asset loader reports complete and the gameplay HUD exists.
                if (LoaderGDX.percent() >= 1.0f && GameplayHud.instance != null) {


                    // Every actor placed by the map is copied into the pending list, which INIT
                    // empties through updatePendingActors.
                    pendingActors = new ArrayList<>(actorList);
                    loadRequested = true;
                    physicsHelper.loadAssets();
                    state = GameState.INIT;
                }
            }
            case INIT -> {
                // The pending list is emptied on the first INIT frame, so beginStage runs in that
                // same frame and starts a 0.5 s wait during which only the player updates.
                updatePendingActors();

                if (loadRequested) {
                    if (pendingActors.size() <= 0) {
                        loadRequested = false;
                        waitTimer = 0.5f;
                        resetPending = true;
                        beginStage();
                    }
                }

                if (!loadRequested) {
                    if (waitTimer > 0) {
                        player.updateNodes(delta);
                        waitTimer -= delta;
                        return;
                    }

                    // After the wait, SETTING gets its own 0.5 s timer.
                    state = GameState.SETTING;
                    waitTimer = 0.5f;
                }
            }

            case SETTING -> {
                if (resetPending) {
                    // The timer is counted down here, but the move to START depends only on
                    // blocked and the pending list.
                    if (waitTimer > 0) waitTimer -= delta;

                    if (!blocked) {
                        if (pendingActors.size() <= 0) {
                            resetPending = false;
                            state = GameState.START;
                            game.reset();
                        }
                    }
                }
            }

            case START -> {

                // During the intro the player is held still until it has landed and stopped
                // moving; then the intro ends.
                if (inIntro) {
                    if (getPlayer().isLanded() && !getPlayer().isMoving() && inIntro) {
                        setIntroMode(false);
                    } else
                        getPlayer().getPhysicsBody().setLinearVelocity(0, 0);
                }

                // Per-frame order: contact systems, frame timers, cutscene, bubbles, star state,
                // player and then the other actors.
                behaviors.update(delta);
                advanceAnimFrame(delta);

                advanceCoinFrame(delta);
                updateBossBattle(delta);
                updateBubbles();

                if (player.isSuperStar() != isGameActive())
                    toggleSuperStar(isGameActive());

                player.updateNodes(delta);

                for (int i = 0; i < actorList.size(); i++) {
                    PhysicsActor actor = actorList.get(i);
                    actor.updateNodes(delta);

                    // When the scene refuses input, each linked actor with a body loses its
                    // horizontal speed and keeps its vertical speed.
                    if (!getCamera().canHandleInput()) {
                        if (!actor.isLinkPending())
                            if (!(actor.getPhysicsBody() == null))
                                actor.getPhysicsBody().setLinearVelocity(0f, actor.getPhysicsBody().getLinearVelocity().y);
                    }
                }
            }

            default -> {
            }
        }
    }

    public void showHud() {
        getStageData().setCloseRequested(true);
    }

    public TextureRegion[] getLayerTiles() {
        return physicsHelper.getBrickFrames();
    }

    public void setTarget(Character target) {
        this.target = target;
    }

    public void addToGroup(String namee, GGroup actor) {

        if (getTilemapRenderer().hasLayer(namee))
            getTilemapRenderer().getLayer(namee).addActor(actor);
    }

    public TextureRegion[] getBackTiles() {
        return physicsHelper.getCoinFrames();
    }

    public void setCameraActive(boolean active) {
        getCamera().setDebug(active);
    }

    /**
     * Enemies get "M" labels and other actors "C" labels, so "C2" is the third addActor2 actor of
     * a map. A label that is already taken, or an actor that is already listed, leaves both
     * collections unchanged.
     */
    public void registerActor(PhysicsActor actor, int index, boolean enemy) {
        String label;

        if (enemy)
            label = "M" + index;
        else
            label = "C" + index;

        if (!namedActors.containsKey(label)) {

            if (!actorList.contains(actor)) {
                actor.setLabel(label);
                actorList.add(actor);
                namedActors.put(label, actor);
            }
        }
    }

    public ArrayList<Vector2> getSpawnPoints() {
        return spawnPoints;
    }

    public void setAnimPeriod(float period, int frameCount) {
        this.animPeriod = period;
        this.animFrameCount = frameCount;
    }

    /**
     * The counter goes up on every call, even when registerActor rejects the actor.
     */
    public void addActor2(PhysicsActor actor) {
        registerActor(actor, nextIndex, false);
        nextIndex++;
    }

    public TiledMap getTilemap() {
        return tilemap;
    }

    public void setCoinPeriod(float period, int frameCount) {
        this.coinPeriod = period;
        this.coinFrameCount = frameCount;
    }

    /**
     * Duplicates are checked by identity, so each platform is listed once.
     */
    public void addImpact(GroundPlatform groundActor) {
        if (!impacts.contains(groundActor, true))
            impacts.add(groundActor);
    }

    public String getStageName() {
        return stageName;
    }

    /**
     * When the cutscene starts from idle it records the front trigger's x and marks the screen as
     * animating, so frontActor must be set then; in every case the phase goes up by one.
     */
    public void advanceStage() {
        if (phase < 0) {
            lastX = frontActor.getX() + 0f;
            stageManager.setAnimating(true);
        }

        phase++;
    }

    /**
     * Shows an attachment for targetActor in the "GameObject" layer and does nothing when that
     * layer is missing. With a player it dims "ForegroundHiden" to 0.05, and the attachment's
     * finish callback sets the alpha back to 1.
     */
    public void showBubble(PlayerActor playerActor, PhysicsActor targetActor, TriggerActor contactActor) {

        if (getTilemapRenderer().getLayer("GameObject") == null)
            return;

        if (playerActor != null)
            getTilemapRenderer().setLayerAlpha("ForegroundHiden", 0.05f);

        if (bubbles == null)
            bubbles = new HashMap<>();

        // A new attachment is stored only when a player is given. For a label that is already
        // known, the existing attachment is pointed at the new contact and reactivated.
        if (!bubbles.containsKey(targetActor.getLabel())) {

            ParallaxAttachment bubble = new ParallaxAttachment(targetActor, targetActor.getParent(), getTilemapRenderer().getLayer("GameObject"), contactActor);

            if (playerActor != null) {
                bubble.setOnFinish(this::hideForeground);
                bubbles.put(targetActor.getLabel(), bubble);
            }
        } else {
            bubbles.get(targetActor.getLabel()).setTarget(contactActor);
            bubbles.get(targetActor.getLabel()).setActive(true);
        }
    }

    public GGroup getObjectGroup() {
        return objectGroup;
    }

    public void setCameraZone(int zone) {
        getCamera().setStage(zone);
    }

    /**
     * The list is created on first use and holds each link once; stepWorld calls createJoint on
     * every entry after each world step.
     */
    public void addEffect(PhysicsLink link) {

        if (effects == null)
            effects = new ArrayList<>();

        if (!effects.contains(link))
            effects.add(link);

    }

    public GGroup getEffectGroup() {
        return effectGroup;
    }

    /**
     * The name is prefixed, so "forest" is stored as "afx_gp_forest".
     */
    public void setAfxGroup(String afxGroup) {
        this.afxGroup = "afx_gp_" + afxGroup;
    }

    public void setCameraShakeLevel(int level) {
        getCamera().selectLevel(level);
    }

    public GGroup getBackgroundGroup() {
        return backgroundGroup;
    }

    public void setCamera(Flag cameraActor) {
        cameraHandler = cameraActor;
    }

    public void addSpawnPoint(Vector2 position) {
        spawnPoints.add(position);
    }

    public GGroup getForegroundGroup() {
        return foregroundGroup;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * The player's skin changes only when the translation of its skin name is non-empty and
     * differs from that name.
     */
    public void syncTitle() {

        if (getPlayer() == null) return;

        String myTitle = game.translate(getPlayer().getSkinName());
        if (!myTitle.equals("") && !myTitle.equals(getPlayer().getSkinName()))
            getPlayer().setSkin(myTitle);
    }

    public GGroup getUiGroup() {
        return uiGroup;
    }

    public void setStageTarget(Gate mapData) {
        stageManager.setMapData(mapData);
    }

    /**
     * Needs a player with equipment; the scene resolves a spawn config from the equipment id, and
     * only a non-null config is attached and shown in the map preview.
     */
    public void attachTarget() {

        if (getPlayer() == null || (getPlayer() != null && getPlayer().getEquipment() == null))
            return;

        SpawnInfo config = game.resolveTarget(getPlayer().getEquipment().getId());

        if (config != null) {
            getPlayer().attachEffect(config);
            getStageManager().refreshMapPreview();
        }
    }

    public ParallaxManager getCameraView() {
        return getCamera().getRenderConfig();
    }

    public void setPlayerFrame(int idx, int total) {
        getPlayer().setFrame(idx, total);
    }

    public void stopPlayer() {
        getCamera().setLocked(false);
        getPlayer().setControlEnabled(false);
    }

    public PlayerActor getPlayer() {
        return player;
    }

    public void setPlayerPaused(boolean paused) {
        if (getPlayer() != null)
            getPlayer().setStomping(paused);
    }

    public boolean isPlayerOnTarget() {
        return getPlayer() != null && getPlayer().getPhysicsBody() != null && getPlayer().isAutoPlaying() && (getPlayer().getStateId()) == 7;
    }

    public Vector2 getSpawnPoint() {
        return spawnPoint;
    }

    /**
     * Negative indices are stored as 0; larger ones are clamped later by getCurrentSpawnPoint.
     */
    public void setStartIndex(int index) {
        spawnIndex = index < 0 ? 0 : index;
    }

    public boolean addToStage(GGroup group, boolean reverse, boolean asTutorial, String id) {

        if (reverse)
            setObjectGroup(group);

        return stageManager.advanceTutorial(reverse, asTutorial, id);
    }

    public box2dLight.RayHandler getLightSystem() {
        return lightSystem;
    }

    public void setCameraLocked(boolean lock) {
        getCamera().setTutorial(lock);
    }

    /**
     * True during an unfinished auto-play, during a transition, or whenever a phase is set; the &&
     * is evaluated before the two || parts.
     */
    public boolean isCutsceneActive() {
        return getPlayer().isAutoPlaying() && !getPlayer().isAutoPlayDone() || isTransitioning() || phase > -1;
    }

    /**
     * Returns the GameScene given to the constructor; the camera, stage and group helpers all go
     * through it.
     */
    public GameScene getCamera() {
        return game;
    }


    /**
     * Re-entering the stage that is already loaded keeps the map: the item is applied and the
     * layers are rebuilt for the equipment type. The state then moves to RELOAD, which resumes
     * once the camera settles. Any other stage resets the cutscene, stores the new name and
     * disposes the old map, so RESET loads the new one.
     */
    public void enterStage(String stageKey, boolean asTutorial) {
        // World stepping stops until resetForNextStage sets the flag again, and a resume is
        // requested for the screen.
        showTitle = asTutorial;
        setFreezeInput(false);
        setResumeRequested(true);

        if (getPlayer() == null)
            createPlayer(game.getGroup(2));
        else
            getPlayer().refreshGrowth();

        if (stageName.equals(stageKey)) {
            eqKey = "Eq_" + stageKey;
            finishAttack();
            if (getPlayer().isStomping()) getPlayer().growLarge();
            resetPending = true;
            state = GameState.RELOAD;
            getCameraView().clearLayers();
            getCameraView().load(equipmentType);
            getCameraView().buildLayers(getCamera());

            game.endLevel(false);
            game.setLoading(false);

            if (!stageManager.getTutorialName().equals("")) stageManager.runTutorialStep(10, null);

        } else {
            // A new stage starts at spawn point 0 with the camera centre placed at half the view
            // width.
            eqKey = "NEq_" + stageKey;
            setStartIndex(0);
            game.setCameraX(new Vector2(getPlayerBody().viewportWidth * 0.5f, 0));
            transitioning = false;
            exitRequested = false;
            setCameraActive(false);
            phase = -1;
            stageName = stageKey;
            disposeStage();
        }
    }

    // Names the actors use for members above.

    public void addScore(int score) { setCameraShakeLevel(score); }

    /**
     * getViewport, getLayers, getScene, getInstance and getGame all return the same GameScene as
     * getCamera.
     */
    public GameScene getViewport() { return getCamera(); }

    public GameScene getLayers() { return getCamera(); }

    public GameScene getScene() { return getCamera(); }

    public com.badlogic.gdx.scenes.scene2d.Stage getStage() { return getCamera().getStage(); }

    public TiledMap getTileMap() { return getTilemap(); }

    /** The level number, 1 for the first level. */
    public int getLevel() { return stageManager.getStage(); }

    public void addPhysicsActor(PhysicsActor actor) { addActor2(actor); }

    public void addTileActor(GroundPlatform groundActor) { addImpact(groundActor); }

    /** A hit brick comes to the front while it bounces; the old z-index is returned. */
    public int registerHit(GGroup brick) { return addGroupToCamera(brick); }

    /** The gate the player is going through. */
    public Gate getExitActor() { return getStageData(); }

    public void setCurrentGate(Gate gate) { setStageTarget(gate); }

    /** The player starts going into a gate of that type and kind. */
    public void enterGate(int gateType, int kind) { getPlayer().enterPipe(gateType, kind); }

    public void setTutorialMode(boolean tutorial) { setIntroMode(tutorial); }

    /** Lets go of every held movement input. */
    public void refresh() { hideHud(); }

    public void setGrowTutorialBrick(GGroup brick) { setBackgroundGroup(brick); }

    public void setSuperTutorialBrick(GGroup brick) { setUiGroup(brick); }

    public void markTutorialTarget(GGroup enemy) { setEffectGroup(enemy); }

    public void showFloatingText(String text, Vector2 pos, Color color) { showText(text, pos, color); }

    public void playSound(String name) { showAfx(name); }

    public Particle playEffect(String fxName, Vector3 pos, boolean align, boolean additive, float maxDuration, boolean useGlobal) { return spawnParticle(fxName, pos, align, additive, maxDuration, useGlobal); }

    public Particle spawn(String fxName, Vector3 pos, boolean align, boolean additive, float maxDuration, boolean useGlobal) { return spawnParticle(fxName, pos, align, additive, maxDuration, useGlobal); }

    public Particle spawnEffect(String fxName, Vector3 pos, boolean align, boolean additive, float maxDuration, boolean useGlobal) { return spawnParticle(fxName, pos, align, additive, maxDuration, useGlobal); }

    /** A burst of count coins at pos. */
    public void spawnEffect(int count, Vector2 pos) { spawnCoins(count, pos); }

    /** The boss's health on the HUD bar. */
    public void updateHealthBar(int current, int max) { stageManager.hud.setHealth(current, max); }

    /** A boss that is no longer alive starts the level's ending. */
    public void setAlive(boolean alive) { startBossBattle(!alive); }

    /** Camera centre; the bottom and top of the view at the camera's x; its left and right at its y. */
    public Vector2 getCenterPosition() { return getPlayerPosition(); }

    public Vector2 getLowerBound() { return getPlayerTop(); }

    public Vector2 getBottomEdge() { return getPlayerTop(); }

    public Vector2 getTopEdge() { return getPlayerCenter(); }

    public Vector2 getTopPosition() { return getPlayerCenter(); }

    public Vector2 getMinBounds() { return getCameraPosition(); }

    public Vector2 getMaxBounds() { return getCameraTarget(); }

    /** The player's layer. */
    public GGroup getLayer() { return getCamera().getGroup(2); }

    /** A particle that follows the actor (group) it is attached to. */
    public Particle attachEffect(String fxName, Vector3 pos, boolean align, boolean additive, float maxDuration, boolean useGlobal, GGroup group) { return spawnParticleInGroup(fxName, pos, align, additive, maxDuration, useGlobal, group); }

    public Particle spawnAttachedParticle(String fxName, Vector3 pos, boolean align, boolean additive, float maxDuration, boolean useGlobal, GGroup group) { return spawnParticleInGroup(fxName, pos, align, additive, maxDuration, useGlobal, group); }

    /** One of the sounds prefix+min .. prefix+max, at random. */
    public void playRandomSound(int min, int max, String prefix) { spawnSprite(min, max, prefix); }

    /** The boss is beaten and the level's ending runs. */
    public boolean isBattleOver() { return isBossActive(); }

    public GameScene getInstance() { return getCamera(); }

    public GameScene getGame() { return getCamera(); }

    public boolean isPaused() { return isSuspended(); }

    /** The world is not stepping. */
    public boolean isFrozen() { return !isFreezeInput(); }

    /**
     * Same as addPhysicsActor: the actor is given the next "C" label.
     */
    public void registerActor(PhysicsActor actor) { addActor2(actor); }

    /** The scale actors are drawn at. */
    public float getScaleFactor() { return app.level.GameConfig.defaultScale; }

    /** The level is won: enemy shots still flying end. */
    public boolean isStopped() { return isCameraMoving(); }
}
