// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.Offer), which is not served here.
package pay;

/** One product of the store: its id and kind. */
public class Offer {
    private OfferType type;
    private String identifier;

    public Offer setType(OfferType type) {
        this.type = type;
        return this;
    }

    public Offer setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public OfferType getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }
}
