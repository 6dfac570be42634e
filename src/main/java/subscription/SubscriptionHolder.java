/*
 * Releasable owner of an e_2 list that can add one entry or unsubscribe from all.
 */
package subscription;

import java.util.List;

import com.yandex.div.core.e_2;

import binding.Releasable;

public interface SubscriptionHolder extends Releasable {
    List<e_2> getSubscriptions();

    void subscribe(e_2 subscription);

    void unsubscribeAll();
}
