/*
 * All the work happens in the constructors. The range form picks a count and passes it to the
 * exact form, which creates each coin at the burst point and launches it with a random push.
 */
package app.hud;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import game.BattleScene;
import game.entity.Coin;

/**
 * A burst of coins thrown out of one point, as when an enemy dies or a spawn gives coins. Each coin
 * flies off with its own push, lands, and is then drawn to the player like any magnetic coin. The
 * burst is fire-and-forget: the coins register themselves with the scene.
 */
public class Explosion {
    /** Sideways and upward push range of a thrown coin. */
    private static final float SPREAD_X = 1.5f, MIN_UP = 2.5f, MAX_UP = 3.5f;

    /**
     * Throws between minCount and maxCount coins (both included).
     *
     * @param mode the coin mode handed to each coin (2 makes them expire in flight)
     */
    public Explosion(BattleScene scene, int minCount, int maxCount, Vector2 position, int mode) {
        // The bounds are ordered first, so reversed input still works: (5, 2) throws 2 to 5 coins.
        this(scene, MathUtils.random(Math.min(minCount, maxCount), Math.max(minCount, maxCount)), position, mode);
    }

    /** Throws exactly count coins. */
    public Explosion(BattleScene scene, int count, Vector2 position, int mode) {
        // A count of zero or less throws no coins.
        for (int i = 0; i < count; i++) {
            // Each coin gets its own copy of the point, so the coins do not share the caller's
            // vector.
            Coin coin = new Coin(scene, new Vector2(position.x, position.y), "1,CoinAnim,false", mode);
            // The sideways push lies between -1.5 and 1.5, and the upward push between 2.5 and
            // 3.5.
            coin.setLaunch(true, MathUtils.random(-SPREAD_X, SPREAD_X), MathUtils.random(MIN_UP, MAX_UP));
        }
    }
}
