// Stand-in for the outside ad-anchor service that places a native banner over the top popup
// (the anchor actor plus a per-screen layer offset). Not served here: no banner is shown, and
// post(Runnable) runs the runnable so the popup stack sync still happens.
package bridge;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class PopupBridge {
    public static final Vector2 HOME = new Vector2();
    public static final Vector2 HUD = new Vector2();
    public static final Vector2 SHOP = new Vector2();
    public static final Vector2 ACHIEVE = new Vector2();
    public static final Vector2 SETTING = new Vector2();
    public static final Vector2 LUCKY_SPIN = new Vector2();
    public static final Vector2 PAUSE = new Vector2();
    public static final Vector2 LEVEL_MAP = new Vector2();
    public static final Vector2 DAILY = new Vector2();
    public static final Vector2 FREE_SKIN = new Vector2();
    public static final Vector2 REWARD = new Vector2();

    private PopupBridge() {
    }

    /** No banner work is ever queued by the stand-in. */
    public static void cancelPending() {
    }

    public static void post(Runnable runnable) {
        runnable.run();
    }

    /** No banner to move over the anchor. */
    public static void transition(Actor anchor, Vector2 layer) {
    }

    /** No banner layer to apply. */
    public static void applyLayer(Vector2 layer) {
    }
}
