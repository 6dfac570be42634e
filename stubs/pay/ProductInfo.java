// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.Information), which is not served here.
package pay;

/** Price of an offer as the store reports it. */
public class ProductInfo {
    /** What the store answers for an offer it has no details of. */
    public static final ProductInfo UNAVAILABLE = new ProductInfo(null, null);

    private final String currency;
    private final Double price;

    public ProductInfo(String currency, Double price) {
        this.currency = currency;
        this.price = price;
    }

    /** Currency code, e.g. "USD". */
    public String getCurrency() {
        return currency;
    }

    public Double getPrice() {
        return price;
    }
}
