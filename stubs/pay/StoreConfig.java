// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.PurchaseManagerConfig), which is not served here.
package pay;

import java.util.ArrayList;
import java.util.List;

/** The offers a store connection is installed with. */
public class StoreConfig {
    private final List<Offer> offers = new ArrayList<>();

    public void addOffer(Offer offer) {
        offers.add(offer);
    }

    public List<Offer> getOffers() {
        return offers;
    }
}
