/*
 * One harness, started once for the class, is shared by all three tests on the same saves name.
 * That is why each test reads the coins before acting and compares against that figure, never
 * against zero. rewardShown tells when the reward popup's second content group is on stage. Each
 * test checks the payout in coins, then a second try that must pay nothing, then the key written
 * to the saves on disk.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.prefs.GameProgress;
import testutil.GameHarness;

/**
 * The home screen's gifts, opened and answered by taps as a player gives them: the daily gift, the
 * lucky spin and the achievements each pay once, through the reward popup or the fly text, and
 * what they pay and when the next is due are in the saves the next start reads.
 */
public class HomeRewardsTest {
    static final String NAME = "home-rewards";
    static GameHarness game;

    @BeforeClass public static void start() throws Exception { game = GameHarness.startToHome(NAME); }
    /**
     * The null check lets teardown run even when start threw before assigning the harness.
     */
    @AfterClass public static void stop() { if (game != null) game.exit(); }

    static int money() throws Exception { return game.call(() -> GameProgress.instance.getMoney()); }

    static boolean rewardShown() {
        // The dialog is null until a popup is first shown, so the reward counts as shown only when
        // the dialog exists, is on a stage and has contentGroup2 visible.
        RewardPopup d = GameOverlay.instance.dialog;
        return d != null && d.getStage() != null && d.contentGroup2.isVisible();
    }

    @Test
    public void dailyGiftIsClaimedOnceAndTheWaitIsSaved() throws Exception {
        int before = money();
        Ui.tap(game, () -> Ui.field(HomeScreen.instance, "giftBoxGroup"));
        game.frames(30);
        // Only today's cell pays: a tap on day 7's opens nothing.
        Ui.tap(game, () -> DailyGiftPopup.instance.dayItems.get(6));
        game.frames(60);
        assertFalse(game.call(HomeRewardsTest::rewardShown));
        // Day 1 pays 50 through the reward popup.
        Ui.tap(game, () -> DailyGiftPopup.instance.dayItems.get(0));
        game.until("the reward popup", HomeRewardsTest::rewardShown, 3000);
        Ui.tap(game, () -> GameOverlay.instance.dialog.claimButtonImage);
        // The day 1 cell pays 50, credited only after the claim button is tapped.
        game.until("the day's coins", () -> GameProgress.instance.getMoney() == before + 50, 3000);
        // After the claim, the timer label shows the wait until the next gift.
        assertTrue(game.call(() -> DailyGiftPopup.instance.timerLabel.getText().length() > 0));

        // Today is taken: the next day's cell pays nothing until the timer runs out.
        Ui.tap(game, () -> DailyGiftPopup.instance.dayItems.get(1));
        // Three hundred frames is a generous wait for a popup that must never come, and the coins
        // stay at before plus 50.
        game.frames(300);
        assertFalse(game.call(HomeRewardsTest::rewardShown));
        assertEquals(before + 50, money());
        Ui.tap(game, () -> DailyGiftPopup.instance.closeButton);
        game.frames(60);
        // Time_Gift is read as a float, defaulting to "0" when absent, so the check fails if the
        // wait was never saved.
        assertTrue(Float.parseFloat(Ui.savedOnDisk(NAME).getProperty("Time_Gift", "0")) > 0);
    }

    @Test
    public void aSpinPaysThePrizeUnderTheNeedleThenWaitsItsCooldown() throws Exception {
        int before = money();
        Ui.tap(game, () -> Ui.field(HomeScreen.instance, "spinButton"));
        game.frames(30);
        Ui.tap(game, () -> LuckySpinDialog.instance.spinButton);
        game.until("the spin's reward popup", HomeRewardsTest::rewardShown, 3000);
        int prize = game.call(() -> {
            LuckySpinDialog spin = LuckySpinDialog.instance;
            // The slot at the top of the wheel, from the spin table (data/PieceSpin.txt).
            int slot = Math.round(spin.wheel.getRotation() / 45f) % 8;
            // The prize paid must be the coinAmount of the gift in that slot.
            assertEquals((int) Ui.field(spin.gifts.get(slot), "coinAmount"), spin.rewardAmount);
            return spin.rewardAmount;
        });
        assertTrue(prize > 0);
        Ui.tap(game, () -> GameOverlay.instance.dialog.claimButtonImage);
        game.until("the prize paid", () -> GameProgress.instance.getMoney() == before + prize, 3000);
        game.until("the spin ends", () -> !LuckySpinDialog.instance.spinning, 3000);

        // Half an hour to wait, and a tap on the grey button starts nothing.
        assertEquals(30 * 60, game.call(() -> LuckySpinDialog.instance.remainingTime), 30);
        assertTrue(game.call(() -> GameProgress.instance.getSpinTime()) > 29 * 60);
        // Tapping the button during the cooldown must not set spinning.
        Ui.tap(game, () -> LuckySpinDialog.instance.spinButton);
        game.frames(5);
        assertFalse(game.call(() -> LuckySpinDialog.instance.spinning));
        Ui.tap(game, () -> LuckySpinDialog.instance.closeButton);
        game.frames(30);
    }

    @Test
    public void aFinishedAchievementIsClaimedOnce() throws Exception {
        // Six stars from play finish the first row ("Collect 6 stars", 30 coins).
        game.run(() -> GameProgress.instance.setCollectAllStar(0, 6));
        int before = money();
        Ui.tap(game, () -> Ui.field(HomeScreen.instance, "rewardGroup"));
        java.util.List<com.badlogic.gdx.scenes.scene2d.Group> rows = Ui.field(AchievePopup.instance, "rows");
        com.badlogic.gdx.scenes.scene2d.Group row = rows.get(0);
        // Up to 3000 frames for row 0 to be marked achieved, while row 1 stays unachieved.
        game.until("the rows refreshed", () -> Ui.<Boolean>field(row, "achieved"), 3000);
        assertFalse(Ui.<Boolean>field(rows.get(1), "achieved"));
        com.badlogic.gdx.scenes.scene2d.Actor get = Ui.field(row, "collectButton");

        Ui.tap(game, () -> get);
        game.until("the fly text's coins", () -> GameProgress.instance.getMoney() == before + 30, 3000);
        // The claim is recorded as Star6 set to "1", the key the next start reads.
        assertEquals("1", Ui.savedOnDisk(NAME).getProperty("Star6"));
        // A second tap at the same place pays nothing over 300 frames, and Star15, the next row's
        // key, is still absent.
        Ui.tap(game, () -> row); // where Get was: the row now shows "received"
        game.frames(300);
        assertEquals(before + 30, money());
        assertNull(Ui.savedOnDisk(NAME).getProperty("Star15"));
        Ui.tap(game, () -> AchievePopup.instance.closeButton);
        game.frames(30);
    }
}
