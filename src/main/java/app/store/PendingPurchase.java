/*
 * Holds a store purchase together with its product id while ProductGroup waits to hand it to the
 * shop screen.
 */
package app.store;

import pay.Purchase;

public class PendingPurchase {
    private String productId;
    private Purchase product;

    public PendingPurchase(String productId, Purchase product) {
        this.productId = productId;
        this.product = product;
    }

    public Purchase getProduct() {
        return this.product;
    }

}
