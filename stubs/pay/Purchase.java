// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.Transaction), which is not served here.
package pay;

import java.util.Date;

/** One purchase the store reports. */
public class Purchase {
    private final String identifier;
    private final boolean purchased;
    private final Date time;

    public Purchase(String identifier, boolean purchased, Date time) {
        this.identifier = identifier;
        this.purchased = purchased;
        this.time = time;
    }

    /** Id of the offer bought. */
    public String getIdentifier() {
        return identifier;
    }

    /** Paid and not refunded. */
    public boolean isPurchased() {
        return purchased;
    }

    /** When it was bought. */
    public Date getTime() {
        return time;
    }
}
