// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.PurchaseManager), which is not served here.
package pay;

/** One connection to the platform store. */
public interface StoreManager {
    /** Registers the offers; the observer hears of setup, restores and purchases. */
    void install(PurchaseObserver observer, StoreConfig config, boolean autoFetchInformation);

    /** Starts the purchase of one offer. */
    void purchase(String identifier);

    /** Asks for the purchases the store still knows of; the observer hears onPurchasesRestored. */
    void purchaseRestore();

    /** Price and currency of an offer, ProductInfo.UNAVAILABLE when the store has none. */
    ProductInfo getInformation(String identifier);

    void dispose();
}
