/*
 * Keeps a list of subscriptions that starts empty. subscribe, unsubscribeAll and release each pass
 * this holder to a SubscriptionUtils helper, which can reach the list through getSubscriptions.
 */
package app.subscriptions;

import java.util.ArrayList;
import java.util.List;

import subscription.SubscriptionUtils;

final class SubscriptionHolder implements subscription.SubscriptionHolder {

    private final List<com.yandex.div.core.e_2> subscriptions;

    public SubscriptionHolder() {
        this.subscriptions = new ArrayList<>();
    }

    @Override
    public void subscribe(com.yandex.div.core.e_2 subscription) {
        SubscriptionUtils.addSubscription(this, subscription);
    }

    @Override
    public List<com.yandex.div.core.e_2> getSubscriptions() {
        // Returns the live list itself, so changes made through it change this holder.
        return this.subscriptions;
    }

    @Override
    public void unsubscribeAll() {
        SubscriptionUtils.disposeSubscriptions(this);
    }

    @Override
    public void release() {
        SubscriptionUtils.releaseSubscriptions(this);
    }
}
