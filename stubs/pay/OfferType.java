// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.OfferType), which is not served here.
package pay;

public enum OfferType {
    CONSUMABLE, ENTITLEMENT, SUBSCRIPTION
}
