/*
 * Drives a shipped level through the game's own screens on a GameHarness, reaching private methods
 * and fields by reflection. load opens the level map, then the gameplay overlay, then calls
 * GameManager's private startLevelInternal and hands the map to the GameScene. It then pumps
 * LoaderGDX.update one frame at a time until the BattleScene's state field reads START, and resets
 * the scene for play. Every later helper posts its work through the harness's run or call and
 * reads fields of the stored scene, so load must have returned first.
 */
package testutil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.Input;

import CalmeVo.loader.LoaderGDX;
import app.ads.GameApp;
import effects.GameManager;
import game.BattleScene;
import game.GameScene;
import game.GameplayScreen;
import screens.GameOverlay;
import screens.GameplayHud;

/**
 * A shipped level (its TMX, Box2D world and actors) loaded through the real GameManager, GameplayScreen
 * and GameScene on {@link GameHarness}. It goes from the home screen straight to the level, as the
 * level map's play button ends up doing: start the level, queue its assets, open its map, and run the
 * loader until the scene starts, then let the world run as GameplayScreen.resumeLevel does.
 */
public class LevelHarness {
    public final GameHarness game;
    /**
     * Set inside load's startup call from GameScene.getController(). It is null until then, and
     * the instance helpers use it without a check.
     */
    public BattleScene scene;

    private LevelHarness(GameHarness game) { this.game = game; }

    /** Loads level "Map_(planet+1)_(level)" of the given group (0 or 1) and runs it to its START state. */
    public static LevelHarness load(String name, int planet, int group, int level) throws Exception {
        return load(GameHarness.startToHome(name), planet, group, level);
    }

    /** The same, from the home screen of a game already started. */
    public static LevelHarness load(GameHarness g, int planet, int group, int level) throws Exception {
        LevelHarness h = new LevelHarness(g);
        // The level map and then the gameplay overlay, with its HUD dismissed, each get a fixed
        // number of frames to settle before the level is started.
        g.run(() -> GameManager.instance.showScreenNoAnim(true, "levelmap"));
        g.frames(200);
        g.run(() -> { GameOverlay.instance.showScreen("gameplay"); GameplayHud.instance.onDismiss(); });
        g.frames(100);
        g.call(() -> {
            // startLevelInternal is private, so it is looked up by its exact eight-parameter
            // signature. If that signature changes, this throws NoSuchMethodException.
            Method start = GameManager.class.getDeclaredMethod("startLevelInternal", int.class, int.class, int.class,
                    int.class, boolean.class, boolean.class, boolean.class, boolean.class);
            start.setAccessible(true);
            start.invoke(GameManager.instance, planet, group, 2, level, true, false, false, true);
            GameplayScreen gs = (GameplayScreen) field(GameManager.instance, "gameCore");
            // The gameplay screen's mainModeView and mapName fields are read after its level
            // assets are unloaded; handleDialog then opens that map, and its controller becomes
            // the scene.
            gs.unloadLevelAssets();
            GameScene view = (GameScene) field(gs, "mainModeView");
            view.handleDialog((String) field(gs, "mapName"), true, false, false);
            h.scene = view.getController();
            return null;
        });
        // Each pass reads the scene's state as text ("null" when the field is null) and runs one
        // LoaderGDX.update and one frame. After 600 passes it stops without failing, so a level
        // that never reaches START still returns.
        for (int i = 0; i < 600 && !"START".equals(h.call(() -> String.valueOf(field(h.scene, "state")))); i++) {
            g.run(LoaderGDX::update);
            g.frames(1);
        }
        // The level screen's resume (GameplayScreen.resumeLevel) lets the world run.
        g.run(() -> h.scene.resetForNextStage());
        // Ten frames so the world has stepped before the caller looks at actors or throws.
        g.frames(10);
        return h;
    }

    public <T> T call(java.util.concurrent.Callable<T> code) throws Exception { return game.call(code); }

    public void run(Runnable code) throws Exception { game.run(code); }

