/*
 * Read-only view of an item's four flags plus a ValueStream of GiftManager values.
 */
package app.limit;

import stream.ValueStream;

public interface ItemState {
    boolean isEnabled();

    boolean isVisible();

    boolean isActive();

    boolean isLocked();

    ValueStream<GiftManager> getGift();


}
