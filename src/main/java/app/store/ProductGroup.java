/*
 * Shared logic for one group of store products. Each product is addressed by a 1-based index into
 * productIds, and prefKeys at the same position names the saved boolean that records ownership.
 * Purchases reported by the store are parked in pending. They reach the shop screen through
 * notifyPurchased right after a buy, or through verify and reconcile after a restore. verify also
 * clears saved ownership that the store no longer reports. Subclasses must fill both arrays in
 * their constructor and set billing in onConnected before any billing call.
 */
package app.store;

import CalmeVo.GDX;

import pay.OfferType;
import pay.ProductInfo;
import pay.Purchase;
import pay.StoreManager;

import java.util.HashMap;

import screens.ShopScreen;

import app.prefs.GameProgress;

public abstract class ProductGroup {

	public StoreManager	billing;

	public OfferType type;

	 String[] productIds;

	 String[] prefKeys;

	int groupId;

	// Purchases reported by the store, keyed by product id
	HashMap<String, PendingPurchase> pending;

	public ProductGroup(int groupId, OfferType type) {
		this.groupId = groupId;
		this.type = type;

		pending = new HashMap<String, PendingPurchase>();
	}

	private void closeBilling() {
		if (billing != null) {
			billing.dispose();
		}

	}

    private void savePref(int id, boolean state)
    {
        // id is 1-based, so id 1 writes prefKeys[0]. Callers pass only indexes that indexOf has
        // already confirmed.
        GDX.SetPrefBoolean(prefKeys[id - 1],state);
    }

	// Remember a purchased entitlement/subscription that is not yet delivered
	// to the UI.
	public void remember(Purchase mPurchase) {
		if (mPurchase == null)
			return;
		// Only the first report of a product id is kept, so a duplicate notification does not
		// replace the stored purchase.
		if (!pending.containsKey(mPurchase.getIdentifier())) {
		 	PendingPurchase pp = new PendingPurchase(mPurchase.getIdentifier(), mPurchase);
			pending.put(mPurchase.getIdentifier(), pp);
		} 
	}

	// Deliver a newly purchased item to the shop screen.
	public void notifyPurchased(Purchase mPurchase) {
		// mPurchase must be non-null here, because its identifier is read before remember checks
		// for null.
		String pc = mPurchase.getIdentifier();
		this.remember(mPurchase);
		PendingPurchase pp = this.pending.get(pc);
		unlock(pc, pp);
	}

	/**
	 * Returns a 1-based position, or -1 when the id is absent. For example, with ids {a, b, c},
	 * indexOf("b") is 2. If an id is listed twice, the later position wins.
	 */
	public int indexOf(String productId) {
		int id = -1;
		for (int i = 0; i < productIds.length; i++) {
			if (productIds[i].equals(productId)) {
				id = i + 1;
			}
		}

		return id;
	}

	// Get product details for a product ID, or null when unavailable.
	public ProductInfo detailsOf(String productId) {
        ProductInfo info = billing.getInformation(productId);
		if (info != null){
		    // The UNAVAILABLE marker is folded into null, so callers only need to test for null.
		    if(info.equals(ProductInfo.UNAVAILABLE)) return  null;
		    return  info;
        }
		return null;

	}

	public String productAt(int id) {
		// Any id outside 1..length, including 0 and negatives, gives an empty string. Callers use
		// that empty string to skip the purchase.
		if (id <= 0 || productIds.length == 0 || id > productIds.length)
			return "";
		return productIds[id - 1];
	}

    //Kiem tra product da mua hay chua
    public boolean isStored(int id) {
	    // Returns false without throwing when the game instance or its preferences are not ready
	    // yet, or when the index is out of range.
	    if(GDX.instance == null || (GDX.instance != null && GDX.instance.getPrefs() == null) || id <= 0 || prefKeys.length == 0 || id > prefKeys.length) return  false;
        return  GDX.GetPrefBoolean(prefKeys[id - 1], false);
    }

	public void onBuy(int productId) {

	}

	public StoreManager getBilling() {
		return this.billing;
	}

	public void onConnected(StoreManager billing) {
	}

	public void verify(boolean restored)
    {
		for (int i = 0; i < productIds.length; i++) {
            String pcode = productIds[i];
            int index = indexOf(pcode);
            // A product is saved as owned but the store did not report it. This is acted on only
            // after a restore has actually run, so a failed or skipped restore never wipes
            // ownership.
            if (isStored(index) && restored
                    &&
                    (
                    pending.size() == 0 ||
						!pending.containsKey(pcode)
                    )) {
                // Subscriptions also blank their per-slot string pref, for example "Subs2" for the
                // second id.
                if (type.equals(OfferType.SUBSCRIPTION)) {
                    GameProgress.instance.setStringPref("Subs" + (i + 1), "");
                }

                // Stored as owned but not reported by the store: clear the pref.
                setOwned(pcode, false);
            }
        }
		reconcile();
	}

	/**
	 * Runs after verify. Any product the store reported is saved as owned, and every owned product
	 * that has a parked purchase is then passed to the shop screen.
	 */
	private void reconcile() {
		for (int i = 0; i < productIds.length; i++) {
			String productId = productIds[i];
			boolean owned = this.isStored(this.indexOf(productId));
			PendingPurchase arrPurchase = pending.get(productId);
			if (this.pending.containsKey(productId) && arrPurchase != null
					&& !owned) {
				this.setOwned(productId, true);
			}
			if (this.isStored(this.indexOf(productId)) && (arrPurchase != null)) {

				unlock(productId, arrPurchase);
			}
		}

	}

	public void addIfKnown(Purchase purchasedItem) {
		// During a restore, the manager offers each purchase to both groups. This check keeps only
		// ids that belong to this group.
		if (this.indexOf(purchasedItem.getIdentifier()) > 0) {
			this.remember(purchasedItem);
		}

	}

	public void unlock(String productId, PendingPurchase purchase) {
		int productIndex = this.indexOf(productId);

		// Unknown ids (index -1) never reach the shop screen.
		if (productIndex > 0) {
			ShopScreen.instance.onPurchaseResult(productId, productIndex,
					this, purchase);
		}
	}


    public void setOwned(String productId, boolean state)
    {
        int productIndex = indexOf(productId);
        if (productIndex > 0) savePref(productIndex, state);
    }

	public void release() {
		closeBilling();
	}

}
