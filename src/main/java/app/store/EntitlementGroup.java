/*
 * Sets up the one-off packs as a product group. Three store product ids are each paired by
 * position with the preference key that records their ownership. When the store connection
 * arrives, each id is registered as an entitlement offer, and a buy request turns a 1-based slot
 * number into a store purchase of the matching id.
 */
package app.store;

import pay.Offer;
import pay.OfferType;
import pay.StoreConfig;
import pay.StoreManager;

public class EntitlementGroup extends ProductGroup
{

    public EntitlementGroup(int groupId, OfferType type)
    {
        super(groupId, type);

        productIds = new String[]{
                "com.geda.matino.pack1", "com.geda.matino.pack2", "com.geda.matino.pack3"
        };
        // Key i records ownership of productIds[i], because ProductGroup reads both arrays through
        // the same 1-based index. Reordering one array without the other moves ownership to a
        // different pack.
        prefKeys = new String[]{
                "removedAds_Matino",
                "removeadmoney_Matino",
                "unlockAllSkin_Matino"
        };
    }

    @Override
    public void onBuy(int productId)
    {
        super.onBuy(productId);
        String productCode = productAt(productId);
        // productAt returns an empty string for any slot outside 1..3, so for example onBuy(0) or
        // onBuy(4) starts no purchase.
        if (!productCode.equals("")) getBilling().purchase(productCode);
    }

    @Override
    public void onConnected(StoreManager billing)
    {
        super.onConnected(billing);
        type = OfferType.ENTITLEMENT;
        this.billing = billing;
        StoreConfig productList = new StoreConfig();
        for (String code : productIds)
        {
            productList.addOffer(new Offer().setType(type).setIdentifier(code));
        }
        // The listener handles every callback from this connection and forwards purchases to
        // PurchaseManager.instance.
        this.billing.install(new PurchaseListener(), productList, true);
    }


}
