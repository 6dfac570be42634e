/*
 * Wraps one widget in a ScrollPane with no style, leaving scrolling to the base class.
 */
package app.level;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/** The scroll view the level map drags: a scene2d ScrollPane around one widget, with no style. */
public class GameScrollView extends ScrollPane {
    public GameScrollView(Actor widget) {
        super(widget);
    }
}
