/*
 * Single entry point for in-app purchases. It creates two product groups: group 1 holds one-off
 * packs and group 2 holds subscriptions. Each group gets its own store connection. Calls use a
 * group number plus a 1-based product index, where 1 selects entitlements and any other value
 * selects subscriptions. buy records the active group so that later store deliveries go straight
 * to it. Before any buy, restored purchases are offered to both groups, and refresh reconciles
 * saved ownership once the restore flag is known.
 */
package app.store;

import CalmeVo.GDX;

import com.badlogic.gdx.utils.Timer;

import app.ads.GameApp;

import com.badlogic.gdx.Gdx;

import pay.OfferType;
import pay.ProductInfo;
import pay.Purchase;
import pay.PurchaseSystem;

public class PurchaseManager
{

    public EntitlementGroup entitlements;

    public SubscriptionGroup subscriptions;

    /**
     * Set by the constructor. Listener callbacks read it, so a PurchaseManager must exist before
     * any store callback arrives.
     */
    public static PurchaseManager instance;

    boolean restored;//da kiem tra restore

    public boolean busy;

    ProductGroup activeGroup;

    public PurchaseManager()
    {

        instance = this;

        entitlements = new EntitlementGroup(1, OfferType.ENTITLEMENT);
        subscriptions = new SubscriptionGroup(2, OfferType.SUBSCRIPTION);

        // Each group installs its offers on a store connection of its own.
        entitlements.onConnected(PurchaseSystem.connect());
        // Connecting starts installation right away, so the restore triggered by onInitialized may
        // reach either group in either order.
        subscriptions.onConnected(PurchaseSystem.connect());

    }


    public static String periodOf(int group, String productId)
    {
        switch (group)
        {
            case 1:
                // The values are ISO 8601 durations: P1W is one week for group 1 and P1M is one
                // month for group 2. Any other group gives an empty string.
                return "P1W";
            case 2:
                return "P1M";
        }

        return "";
    }

    public boolean isPurchased(int group, int id)
    {
        // For example, isPurchased(2, 1) reads the saved flag for the first subscription. No store
        // query is made here.
        return (group == 1 ? entitlements : subscriptions).isStored(id);
    }

    public void unlockAfterDelay()
    {
        Timer.schedule(new Timer.Task()
        {
            @Override
            public void run()
            {
                // Runs about one second after it is scheduled.
                busy = false;
            }
        }, 1F);
    }

    public ProductInfo getProductInfo(int group, int id, String productId)
    {
        // Desktop builds have no store details, so null is returned there.
        if (GDX.isDesktop()) return null;
        return (group == 1 ? entitlements : subscriptions).detailsOf(productId);

    }

    //Nhan data tu billing khi purchase
    public void deliverPurchase(final Purchase purchase)
    {
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // After a buy, every delivery goes to the group that started the purchase, and
                // that group shows it on the shop screen.
                if (activeGroup != null)
                {
                    activeGroup.notifyPurchased(purchase);
                } else
                {
                    // Before any buy, each group keeps only its own product ids for a later
                    // refresh.
                    entitlements.addIfKnown(purchase);
                    subscriptions.addIfKnown(purchase);
                }
            }
        });

    }

    public void refresh()
    {
        entitlements.verify(restored);
        subscriptions.verify(restored);

    }

    // Asks both billing connections for the purchases they still know of when the platform services report ready
    public void tryRestore()
    {
        // restored takes the readiness result even when it is false. Readiness is therefore false
        // whenever services are not ready, and a later verify then skips clearing saved ownership.
        if (restored = GameApp.platformServices.isReady())
        {
            entitlements.getBilling().purchaseRestore();
            subscriptions.getBilling().purchaseRestore();
        }

    }

    public boolean hasNoSubscription()
    {
        // True only when neither subscription slot is saved as owned.
        return !isPurchased(2, 1) && !isPurchased(2, 2);
    }

    public boolean hasAnyPurchase()
    {
        // Entitlement slot 3 is not part of this check.
        return (isPurchased(1, 1)) || (isPurchased(1, 2))
                || (isPurchased(2, 1)) || (isPurchased(2, 2));
    }

    public boolean hasPremium()
    {
        // Either subscription or entitlement slot 3 counts as premium.
        return (
                isPurchased(1, 3)
                        || (isPurchased(2, 1))
                        || (isPurchased(2, 2))
        );
    }


    public void syncStore()
    {
        // Once a buy has set activeGroup, only that group's connection is disposed. Otherwise both
        // are disposed.
        if (activeGroup != null)
        {
            activeGroup.release();
        } else
        {
            entitlements.release();
            subscriptions.release();
        }
    }

    public void buy(int group, int productId)
    {
        // activeGroup stays set after the purchase finishes, so later deliveries keep going to
        // this group.
        activeGroup = group == 1 ? entitlements : subscriptions;
        activeGroup.onBuy(productId);
    }

    /** Starts buying product id of group (1 = one-off packs, 2 = subscriptions). */
    public void startPurchase(int group, int id)
    {
        buy(group, id);
    }

    // link term of use
    public final String termsUrl = "https://publisher.example/terms-of-use.html";
    public final String privacyUrl = "https://publisher.example/privacy.html";

}
