/*
 * Receives billing callbacks for one store connection and hands them to PurchaseManager. Purchase
 * and setup-error callbacks are moved onto the game's render thread with postRunnable before they
 * touch game state. Store initialization starts a restore. Each restored purchase is delivered the
 * same way as a new purchase, and the end of a flow clears the manager's busy flag after a delay.
 */
package app.store;

import com.badlogic.gdx.Gdx;

import pay.Purchase;
import pay.PurchaseObserver;
import pay.StoreException;

import app.ads.GameApp;

public class PurchaseListener implements PurchaseObserver
{

    @Override
    public void onPurchased(final Purchase purchase)
    {
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // Purchases that are not in the purchased state are dropped here and never reach a
                // product group.
                if (purchase.isPurchased())
                {
                    PurchaseManager.instance.deliverPurchase(purchase);
                }
            }
        });
    }

    @Override
    public void onInitialized() {
        //Bat dau khoi phuc lai cac IAPS da mua
        if (GameApp.purchaseManager != null) GameApp.purchaseManager.tryRestore();
    }

    @Override
    public void onPurchaseError(Throwable error) {}

    @Override
    public void onPurchasesRestored(Purchase[] purchases) {
        // No postRunnable is needed here, because deliverPurchase itself posts its work to the
        // render thread.
        for (Purchase purchase : purchases) {
            PurchaseManager.instance.deliverPurchase(purchase);
        }

    }

    @Override
    public void onRestoreError(Throwable error) {}


    @Override
    public void onFinished() {
        try{
            // Any exception from the manager is swallowed, so a failure here does not escape back
            // into the billing library.
            PurchaseManager.instance.unlockAfterDelay();
        }catch (Exception err){
            }
    }

    @Override
    public void onSetupError(final Throwable error)
    {
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // Only a StoreException releases the billing connections. Other setup errors are
                // ignored.
                if (error instanceof StoreException)
                {
                    PurchaseManager.instance.syncStore();
                }
            }
        });

    }


}
