// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.PurchaseObserver), which is not served here.
package pay;

/** What a store connection reports back. */
public interface PurchaseObserver {
    /** The connection is set up. */
    void onInitialized();

    void onSetupError(Throwable error);

    /** The purchases the store still knows of. */
    void onPurchasesRestored(Purchase[] purchases);

    void onRestoreError(Throwable error);

    void onPurchased(Purchase purchase);

    void onPurchaseError(Throwable error);

    /** The purchase flow ended without a purchase (cancelled). */
    void onFinished();
}
