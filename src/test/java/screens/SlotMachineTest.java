/*
 * Plays into level 1 from the home screen, opens the slot machine's free-roll prompt directly,
 * spins, and checks that Claim adds to coins and bombs exactly what the three result symbols give.
 * The expected payout is worked out from the symbols before Claim, and both balances are read just
 * before the tap, so only the claim's own change is compared.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.prefs.GameProgress;
import effects.GameManager;
import slot.machine.SlotSymbol;
import testutil.GameHarness;

/**
 * The slot machine in a level, offered as GameManager.checkDailyReward offers it (a free roll):
 * Free Roll spins the reels, and Claim pays what the three symbols show (the symbol's row in
 * data/slotmachine/slot_item_data.txt is the kind, its count the amount: coins, bombs, ...).
 */
public class SlotMachineTest {

    @Test
    public void aFreeRollPaysWhatItsSymbolsShow() throws Exception {
        GameHarness game = GameHarness.startToHome("slot-machine");
        try {
            Ui.tap(game, () -> HomeScreen.instance.playGroup);
            game.until("the map's tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                    && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
            Ui.tap(game, () -> LevelMapScreen.current.playButton);
            // The level counts as under way only when the HUD is active and the manager reports a
            // running session.
            game.until("the level under way", () -> GameplayHud.instance != null && GameplayHud.instance.isActive()
                    && GameManager.instance.isSessionActive(), 3000);
            game.frames(60);

            // What checkDailyReward's timer runs in timed mode (type 2: a free roll).
            game.run(() -> SlotMachinePopup.instance.showAskPrompt(2));
            Ui.tap(game, () -> SlotMachinePopup.instance.freeRollButton);
            // Claim's group becomes visible only when the spin is over, so the results read next
            // are final.
            game.until("the reels stop and Claim shows", () -> SlotMachinePopup.instance.claimGroup.isVisible(), 3000);
            SlotSymbol[] shown = game.call(() -> SlotMachinePopup.instance.results);
            assertEquals(3, shown.length);
            // A symbol's original index picks the kind, 0 for coins and 1 for bombs, and its item
            // type is the amount: results of index 0 type 50, index 0 type 100 and index 1 type 3
            // expect 150 more coins and 3 more bombs. Other kinds are not checked.
            int coins = 0, bombs = 0;
            for (SlotSymbol s : shown) {
                if (s.getOriginalIndex() == 0) coins += s.getItemType();
                if (s.getOriginalIndex() == 1) bombs += s.getItemType();
            }
            int money = game.call(() -> GameProgress.instance.getMoney());
            int bombsBefore = game.call(() -> GameProgress.instance.getBombs());
            Ui.tap(game, () -> SlotMachinePopup.instance.claimButton);
            game.until("the popup closed", () -> SlotMachinePopup.instance.getStage() == null, 300);
            assertEquals(money + coins, (int) game.call(() -> GameProgress.instance.getMoney()));
            assertEquals(bombsBefore + bombs, (int) game.call(() -> GameProgress.instance.getBombs()));
            // Claiming closes the popup without ending the level's session.
            assertTrue(game.call(() -> GameManager.instance.isSessionActive()));
        } finally {
            game.exit();
        }
    }
}
