// Stand-in for a platform store (gdx-pay's Google/Apple purchase managers), which is not served here.
package pay;

/**
 * A store that sells nothing: it sets up, owns and restores nothing, knows no price, and ends every
 * purchase as cancelled without delivering it.
 */
public class UnpaidStore implements StoreManager {
    private PurchaseObserver observer;

    @Override
    public void install(PurchaseObserver observer, StoreConfig config, boolean autoFetchInformation) {
        // Ignores config and autoFetchInformation, reporting setup at once; platform managers
        // connect to their store first.
        this.observer = observer;
        observer.onInitialized();
    }

    @Override
    public void purchase(String identifier) {
        if (observer != null)
            observer.onFinished();
    }

    @Override
    public void purchaseRestore() {
        if (observer != null)
            observer.onPurchasesRestored(new Purchase[0]);
    }

    @Override
    public ProductInfo getInformation(String identifier) {
        return ProductInfo.UNAVAILABLE;
    }

    @Override
    public void dispose() {
        observer = null;
    }
}
