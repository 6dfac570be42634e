/*
 * Installs SellingStore through PurchaseSystem.setStore before the harness starts, so the game's
 * purchase flow reaches a store that answers every purchase at once. buy starts a purchase through
 * GameApp.interstitialState with the card's subscriptionType and periodUnit, and the store's
 * onPurchased callback grants the goods within the next frames. The test buys the five cards of
 * shop tab 3 in order and checks coins and flags after each, then the keys saved on disk. Finally
 * it restarts on the same saves and runs assertGranted again.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

import app.ads.GameApp;
import app.prefs.GameProgress;
import app.store.PurchaseManager;
import app.subscription.SubscriptionCard;
import app.ui.skin.SkinItem;
import game.SkinPanel;
import pay.ProductInfo;
import pay.Purchase;
import pay.PurchaseObserver;
import pay.PurchaseSystem;
import pay.StoreConfig;
import pay.StoreManager;
import testutil.GameHarness;

/**
 * The shop's IAP cards with a store that sells, installed by this test's own call: each card bought
 * grants what GameManager says for its product, and the next start on the same saves keeps it.
 */
public class IapPurchaseTest {
    static final String NAME = "iap-bought";

    /** A store that completes every purchase it is asked for. */
    static class SellingStore implements StoreManager {
        /**
         * Set by install. purchase calls onPurchased on it, so install has to run before any
         * purchase.
         */
        PurchaseObserver observer;
        /**
         * Reports itself initialized at once, with no product fetch.
         */
        @Override public void install(PurchaseObserver o, StoreConfig config, boolean fetch) { observer = o; o.onInitialized(); }
        /**
         * Every id is answered as a successful purchase dated now, so each buy completes
         * synchronously.
         */
        @Override public void purchase(String id) { observer.onPurchased(new Purchase(id, true, new Date())); }
        @Override public void purchaseRestore() { }
        /**
         * Every product gets the same price info.
         */
        @Override public ProductInfo getInformation(String id) { return new ProductInfo("USD", 0.99); }
        @Override public void dispose() { }
    }

    /**
     * What a card's button runs where the store is reachable (ShopScreen.purchase online), then the
     * store's answer. The desktop shows no buy button (no product info) and answers "No Internet".
     */
    static void buy(GameHarness game, SubscriptionCard card) throws Exception {
        int type = Ui.field(card, "subscriptionType"), unit = Ui.field(card, "periodUnit");
        game.run(() -> GameApp.interstitialState.startPurchase(type, unit));
        // Five frames for the grant to land before the caller checks it.
        game.frames(5);
    }

    static int money(GameHarness game) throws Exception {
        return game.call(() -> GameProgress.instance.getMoney());
    }

    /** Every skin of the catalogue has its card among the owned ones. */
    static boolean allSkinsOwned() {
        // Every card in ownedCards must be owned, and their count must equal the catalogue's
        // characters. A skin missing from ownedCards fails the size check.
        ArrayList<SkinItem> owned = Ui.field(SkinPanel.instance, "ownedCards");
        for (SkinItem s : owned) if (!s.isOwned()) return false;
        return owned.size() == Ui.<ArrayList<?>>field(SkinPanel.instance, "characters").size();
    }

    /** Ads off, premium (all skins), a subscription, the coins: as the cards left them. */
    static void assertGranted(GameHarness game) throws Exception {
        PurchaseManager pm = PurchaseManager.instance;
        assertTrue(game.call(pm::hasAnyPurchase));
        assertTrue(game.call(pm::hasPremium));
        assertFalse(game.call(pm::hasNoSubscription));
        assertTrue(game.call(IapPurchaseTest::allSkinsOwned));
        // 500 from pack2 plus 1500 from each of the two subscriptions makes 3500.
        assertEquals(500 + 1500 + 1500, money(game));
    }

    @Test
    public void eachCardBoughtGrantsItsGoodsAndTheyStayAfterARestart() throws Exception {
        PurchaseSystem.setStore(SellingStore::new);
        GameHarness game = GameHarness.startToHome(NAME);
        try {
            game.run(() -> ShopScreen.instance.showShop(HomeScreen.instance, false, false, 0));
            game.until("the shop", () -> ShopScreen.instance.getStage() != null, 300);
            Ui.tap(game, () -> ShopScreen.instance.tabs.get(3));
            ArrayList<SubscriptionCard> cards = Ui.field(ShopScreen.instance, "products");
            // The card order is relied on below: index 0 to 4 are pack1, pack2, pack3, sub1 and
            // sub2.
            assertEquals(5, cards.size());
            PurchaseManager pm = PurchaseManager.instance;

            buy(game, cards.get(0)); // pack1: no ads
            assertTrue(game.call(pm::hasAnyPurchase));
            assertFalse(game.call(pm::hasPremium));
            // pack1 removes ads only, so it grants no coins and no premium.
            assertEquals(0, money(game));

            buy(game, cards.get(1)); // pack2: no ads and 500 coins, once
            assertEquals(500, money(game));
            // A second pack2 purchase leaves the coins at 500, so the coin grant happens once.
            buy(game, cards.get(1));
            assertEquals(500, money(game));

            assertFalse(game.call(IapPurchaseTest::allSkinsOwned));
            buy(game, cards.get(2)); // pack3: all skins
            assertTrue(game.call(pm::hasPremium));
            assertTrue(game.call(IapPurchaseTest::allSkinsOwned));

            buy(game, cards.get(3)); // sub1 (weekly): 1500 coins and an expiry
            // 500 + 1500 = 2000 after the weekly subscription.
            assertEquals(2000, money(game));
            buy(game, cards.get(4)); // sub2 (monthly): the same, its own expiry
            assertGranted(game);

            Properties saved = Ui.savedOnDisk(NAME);
            // Each purchase flag must be saved as "true". The key doubles as the assertion
            // message, so a failure names it.
            for (String key : new String[] {"removedAds_Matino", "removeadmoney_Matino", "unlockAllSkin_Matino", "iap_sub1_Matino", "iap_sub2_Matino"})
                assertEquals(key, "true", saved.getProperty(key));
            // Subs1 and Subs2 hold the subscriptions' expiry, with "" as the default when a key is
            // absent.
            assertFalse(saved.getProperty("Subs1", "").isEmpty());
            assertFalse(saved.getProperty("Subs2", "").isEmpty());
        } finally {
            game.exit();
        }
        // A fresh start on the same saves name. It proves the goods come back from disk, not from
        // memory.
        game = GameHarness.restartToHome(NAME);
        try {
            assertGranted(game);
        } finally {
            game.exit();
        }
    }
}
