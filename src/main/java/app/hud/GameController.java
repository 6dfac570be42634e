/*
 * A fixed pair of a return point and a return type; getEntryStep hands back the same number as
 * getType.
 */
package app.hud;

import com.badlogic.gdx.math.Vector2;

/**
 * Where and how the player comes back into a level after a sub-level: the "Return" point of the
 * map and its TypeReturn value (0 walks out of the pipe, 1 climbs up, 2 is set down in place).
 */
public class GameController {
    private final Vector2 position;
    private final int type;

    public GameController(Vector2 position, int type) {
        // The caller's vector is kept as it is, not copied, so later changes to it show here.
        this.position = position;
        this.type = type;
    }

    public Vector2 getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    /** The entry animation the player plays is the return type. */
    public int getEntryStep() {
        return type;
    }
}
