/*
 * Static helpers over a holder's list: add skips null and e_2.X7 but not duplicates, dispose
 * closes every entry, and release delegates to unsubscribeAll.
 */
package subscription;

import com.yandex.div.core.e_2;

public final class SubscriptionUtils {
    public static void addSubscription(SubscriptionHolder holder, final e_2 subscription) {
        if (subscription == null || subscription == e_2.X7) {
            return;
        }

        holder.getSubscriptions().add(subscription);
    }

    public static void disposeSubscriptions(SubscriptionHolder holder) {
        for(e_2 subscription : holder.getSubscriptions()) {
            subscription.close();
        }
        // The list is emptied only after the loop, so it is never modified while being iterated.
        holder.getSubscriptions().clear();
    }

    public static void releaseSubscriptions(SubscriptionHolder holder) {
        holder.unsubscribeAll();
    }

}
