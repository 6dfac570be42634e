package app.limit;

/**
 * The gift an item hands out while it is enabled.
 */
public interface GiftManager {
}
