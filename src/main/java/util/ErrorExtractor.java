/*
 * Returns the error held by a PurchaseOption; a null result throws NullPointerException.
 */
package util;

public final class ErrorExtractor {

    public static Throwable getThrowable(PurchaseOption result) {
        return result.getError();
    }

}
