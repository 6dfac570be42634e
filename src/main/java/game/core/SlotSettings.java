/*
 * Ashley entity component holding a slot count, which defaults to four.
 */
package game.core;

import com.badlogic.ashley.core.Component;

public class SlotSettings implements Component {
  public int slotCount = 4;
}
