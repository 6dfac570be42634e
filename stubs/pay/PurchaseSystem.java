// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.PurchaseSystem), which is not served here.
package pay;

import java.util.function.Supplier;

/**
 * Where the game gets its store connections. It hands out UnpaidStore connections; only a test may
 * install another store with setStore.
 */
public class PurchaseSystem {
    private static Supplier<StoreManager> store = UnpaidStore::new;

    /** A new connection to the installed store. */
    public static StoreManager connect() {
        // New connection per call; gdx-pay returns its single installed manager.
        return store.get();
    }

    /** For tests: the store later connections go to. */
    public static void setStore(Supplier<StoreManager> newStore) {
        store = newStore;
    }
}
