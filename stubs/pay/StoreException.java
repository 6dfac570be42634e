// Stand-in for the gdx-pay billing API (com.badlogic.gdx.pay.GdxPayException), which is not served here.
package pay;

public class StoreException extends RuntimeException {
    public StoreException(String message) {
        super(message);
    }
}
