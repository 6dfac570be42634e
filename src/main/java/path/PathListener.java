/*
 * A rope track that, at its first update once segments are available, finds the platforms or
 * patrolling enemy it drives. It adds rope points from the anchor down to each mover and hands
 * each mover its vertical path. Movers then report progress through updateSegment, which checks
 * the segment index, and removal through update or release. The anchor height is fixed at
 * construction from the map object's rectangle.
 */
package path;

import app.platform.RopeTrack;

import enemy4.PatrolEnemy;

import game.BattleScene;
import game.actor.MovingPlatform;
import game.core.PhysicsActor;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * The "PathObject" of the Move layer: the rope that drives the path and pulley modes of the
 * MovingPlatform ("MoveGround") objects it names. The object's top edge is the rope anchor; each
 * platform hangs on one rope segment from the anchor straight down to it, and its path runs from
 * as far below its start as the anchor is above it, up to the anchor.
 * <ul>
 * <li>{@code ListID} "a:b" — a pulley pair: the platforms with map ids a and b are chained to
 * each other (startTrackedPath), rope segments 0 and 1;</li>
 * <li>otherwise {@code IdObject} — one platform; with {@code PathMode} it runs up and down its
 * rope (attachPath), without it it follows the path (beginPath);</li>
 * <li>without either, the {@code Data} string ("texture:_:riseRatio") names an enemy4.PatrolEnemy
 * that this object creates at its position and that climbs up and down the rope.</li>
 * </ul>
 * The platforms call back updateSegment (rope tension of their segment as a 0..1 share of the
 * path), getSegments and update (when the platform is removed, the rope goes with it).
 */
public class PathListener extends RopeTrack {

    private final BattleScene scene;
    private final float anchorY;
    /**
     * first, second and patroller are the movers the rope feeds; first is also the one used for a
     * single IdObject.
     */
    private MovingPlatform first;
    private MovingPlatform second;
    private PatrolEnemy patroller;
    /**
     * Set once the movers are hooked up, so attachPlatforms adds rope points and builds segments
     * only once.
     */
    private boolean attached = false;

    public PathListener(BattleScene game, Vector2 pos, MapObject info) {
        super(game, pos);
        this.scene = game;
        this.properties = info;
        float top = pos.y;
        if (info instanceof RectangleMapObject)
            top += ((RectangleMapObject) info).getRectangle().getHeight() / 100f;
        anchorY = top;
        // Built with the level, so it is spawned and its assets loaded with the other actors.
        if (getString("ListID").isEmpty() && getInt("IdObject") == 0 && !getString("Data").isEmpty())
            patroller = new PatrolEnemy(game, pos.x, pos.y, getString("Data"), this);
    }

    public void updateSegment(int id, float ratio, float damping) {
        // A call made before any segments exist, or with an id outside the built segments, is
        // ignored instead of raising.
        if (getSegments() != null && id >= 0 && id < getSegments().size)
            applyForceAt(id, ratio, damping);
    }

    public void update() {
        // Does nothing before the segments are built.
        if (getSegments() != null)
            beginLink();
    }

    // The names enemy4.PatrolEnemy drives its rope by.
    public void onPathProgress(int id, float ratio, float damping) { updateSegment(id, ratio, damping); }
    public void release() { update(); }

    @Override
    public void updateNodes(float delta) {
        super.updateNodes(delta);
        // The platforms are hooked up on the first update after both they and the rope exist, so
        // the order in which the map spawns them does not matter.
        if (!attached && getSegments() != null)
            attachPlatforms();
    }

    private void attachPlatforms() {
        String list = getString("ListID");
        if (list != null && list.contains(":")) {
            String[] ids = list.split(":");
            first = findPlatform(ids[0]);
            second = findPlatform(ids[1]);
            // If either platform is missing or has no body yet, attached stays false and the next
            // update tries again.
            if (first == null || second == null || !ready(first) || !ready(second)) return;
            attached = true;
            // first's rope is built before second's, so the point order matches the segment
            // indices 0 and 1 passed below.
            Array<Vector2> pathA = buildRope(first);
            Array<Vector2> pathB = buildRope(second);
            buildSegments();
            first.startTrackedPath(true, pathA, second, this, 0);
            second.startTrackedPath(true, pathB, first, this, 1);
            return;
        }
        if (patroller != null) {
            // An enemy without a body yet is retried on a later update, in the same way as an
            // unready platform.
            if (patroller.getPhysicsBody() == null) return;
            attached = true;
            Array<Vector2> path = buildRope(patroller);
            buildSegments();
            patroller.startPath(false, path);
            return;
        }
        // IdObject 5, for example, looks up the actor named "M5".
        first = findPlatform(String.valueOf(getInt("IdObject")));
        if (first == null || !ready(first)) return;
        attached = true;
        Array<Vector2> path = buildRope(first);
        buildSegments();
        if (getBoolean("PathMode"))
            first.attachPath(path, this);
        else
            first.beginPath(true, path, this);
    }

    /**
     * Adds the rope from the anchor down to the platform and returns the platform's path: from
     * the anchor's height mirrored below the platform up to the anchor.
     */
    private Array<Vector2> buildRope(PhysicsActor platform) {
        Vector2 centre = platform.getCenterBody();
        // drop is the anchor's height above the centre, with a minimum of 0.1: a centre at y 2
        // under an anchor at 5 gives the path (x, -1) to (x, 5), and a centre at or above the
        // anchor falls back to a drop of 0.1.
        float drop = Math.max(anchorY - centre.y, 0.1f);
        // Each mover adds a pair of points, anchor first and then mover, before buildSegments
        // runs.
        addPoint(new Vector2(centre.x, anchorY), true).addPoint(new Vector2(centre.x, centre.y), false);
        Array<Vector2> path = new Array<>();
        path.add(new Vector2(centre.x, centre.y - drop));
        path.add(new Vector2(centre.x, anchorY));
        return path;
    }

    private MovingPlatform findPlatform(String id) {
        // Platforms are registered under "M" plus their map id, so ListID "3:7" looks up "M3" and
        // "M7"; spaces around an id are trimmed.
        PhysicsActor actor = scene.getActor("M" + id.trim());
        // An actor under that name that is not a MovingPlatform counts as not found.
        return actor instanceof MovingPlatform ? (MovingPlatform) actor : null;
    }

    private boolean ready(MovingPlatform platform) {
        return platform.getPhysicsBody() != null;
    }
}
