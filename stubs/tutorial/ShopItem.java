// Stand-in for the outside ad-anchor service as the result popup uses it (banner slides beside
// the revive and replay buttons, see bridge.PopupBridge). Not served here: no banner is shown.
package tutorial;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ShopItem {
    public static final Vector2 reviveSlide = new Vector2();
    public static final Vector2 buttonSlide = new Vector2();

    private ShopItem() {
    }

    /** Nothing placed, nothing to clear. */
    public static void reset() {
    }

    /** No banner to place over the actor. */
    public static void animate(Actor actor, Vector2 layer) {
    }
}
