/*
 * Checks that a skin equipped in the shop or taken as a free gift is owned, saved and worn in
 * level 1, and under which conditions checkDailyReward puts up the slot machine. Each test starts
 * its own game under its own folder and exits it in finally; the equip test then starts a second
 * game on the same folder to show the choice survives a restart. Private fields are read through
 * Ui.field and written through set, and the level's player comes from PlayLevelTest.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

import CalmeVo.GSpine.GSpine;
import app.prefs.GameProgress;
import app.ui.skin.SkinItem;
import effects.GameManager;
import game.SkinPanel;
import testutil.GameHarness;

/**
 * The rules behind the shop's skins and the slot machine's offer: the skin equipped in the shop
 * (or taken from the map's free-skin gift) is owned, saved and worn by the player in the next
 * level; GameManager.checkDailyReward offers the slot machine only on day one, to a player with
 * enough levels open, once per map visit, when its timer is due (the count path needs an ad).
 */
public class SkinAndSlotRulesTest {

    static SkinItem card(String list, String key) {
        // Finds the card with that item key in the named private list of SkinPanel; no match fails
        // the test.
        ArrayList<SkinItem> cards = Ui.field(SkinPanel.instance, list);
        for (SkinItem c : cards) if (c.getItemKey().equals(key)) return c;
        throw new AssertionError("no skin " + key);
    }

    /** The Spine skin the player's body shows. */
    static String worn() {
        GSpine body = Ui.field(PlayLevelTest.player(), "bodySpine");
        // The name of the skin on the body's skeleton, which is what gets drawn, as opposed to
        // what the player object records.
        return body.mySpine.skeleton.getSkin().getName();
    }

