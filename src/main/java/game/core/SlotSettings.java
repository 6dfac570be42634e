package game.core;

import config.Config;

/**
 * Slot count used by the game, four unless the field is changed.
 */
public class SlotSettings implements Config {
  public int slotCount = 4;
}
