/*
 * Drives whole levels through a GameHarness: startLevel1 goes home, Play, and the tutorial's Play
 * into Map_1_1, while the coin test reaches Map_1_2 through the map's skip path. The helpers are
 * shared with PauseMenuTest and the other screen tests. tap feeds a touch down and up to
 * GameOverlay's stage. level and running read private fields of GameManager and BattleScene by
 * reflection. player reaches the player through the level's world. The tests move and jump the
 * player, kill it and pay for a revive, finish at the pole, pause, and carry a weapon from the
 * shop into level 2. Each one exits the harness in a finally block.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import CalmeVo.loader.LoaderGDX;
import app.ads.GameApp;
import app.player.PlayerActor;
import effects.GameManager;
import game.GameplayScreen;
import testutil.GameHarness;
import testutil.LevelHarness;

/**
 * Playing a level: home, Play, the map tutorial's Play enters level 1 (Map_1_1); the level loads,
 * starts and is stepped with real Box2D physics; the HUD's controls reach the player.
 */
public class PlayLevelTest {

    static void tap(Actor a) {
        Stage stage = GameOverlay.instance.stage;
        // The actor's centre is converted from its own coordinates to stage coordinates and then
        // to screen coordinates through the overlay stage, and truncated to whole pixels.
        Vector2 p = stage.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        // A touch down and a touch up at the same point, pointer 0 and button 0, make a full
        // click.
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    static GameplayScreen level() {
        try {
            // gameCore is private in GameManager, so it is read by name; a rename turns into an
            // AssertionError at run time.
            Field core = GameManager.class.getDeclaredField("gameCore");
            core.setAccessible(true);
            return (GameplayScreen) core.get(GameManager.instance);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers inside lambdas need no
            // handling.
            throw new AssertionError(e);
        }
    }

    static PlayerActor player() {
        return level().getWorld().getPlayer();
    }

    /** The level's world has loaded its map and runs (BattleScene's START state). */
    static boolean running(GameplayScreen level) {
        Object bs;
        try {
            Field state = game.BattleScene.class.getDeclaredField("state");
            state.setAccessible(true);
            // With no world yet, the state is left null and turns into "null" below, which never
            // equals "START".
            bs = level.getWorld() == null ? null : state.get(level.getWorld());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // String.valueOf compares the state by its text, whatever the field's type. All the checks
        // must hold together: started, a world, START, the HUD active and the overlay done fading
        // in.
        return level.isStarted() && level.getWorld() != null && "START".equals(String.valueOf(bs))
                && GameplayHud.instance.isActive2() && !GameOverlay.instance.isFadingIn();
    }

    /** Home, Play, the map tutorial's Play, and level 1 running with its HUD's controls shown. */
    static GameHarness startLevel1(String name) throws Exception {
        return startLevel1(GameHarness.startToHome(name));
    }

    /** The same, from the home screen of a game already started. */
    static GameHarness startLevel1(GameHarness game) throws Exception {
        // Unlike startLevel2 in PauseMenuTest, this path taps the tutorial's Play button instead
        // of skipping, which enters level 1 directly.
        game.until("the play button", () -> HomeScreen.instance.playGroup.isVisible(), 3000);
        game.run(() -> tap(HomeScreen.instance.playGroup));
        game.until("the tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
        game.run(() -> tap(LevelMapScreen.current.playButton));
        GameplayScreen level = level();
        // The screen is captured before the level starts and is polled until it runs with stage
        // Map_1_1.
        game.until("level 1 started with its controls", () -> running(level) && "Map_1_1".equals(level.getWorld().getStageName()), 3000);
        game.frames(60);
        return game;
    }

    @Test
    public void theArrowKeysMoveThePlayerAndTheHudsJumpLiftsIt() throws Exception {
        GameHarness game = startLevel1("play-controls");
        try {
            float x0 = game.call(() -> player().getPhysicsBody().getPosition().x);
            // The right arrow key, through the game's key processor (InputHandler, read by GameScene).
            game.run(() -> GameApp.instance.getGameInput().keyDown(Input.Keys.RIGHT));
            game.frames(20);
            game.run(() -> GameApp.instance.getGameInput().keyUp(Input.Keys.RIGHT));
            float x1 = game.call(() -> player().getPhysicsBody().getPosition().x);
            // More than 0.8 of travel in x over those 20 frames counts as moving.
            assertTrue("moved right: " + x0 + " -> " + x1, x1 > x0 + 0.8f);
            // Thirty frames let the player settle before the height is measured for the jump.
            game.frames(30);
            // The jump button's key event, as GameplayHud sends it.
            float y0 = game.call(() -> player().getPhysicsBody().getPosition().y);
            game.run(() -> GameManager.instance.playSound("UP", true));
            game.frames(15);
            game.run(() -> GameManager.instance.playSound("UP", false));
            float y1 = game.call(() -> player().getPhysicsBody().getPosition().y);
            // A rise of more than 0.5 after a 15-frame hold counts as a jump.
            assertTrue("jumped: " + y0 + " -> " + y1, y1 > y0 + 0.5f);
        } finally {
            game.exit();
        }
    }

    @Test
    public void coinsRunThroughAreCounted() throws Exception {
        GameHarness game = GameHarness.startToHome("play-coins");
        try {
            // Level 2 (no tutorial steps), entered from its button on the map.
            game.until("the play button", () -> HomeScreen.instance.playGroup.isVisible(), 3000);
            game.run(() -> tap(HomeScreen.instance.playGroup));
            game.until("the tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                    && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
            game.run(() -> tap(LevelMapScreen.current.skipButton));
            game.until("the map's menu", () -> LevelMapScreen.current.isActive() && !LevelMapScreen.current.tutorialOverlay.isVisible()
                    && LevelMapScreen.current.isMenuOpen() && LevelMapScreen.current.getCurrentLevel().isIdle(), 3000);
            // Same steps as PauseMenuTest.startLevel2: level 2 of world 0 is unlocked, then button
            // index 1 is tapped.
            game.run(() -> app.prefs.GameProgress.instance.setLevelUnlock(0, 2));
            game.run(() -> tap(LevelMapScreen.current.getCurrentLevel().getLevels().get(1)));
            GameplayScreen level = level();
            game.until("level 2 started", () -> running(level) && "Map_1_2".equals(level.getWorld().getStageName()), 3000);
            game.frames(60);
            int coins0 = game.call(level::getCoins);
            // The right input is held and never released; the 60 frames are enough for the run to
            // pass the coins.
            game.run(() -> GameManager.instance.playSound("RIGHT", true));
            game.frames(60);
            // Two coins lie on the way, each worth Config.MONEY_5.
            assertTrue(game.call(level::getCoins) >= coins0 + 2 * CalmeVo.Config.MONEY_5);
        } finally {
            game.exit();
        }
    }

    @Test
    public void deathOpensTheLoseResultAndACoinRevivePaysItsPrice() throws Exception {
        GameHarness game = startLevel1("play-lose");
        try {
            GameplayScreen level = level();
            // The level is given 250 coins so the coin revive can be paid.
            game.run(() -> level.addCoins(250));
            game.run(() -> player().die());
            game.until("the lose result", () -> ResultPopup.instance.isActive() && ResultPopup.instance.reviveAvailable
                    && ResultPopup.instance.reviveCoinGroup.isVisible(), 1200);
            assertEquals("Revive", game.call(() -> ResultPopup.instance.reviveLabel.getText().toString()));
            game.run(() -> tap(ResultPopup.instance.reviveCoinGroup));
            // This is checked right after the tap with no frame stepped: the revive took its price
            // during the tap, 250 - 50 = 200 coins.
            assertEquals(50, (int) game.call(level::getCoins));
            // The revive is complete only when the popup has closed, the player is alive again and
            // the level runs.
            game.until("play resumes with the player alive", () -> !ResultPopup.instance.isActive() && !player().isDead()
                    && running(level), 1200);
        } finally {
            game.exit();
        }
    }

    @Test
    public void reachingTheFinishPoleOpensTheWinResultAndSavesTheStars() throws Exception {
        GameHarness game = startLevel1("play-finish");
        try {
            GameplayScreen level = level();
            // One star is added, and the saved star count below must then equal 1.
            game.run(() -> level.addHearts(1));
            // Drop in a few tiles before the pole (x 36) and run into it.
            game.run(() -> player().getPhysicsBody().setTransform(35f, 5f, 0));
            game.run(() -> GameManager.instance.playSound("RIGHT", true));
            // The finish sequence is under way once the level's state reads WIN and the player is
            // auto-playing.
            game.until("the finish sequence", () -> "WIN".equals(String.valueOf(level.getState())) && player().isAutoPlaying(), 600);
            // The HUD counts the pole's bonus (its height mark x 1000) into the level's score.
            game.until("the bonus counted", () -> app.hud.HudPanel.instance.getCollected() >= 1000, 1200);
            // The ride down ends on the ground, the flag lands, the player walks off: the win result
            // opens and the level's star (one collected here) is saved.
            game.until("the win result", () -> ResultPopup.instance.isActive(), 3000);
            // For world 0, level 1, the saved star count must be 1, and the unlock count must have
            // moved to 2, opening the next level.
            assertEquals(1, app.prefs.GameProgress.instance.getLevelCollectAllStar(0, 1));
            assertEquals(2, app.prefs.GameProgress.instance.getLevelUnlock(0));
        } finally {
            game.exit();
        }
    }

    @Test
    public void thePauseButtonOpensThePauseMenu() throws Exception {
        GameHarness game = startLevel1("play-pause");
        try {
            game.frames(30);
            // The HUD's pauseGame is called directly, with no tap on the button.
            game.run(() -> GameplayHud.instance.pauseGame());
            game.until("the pause menu", () -> PauseMenu.instance.isActive(), 300);
        } finally {
            game.exit();
        }
    }

    @Test
    public void playOnTheWinResultStartsLevel2WithTheWeaponPickedInTheShop() throws Exception {
        GameHarness game = GameHarness.startToHome("play-next");
        try {
            // The Boomerang, bought and used in the shop, is thrown in level 1 (its shot's skeleton loaded).
            WeaponThrowTest.buyAndUse(game, "Boomerang");
            startLevel1(game);
            GameplayScreen level = level();
            // The space key is pressed through FirstLevelTutorialTest.press before the level is
            // won.
            FirstLevelTutorialTest.press(game, Input.Keys.SPACE, 2);
            game.frames(30);
            // Level 1 won at its pole; the result's PLAY enters level 2.
            game.run(() -> player().getPhysicsBody().setTransform(35f, 5f, 0));
            game.run(() -> GameManager.instance.playSound("RIGHT", true));
            // PLAY is tapped only once Ui.hits reports it, not merely once the popup is active.
            game.until("the win result's PLAY", () -> ResultPopup.instance.isActive() && Ui.hits(ResultPopup.instance.playGroup), 3000);
            Ui.tap(game, () -> ResultPopup.instance.playGroup);
            // The GameplayScreen captured in level 1 is polled again: the wait requires that same
            // object to run Map_1_2.
            game.until("level 2 started", () -> running(level) && "Map_1_2".equals(level.getWorld().getStageName()), 3000);
            // Its fire button shows the Boomerang's icon, and the fire key throws it at the beetle.
            assertSame(game.call(() -> LoaderGDX.GetTexture("Boomerang").getTexture()), game.call(() ->
                    ((TextureRegionDrawable) GameplayHud.instance.fireIcon.getDrawable()).getRegion().getTexture()));
            // actorList is private in the world, so it is read by name, and the first WalkingEnemy
            // in it is taken; with none the call fails.
            enemies3.WalkingEnemy beetle = game.call(() -> {
                for (Object a : (java.util.List<?>) LevelHarness.field(level.getWorld(), "actorList"))
                    if (a instanceof enemies3.WalkingEnemy) return (enemies3.WalkingEnemy) a;
                throw new AssertionError("no beetle");
            });
            // Up to ten throws are made, stopping as soon as the beetle is fully dead.
            for (int i = 0; i < 10 && !game.call(beetle::isFullyDead); i++) LevelHarness.throwAt(game, level.getWorld(), beetle);
            assertTrue("the Boomerang kills the beetle", game.call(beetle::isFullyDead));
        } finally {
            game.exit();
        }
    }
}