    /** Home, Play, the map tutorial's Play: level 1 running. */
    static void playLevel1(GameHarness game) throws Exception {
        Ui.tap(game, () -> HomeScreen.instance.playGroup);
        // The panel's scale must reach 1 before its Play button is tapped, so the tap lands on the
        // settled panel; 3000 frames allow for the map's load.
        game.until("the map's tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
        Ui.tap(game, () -> LevelMapScreen.current.playButton);
        game.until("level 1 running", () -> PlayLevelTest.running(PlayLevelTest.level()), 3000);
    }

    @Test
    public void theSkinEquippedInTheShopIsWornInTheNextLevelAfterARestart() throws Exception {
        GameHarness game = GameHarness.startToHome("skin-equip");
        try {
            SkinItem skin = card("normalCards", "02");
            // What the shop's rewarded-ad callback runs for a skin card (ShopScreen.buyItemAsync);
            // the desktop ad stand-in never completes an ad.
            game.run(() -> skin.onConfirm(true, 2));
            // The last argument selects the tab the wait below names as Characters, where the skin
            // card lives.
            game.run(() -> ShopScreen.instance.showShop(HomeScreen.instance, false, false, 1));
            game.until("the shop's Characters tab", () -> ShopScreen.instance.getStage() != null, 300);
            Ui.tap(game, () -> skin);
            // Tapping the card selects it and the private useButtonGroup equips it; the save then
            // holds the card's slot number under MyCharact.
            Ui.tap(game, () -> Ui.field(ShopScreen.instance, "useButtonGroup"));
            assertTrue(game.call(skin::isSelected));
            assertEquals(String.valueOf(skin.getSlot()), Ui.savedOnDisk("skin-equip").getProperty("MyCharact"));
        } finally {
            // The first game is ended before the second starts on the same folder.
            game.exit();
        }
        // The next launch reads the saved choice; the level's player wears it.
        game = GameHarness.restartToHome("skin-equip");
        try {
            playLevel1(game);
            // Both the skin the player records and the skin its skeleton draws must be 02.
            assertEquals("02", game.call(() -> PlayLevelTest.player().getSkinName()));
            assertEquals("02", game.call(SkinAndSlotRulesTest::worn));
        } finally {
            game.exit();
        }
    }

    @Test
    public void theFreeSkinTakenAfterATenthLevelIsOwnedAndWorn() throws Exception {
        GameHarness game = GameHarness.startToHome("free-skin-owned");
        try {
            SkinItem skin = card("bossCards", "B01");
            // The pack and level are read from the card, so the gift matches the card checked
            // below.
            int pack = Ui.field(skin, "levelId"), level = Ui.field(skin, "requiredLevel");
            // What the map runs after winning a tenth level, and then on its next open; Equip.
            game.run(() -> GameManager.instance.takeFreeSkin(pack, level));
            game.run(() -> FreeSkinPopup.instance.processNextReward());
            Ui.tap(game, () -> Ui.field(FreeSkinPopup.instance, "equipGroup"));
            game.until("the popup closed", () -> FreeSkinPopup.instance.getStage() == null, 600);
            assertTrue(game.call(skin::isOwned));
            // Taking the gift saves the skin's own prefKey as 1.
            assertEquals("1", Ui.savedOnDisk("free-skin-owned").getProperty(Ui.<String>field(skin, "prefKey")));

            playLevel1(game);
            assertEquals("B01", game.call(SkinAndSlotRulesTest::worn));
        } finally {
            game.exit();
        }
    }

    /**
     * Writes a private field declared on the owner's own class only; unlike Ui.field it does not
     * search superclasses, so an inherited field throws NoSuchFieldException.
     */
    static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static boolean slotOffered() {
        return SlotMachinePopup.instance.getStage() != null;
    }

    /**
     * Runs checkDailyReward as a level's start does and waits well past its offer's 0.4 s delay
     * (a libGDX Timer task, so real time): whether the slot machine came up.
     */
    static boolean offeredAfterCheck(GameHarness game) throws Exception {
        // Runs the check, sleeps 800 ms of real time (twice the 0.4 s delay), then runs five
        // frames so a popup the timer scheduled is on its stage before it is looked for.
        game.run(() -> GameManager.instance.checkDailyReward());
        Thread.sleep(800);
        game.frames(5);
        return game.call(SkinAndSlotRulesTest::slotOffered);
    }

    @Test
    public void theSlotMachineIsOfferedOnDayOneWithEnoughLevelsOnceItsTimerIsDue() throws Exception {
        GameHarness game = PlayLevelTest.startLevel1("slot-offer");
        try {
            GameManager gm = GameManager.instance;
            // Its timer due (the saved slot time has run out since the last offer).
            game.call(() -> { set(gm, "elapsed", 0f); return null; });
            assertEquals(1, gm.getDayCount());
            // The new saves start below getMinLevel, so the first check fails for that reason
            // alone.
            assertTrue(game.call(() -> GameProgress.instance.getTotalLevelUnlock()) < gm.getMinLevel());
            assertFalse("too few levels open", offeredAfterCheck(game));

            // Enough levels, but another day of the remote setting: not offered. (The map clears
            // the once-a-visit latch each time it shows.)
            game.run(() -> { GameProgress.instance.setLevelUnlock(0, gm.getMinLevel()); gm.setChecking(false); gm.dayCount = 2; });
            assertFalse("not day one", offeredAfterCheck(game));

            // Day one: the free roll is offered, the level pauses under it, and the timer starts again.
            game.run(() -> { gm.setChecking(false); gm.dayCount = 1; gm.checkDailyReward(); });
            // until is used here instead of offeredAfterCheck, with up to 5000 frames, because the
            // offer is expected this time.
            game.until("the slot machine offered", SkinAndSlotRulesTest::slotOffered, 5000);
            assertTrue(game.call(() -> SlotMachinePopup.instance.freeRollButton.isVisible()));
            // elapsed above 0 shows the timer started again after the offer.
            assertTrue(game.call(() -> gm.getElapsed() > 0));
            Ui.tap(game, () -> Ui.field(SlotMachinePopup.instance, "skipButton"));
            game.until("the offer closed", () -> !slotOffered(), 300);

            // Once a map visit: a second level start offers nothing.
            assertFalse("latched", offeredAfterCheck(game));
            // Next visit, timer not due: the count path offers only with an ad ready (none on desktop).
            game.run(() -> gm.setChecking(false));
            assertFalse("no ad ready", offeredAfterCheck(game));
        } finally {
            game.exit();
        }
    }
}
