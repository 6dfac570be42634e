/*
 * Lets the popup label a button and start its purchase without knowing the product's type.
 */
package app.subscription;

/**
 * One product the subscription popup offers on a button: the text it shows (price and period) and
 * the purchase it opens. A shop SubscriptionCard is one.
 */
public interface PurchaseOption {
    void openPurchase();

    String getDisplayText();
}
