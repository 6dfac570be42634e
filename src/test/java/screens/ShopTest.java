/*
 * Tests the shop on one game shared by the class: each test sets the coin count, opens the shop at
 * a tab and closes it again, so the next test finds the home screen. Cards are found by their
 * private price and buttons by their private field names through Ui.field, and results are checked
 * both in GameProgress and in the save file on disk.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import CalmeVo.Language;
import app.prefs.GameProgress;
import app.store.PurchaseManager;
import app.ui.skin.ShopItem;
import testutil.GameHarness;

/**
 * The shop from the home screen, by taps: its tabs, buying with coins (coins taken, the item owned
 * and in the saves; too few coins gives the "no money" notice), watch-to-earn with no ad, and the
 * IAP cards, which the unpaid billing stand-in never completes.
 */
public class ShopTest {
    static final String NAME = "shop";
    static GameHarness game;

    @BeforeClass public static void start() throws Exception { game = GameHarness.startToHome(NAME); }
    @AfterClass public static void stop() { if (game != null) game.exit(); }

    /**
     * Sets the coins to exactly the given count by adding the difference, which can be negative:
     * with 400 held and 150 wanted, addScore gets -250.
     */
    static void openShopWith(int coins, int tab) throws Exception {
        // Coins as play earns them (the game keeps its own count and saves it).
        game.run(() -> effects.GameManager.instance.addScore(coins - GameProgress.instance.getMoney()));
        // What the home screen's shop button runs (HomeScreen's btShop is a local).
        game.run(() -> ShopScreen.instance.showShop(HomeScreen.instance, false, false, 0));
        // showShop only asks for the screen; the tab tap must wait until it is on a stage.
        game.until("the shop", () -> ShopScreen.instance.getStage() != null, 300);
        Ui.tap(game, () -> ShopScreen.instance.tabs.get(tab));
    }

    static void closeShop() throws Exception {
        // Closes through the private closeImage actor; the wait needs the shop gone and the home
        // screen back, which is where the next test starts.
        Ui.tap(game, () -> Ui.field(ShopScreen.instance, "closeImage"));
        game.until("home again", () -> ShopScreen.instance.getStage() == null && HomeScreen.instance.getStage() != null, 300);
    }

    static ShopItem card(ArrayList<ShopItem> cards, int price) {
        // Returns the first card with that private price, so prices must differ within the list
        // for the intended card to be picked; no match fails the test.
        for (ShopItem c : cards) if ((int) Ui.field(c, "price") == price) return c;
        throw new AssertionError("no card at " + price);
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        openShopWith(0, 0);
        // pages[i] is the group tab i shows; the loop checks that exactly that one is visible and
        // the other three are hidden.
        String[] pages = {"itemGroup", "skinPanelGroup", "itemsGroup", "productGroup"};
        for (int tab = 0; tab < 4; tab++) {
            final int t = tab;
            Ui.tap(game, () -> ShopScreen.instance.tabs.get(t));
            // Ten frames let the tab switch apply before visibility is read.
            game.frames(10);
            for (int p = 0; p < 4; p++) {
                final String page = pages[p];
                assertEquals(page + " on tab " + t, p == t, game.call(
                        () -> Ui.<com.badlogic.gdx.scenes.scene2d.Actor>field(ShopScreen.instance, page).isVisible()));
            }
        }
        closeShop();
    }

    @Test
    public void coinsBuyItemsAndWeaponsTooFewGiveTheNoMoneyNotice() throws Exception {
        // With 150 coins, the 100-coin card leaves 50, and then the 200-coin card cannot be
        // bought.
        openShopWith(150, 0);
        ShopItem bullets = game.call(() -> card(ShopScreen.instance.itemList, 100));
        ShopItem power = game.call(() -> card(ShopScreen.instance.itemList, 200));
        int bombs = game.call(() -> GameProgress.instance.getBombs());

        Ui.tap(game, () -> Ui.field(bullets, "coinButton"));
        game.frames(5);
        assertEquals(50, (int) game.call(() -> GameProgress.instance.getMoney()));
        // The 100-coin card adds 5 bombs.
        assertEquals(bombs + 5, (int) game.call(() -> GameProgress.instance.getBombs()));

        Ui.tap(game, () -> Ui.field(power, "coinButton"));
        game.frames(5);
        // Coins unchanged at 50: the failed purchase takes nothing and only shows the Nomoney
        // text.
        assertEquals(50, (int) game.call(() -> GameProgress.instance.getMoney()));
        assertEquals(game.call(() -> Language.instance.GetLang("Nomoney")), game.call(Ui::notice));

        // Watch-to-earn: there is no ad on desktop, and the player is told so.
        Ui.tap(game, () -> Ui.field(power, "watchButton"));
        game.frames(5);
        assertEquals(game.call(() -> Language.instance.GetLang("NoAdsAvail")), game.call(Ui::notice));
        assertEquals(0, (int) game.call(() -> GameProgress.instance.getPower()));
        closeShop();

        // A weapon for 300 coins: owned, its Use button shown, and saved for the next start.
        openShopWith(300, 2);
        ShopItem weapon = game.call(() -> card(ShopScreen.instance.skillList, 300));
        Ui.tap(game, () -> Ui.field(weapon, "coinButton"));
        game.frames(5);
        assertEquals(0, (int) game.call(() -> GameProgress.instance.getMoney()));
        assertTrue(game.call(weapon::isOwned));
        String key = Ui.field(weapon, "prefKey");
        // A bought weapon is saved under Check followed by its prefKey, with the value 5.
        assertEquals("5", Ui.savedOnDisk(NAME).getProperty("Check" + key));
        // MyMoney falls back to "0" when absent, so this holds whether the save writes 0 or leaves
        // the key out.
        assertEquals("0", Ui.savedOnDisk(NAME).getProperty("MyMoney", "0"));
        closeShop();
    }

    @Test
    public void iapCardsShowAndTheUnpaidStoreCompletesNothing() throws Exception {
        openShopWith(0, 3);
        ArrayList<app.subscription.SubscriptionCard> cards = Ui.field(ShopScreen.instance, "products");
        assertFalse(cards.isEmpty());
        assertTrue(game.call(() -> cards.get(0).isVisible()));
        // With no product info the buy button stays hidden; what it runs answers offline.
        game.run(() -> cards.get(0).openPurchase());
        assertEquals("No Internet", game.call(Ui::notice));
        // Through the billing stand-in itself, card by card: nothing is bought or granted.
        for (app.subscription.SubscriptionCard c : cards) IapPurchaseTest.buy(game, c);
        assertFalse(game.call(() -> PurchaseManager.instance.hasAnyPurchase()));
        assertFalse(game.call(() -> PurchaseManager.instance.hasPremium()));
        assertEquals(0, (int) game.call(() -> GameProgress.instance.getMoney()));
        closeShop();
    }
}