    /** Every actor of the given class in the level's groups (placed ones and those spawned since). */
    public <T> List<T> actors(Class<T> type) throws Exception {
        return game.call(() -> {
            List<T> found = new ArrayList<>();
            // Walks the five named groups, skipping any that is null, then every entry of
            // actorList. Because collect drops actors already found, an actor reached both ways
            // appears once, in walk order.
            for (String g : new String[] {"backgroundGroup", "foregroundGroup", "effectGroup", "objectGroup", "uiGroup"}) {
                Object group = field(scene, g);
                if (group != null) collect((Actor) group, type, found);
            }
            for (Object a : (List<?>) field(scene, "actorList")) collect((Actor) a, type, found);
            return found;
        });
    }

    private static <T> void collect(Actor a, Class<T> type, List<T> found) {
        // contains is a linear scan, so it keeps duplicates out at a cost quadratic in the number
        // of matches.
        if (type.isInstance(a) && !found.contains(a)) found.add(type.cast(a));
        // Descends depth-first into each Group, so nested actors are found and a parent comes
        // before its children.
        if (a instanceof Group) for (Actor child : ((Group) a).getChildren()) collect(child, type, found);
    }

    /**
     * Tries the object's own class first and then each superclass up to Object, so a field in a
     * subclass hides one of the same name higher up. A name found nowhere raises
     * NoSuchFieldException, and a null object fails at getClass.
     */
    public static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The player's ghost mode (hits ignored, PlayerActor.onEnemyHit), on or off. */
    public void ghost(boolean on) throws Exception {
        call(() -> {
            // The field is looked up on PlayerCharacter, so set throws IllegalArgumentException if
            // getPlayer returns an object of another class.
            Field ghost = app.player.PlayerCharacter.class.getDeclaredField("ghostMode");
            ghost.setAccessible(true);
            ghost.set(scene.getPlayer(), on);
            return null;
        });
    }

    /**
     * A throw as the player makes it: it stands 2.5 to the target's left (at the target's height, on
     * the ground at least), turns right with the arrow key and throws the equipped weapon with the
     * fire key; the weapon fires at most every 0.2 s of real time.
     */
    public static void throwAt(GameHarness game, BattleScene scene, app.hazard.Character target) throws Exception {
        game.run(() -> {
            com.badlogic.gdx.physics.box2d.Body p = scene.getPlayer().getPhysicsBody();
            com.badlogic.gdx.math.Vector2 c = target.getPhysicsBody().getWorldCenter();
            // Example: a target centred at (10, 0.5) puts the player at (7.5, 1.7), since 1.7 is
            // the lowest height used. Zeroing the velocity stops earlier motion from carrying the
            // player off that spot.
            p.setTransform(c.x - 2.5f, Math.max(1.7f, c.y), 0);
            p.setLinearVelocity(0, 0);
        });
        // RIGHT is pressed and released before SPACE, each held for two frames, so the player
        // faces the target before the throw.
        for (int key : new int[] {Input.Keys.RIGHT, Input.Keys.SPACE}) {
            game.run(() -> GameApp.instance.getGameInput().keyDown(key));
            game.frames(2);
            game.run(() -> GameApp.instance.getGameInput().keyUp(key));
        }
        // The sleep lets the weapon's real-time cooldown run out before the next throw, whatever
        // the frame rate; the 40 frames let the throw fly and land.
        Thread.sleep(200);
        game.frames(40);
    }

    public void throwAt(app.hazard.Character target) throws Exception { throwAt(game, scene, target); }

    /** The equipped weapon (the FireBall) thrown at the boss until its Health is gone: it is dead. */
    public void beat(app.hazard.Character boss) throws Exception {
        // At most ten throws, each costing 200 ms and 44 frames, stopping once Health is 0 or
        // less. Death is checked separately, so a boss at zero Health that is not yet dead still
        // fails.
        for (int i = 0; i < 10 && call(() -> boss.getHealth().getValue()) > 0; i++) throwAt(boss);
        if (!call(boss::isDead)) throw new AssertionError("the boss survived its hits");
    }

    public void exit() { game.exit(); }
}
