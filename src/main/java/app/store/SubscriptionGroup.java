/*
 * Sets up the two subscriptions as a product group. Each product id is paired by position with the
 * preference key that records its ownership. When the store connection arrives, each id is
 * registered as a subscription offer, and a buy request turns a 1-based slot into a store purchase
 * of the matching id.
 */
package app.store;

import CalmeVo.GDX;

import pay.Offer;
import pay.OfferType;
import pay.StoreConfig;
import pay.StoreManager;

public class SubscriptionGroup extends ProductGroup
{

    public SubscriptionGroup(int groupId, OfferType type)
    {
        super(groupId, type);

        productIds = new String[]{
                "com.geda.matino.sub1", "com.geda.matino.sub2"
        };
        // Key i records ownership of productIds[i], because both arrays are read through the same
        // 1-based index.
        prefKeys = new String[]{
                "iap_sub1_Matino",
                "iap_sub2_Matino"
        };
    }

    @Override
    public void onBuy(int productId)
    {
        super.onBuy(productId);
        String productCode = productAt(productId);
        // The message is shown before the range check, so an invalid slot is reported with an
        // empty product code.
        GDX.Show("Purchase :", type + " >> " + productId + " >> " + productCode);
        if (!productCode.equals("")) getBilling().purchase(productCode);
    }


    @Override
    public void onConnected(StoreManager billing)
    {
        super.onConnected(billing);
        // The type is forced to subscription whatever value was passed to the constructor.
        type = OfferType.SUBSCRIPTION;
        this.billing = billing;
        StoreConfig productList = new StoreConfig();
        for (String code : productIds)
        {
            productList.addOffer(new Offer().setType(type).setIdentifier(code));
        }
        this.billing.install(new PurchaseListener(), productList, true);
    }

}
