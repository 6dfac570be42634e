/*
 * Breaks one point into five RockDebris pieces and then removes itself, so the cluster actor
 * exists only long enough to spawn them. Both constructors store the position and texture, then
 * spawn at once: an upper pair launched at vertical speed 5, a lower pair at 4 with mirrored
 * sideways speeds, and a fifth piece straight up at 4. The second constructor also hands an impact
 * point to every piece.
 */
package game.actor;

import game.BattleScene;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Align;

public class BlockCluster extends PhysicsActor {


    /**
     * Set once the pieces are spawned; onUpdate reads it so spawning happens at most once per
     * cluster.
     */
    boolean built;
    Vector2 position;
    String texture2;

    public BlockCluster(Vector2 position, String tex, BattleScene game) {
        super(game);
        this.position = position;


        texture2 = tex;
        buildBlocks();


    }


    private void buildBlocks() {
        // Each pair mirrors both its x speed and its side value: +0.8 goes with -1 and -0.8 with
        // 1.
        RockDebris debris = new RockDebris(position, new Vector2((float) 0.8, 5), -1, texture2, physicsContext);
        // Raised by its own height so the upper pair sits one piece above the lower pair.
        debris.setPosition(debris.getX(), debris.getY() + debris.getHeight(), Align.center);
        RockDebris secondDebris = new RockDebris(position, new Vector2((float) -0.8, 5), 1, texture2, physicsContext);
        secondDebris.setPosition(secondDebris.getX() + secondDebris.getWidth(), secondDebris.getY() + secondDebris.getHeight(), Align.center);


        debris = new RockDebris(position, new Vector2((float) 0.8, 4), -1, texture2, physicsContext);
        debris.setPosition(debris.getX(), debris.getY(), Align.center);
        RockDebris fourthDebris = new RockDebris(position, new Vector2((float) -0.8, 4), 1, texture2, physicsContext);
        // Shifted right by the second piece's width, which puts it beside the third piece in the
        // lower row.
        fourthDebris.setPosition(fourthDebris.getX() + secondDebris.getWidth(), fourthDebris.getY(), Align.center);

        // The fifth piece has no sideways speed.
        debris = new RockDebris(position, new Vector2(0, 4), 1, texture2, physicsContext);


        // It takes the fourth piece's already shifted position rather than its own.
        debris.setPosition(fourthDebris.getX(), fourthDebris.getY(), Align.center);


        // The cluster removes itself as soon as its pieces exist, and built then stops onUpdate
        // from spawning again.
        remove();
        built = true;

    }

    /**
     * Same five-piece layout as buildBlocks, but every piece also receives the impact point x, y.
     */
    private void buildBlocksAt(float x, float y) {
        RockDebris debris = new RockDebris(position, new Vector2((float) 0.8, 5), -1, texture2, physicsContext, x, y);
        debris.setPosition(debris.getX(), debris.getY() + debris.getHeight(), Align.center);
        RockDebris secondDebris = new RockDebris(position, new Vector2((float) -0.8, 5), 1, texture2, physicsContext, x, y);
        secondDebris.setPosition(secondDebris.getX() + secondDebris.getWidth(), secondDebris.getY() + secondDebris.getHeight(), Align.center);


        debris = new RockDebris(position, new Vector2((float) 0.8, 4), -1, texture2, physicsContext, x, y);
        debris.setPosition(debris.getX(), debris.getY(), Align.center);
        RockDebris fourthDebris = new RockDebris(position, new Vector2((float) -0.8, 4), 1, texture2, physicsContext, x, y);
        fourthDebris.setPosition(fourthDebris.getX() + secondDebris.getWidth(), fourthDebris.getY(), Align.center);

        debris = new RockDebris(position, new Vector2(0, 4), 1, texture2, physicsContext, x, y);


        debris.setPosition(fourthDebris.getX(), fourthDebris.getY(), Align.center);


        remove();
        built = true;

    }

    @Override
    public void onUpdate(float dt) {
        if (!built) {
            buildBlocks();
        }
    }

    public BlockCluster(Vector2 position, String texture2, BattleScene game, float impactPosX, float impactPosY) {
        super(game);
        this.position = position;


        this.texture2 = texture2;
        buildBlocksAt(impactPosX, impactPosY);
    }
}
