// Stand-in for the outside ad-anchor service's layer constants (see bridge.PopupBridge); the
// confirm dialog hands FADE to Popup.transitionLater. No banner is shown here.
package transition;

import com.badlogic.gdx.math.Vector2;

public final class ActionType {
    public static final Vector2 FADE = new Vector2();

    private ActionType() {
    }
}
