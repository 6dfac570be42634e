/*
 * Moves a kinematic platform each frame and carries the player riding it. onUpdate either runs a
 * fall or calls updateMovement, then lines the actor's corner up with the body center.
 * updateMovement works in two phases. Before initialized is set it pauses, patrols, wraps
 * vertically or runs one way. Once beginPath, startTrackedPath or startPathMode has run, it
 * follows waypoints and reports progress ratios to a PathListener. Contact callbacks set playerOn,
 * carrying2 and dropPending and can start motion or a fall; onUpdate clears them when the player
 * leaves. markDisposed builds the sprite, velocity and body that every other method relies on.
 */
package game.actor;

import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;

import app.platform.RopeSegment;

import game.core.SlotSettings;

import app.level.GameConfig;

import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import path.PathListener;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

/**
 * Kinematic platform with several movement modes: patrol around startPosition (distMove either
 * side), vertical wrap (runDown), one-way travel (oneDir), travel between two waypoints
 * (pathMode), and a chained pair that drop together. Settings come either from MapObject keys or
 * from a comma-separated string.
 */
public class MovingPlatform extends PhysicsActor {

	/**
	 * Signed speed in world units per second. init turns it into velocity along x, or along y when
	 * runDown is set, and startFall takes its fall direction from its sign.
	 */
	float speed;

	boolean trackMode = false;

	/**
	 * When set, the platform moves vertically at speed and wraps between y 0 and
	 * GameConfig.screenHeight / 100 instead of patrolling.
	 */
	boolean runDown = false;

	/**
	 * Copy of velocity taken in init. onContactEnd restores it to restart a one-way platform that
	 * stopped after leaving the screen.
	 */
	Vector2 baseVelocity = new Vector2();

	/**
	 * Velocity applied every frame in the patrol, wrap and one-way modes; the sign of x flips at
	 * each patrol end.
	 */
	Vector2 velocity = new Vector2(0, 0);

	/**
	 * Distance from startPosition at which the patrol pauses and reverses. It is measured without
	 * direction, so the platform swings distMove to either side of the start.
	 */
	float distMove = 0;

	int startIndex = 0;

	/**
	 * dropPending is set when contact ends while the platform moves sideways, and it makes
	 * updateMovement push an idle player along at baseVelocity.x. initialized switches
	 * updateMovement from the patrol modes to the waypoint modes.
	 */
	boolean playerOn, dropStand, dropPending = false, initialized = false;

	/**
	 * The path and chained modes read only indices 0 and 1; pathLength is the distance between
	 * them.
	 */
	Array<Vector2> waypoints = new Array<>();

	/**
	 * The other platform of a chained pair. startFall, stopMoving and triggerPartner are forwarded
	 * to it, so it must be set whenever chained is true.
	 */
	MovingPlatform partner;

	/**
	 * waypointIndex is the waypoint being approached; direction2 is the step, +1 or -1, added to
	 * it on arrival.
	 */
	int waypointIndex = 0, direction2 = 1;

	/**
	 * moving2 gates all motion in updateMovement. moveStand keeps a platform still until the
	 * player lands on it. scaleLinePath makes onReset rerun the path setup.
	 */
	boolean  moving2 = false, chained = false, falling = false,
			moveStand = false,scaleLinePath = false,arrived = false;

	/**
	 * Cooldown after a reversal. Right after flipping, the platform is still at least distMove
	 * from the start, and without this delay the next frame would pause it again.
	 */
	float pathLength = 0, reverseTimer = 0.5f;

	boolean oneDir = false, oneDirRight = false;

	/**
	 * Pause-and-reverse cycle: reaching distMove with reversing false starts a pause of
	 * pauseDuration seconds. When the pause ends reversing becomes true, and the next check at
	 * distMove flips the velocity.
	 */
	private boolean reversing,pausing;
	private float pauseDuration = 1f, pauseTimer = 0f;


    /**
     * With oneDir set, this makes the platform go out distMove and come back to the start instead
     * of leaving the screen, pausing at both ends.
     */
    boolean oneDirChange;
	PathListener listener2;
	private int listenerId = 0;

    /**
     * Vertical sign for chained movement and for falling: -1 moves toward lower y, +1 toward
     * higher y.
     */
    private int fallSign = -1;

	/**
	 * Patrol center and reset position; beginPath and startPathMode replace it.
	 */
	Vector2 startPosition;
	/**
	 * Fraction of pathLength by which the path setups offset the body from its start.
	 */
	float startRatio;

	/**
	 * pathMode is set by startPathMode and shuttles the platform vertically between two waypoints.
	 * carrying2 is set when the player lands on top, and it makes the waypoint mode drag the
	 * player along.
	 */
	private boolean pathMode = false, restartOnReset = false, carrying2 = false;

	private String dataString = "";


	/**
	 * Both constructors store the world position as startPosition, which markDisposed later uses
	 * to place the body.
	 */
	public MovingPlatform(BattleScene world1, Vector2 world, MapObject mObject) {
		super(world1,mObject);
		onInit();
		startPosition = new Vector2(world.x,world.y);
		onUnlinked();
	}

	public MovingPlatform(BattleScene world1,Vector2 world, String data) {
		super(world1);
        dataString = data;
        parseData();
		startPosition = new Vector2(world.x,world.y);
	}


    private void updateMovement(float delta) {
        if (!initialized) {
            // During a pause the body is held still. On resume reversing is set, so the next check
            // at distMove flips direction rather than pausing again.
            if (pausing) {
                if (pauseTimer > 0) {
                    getPhysicsBody().setLinearVelocity(0, 0);
                    pauseTimer -= delta;
                } else { // Pause finished, resume movement
                    reversing = true;
                    pausing = false;
                    moving2 = true;
                }
            } if (moving2) {
                float distance = GDX.distance(getCenterBody(), startPosition);
                // Carries momentum after contact ends. An idle player who is not rising gets the
                // platform's x speed; a rising, jumping player has x velocity zeroed and the carry
                // ends.
                if (dropPending) {
                    if (!getPlayerActor().isMoveRight() && !getPlayerActor().isMoveLeft()) {
                        if (getPlayerActor().getPhysicsBody().getLinearVelocity().y <= 0) {
                            physicsContext.getPlayer().getPhysicsBody().setLinearVelocity(baseVelocity.x, getPlayerActor().getPhysicsBody().getLinearVelocity().y);
                        }
                    }
                    if (getPlayerActor().getPhysicsBody().getLinearVelocity().y > 0) {
                        getPlayerActor().getPhysicsBody().setLinearVelocity(0, getPlayerActor().getPhysicsBody().getLinearVelocity().y);
                        dropPending = false;
                    }
                }
                if (runDown) {
                    // Wrap around vertically once the platform leaves the screen
                    if (speed < 0) {
                        if (getPhysicsBody().getPosition().y < 0)
                            getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, GameConfig.screenHeight / 100f, 0);
                    } else {
                        if (getPhysicsBody().getPosition().y >= GameConfig.screenHeight / 100f)
                            getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, 0, 0);
                    }
                    getPhysicsBody().setLinearVelocity(velocity);
                } else {
                    if (reverseTimer > 0) reverseTimer -= delta;
                    if (!oneDir) {
                        // Example: distMove 2, speed 1, pauseDuration 1. The platform reaches 2
                        // units right of the start after 2 s and waits 1 s. It then flips, crosses
                        // 4 units in 4 s to the left end, and pauses there.
                        if (distance >= distMove && reversing && reverseTimer <= 0) {
                            reverseTimer = 0.5f;
                            velocity.x = -velocity.x;
                            reversing = false;
                        } else if (distance >= distMove && !reversing && reverseTimer <= 0) {
                            pauseTimer = pauseDuration;
                            moving2 = false;
                            pausing = true;
                            if (dropPending) {
                                physicsContext.getPlayer().getPhysicsBody().setLinearVelocity(0, 0);
                            }
                        }
                    } else {
                        // The outbound leg runs at velocity speed until distMove is reached. The
                        // return leg runs at -speed until within 0.1 of the start. Each end pauses
                        // before the reversal.
                        if (oneDirChange) {
                            if (reverseTimer > 0) reverseTimer -= delta;
                            if (velocity.x == speed && distance >= distMove && reversing && reverseTimer <= 0) {
                                reverseTimer = 1f;
                                velocity.x = -velocity.x;
                                reversing = false;
                            } else if (velocity.x != speed && distance <= 0.1f && reversing && reverseTimer <= 0) {
                                reverseTimer = 1f;
                                velocity.x = speed;
                                reversing = false;
                            } else if (velocity.x == speed && distance >= distMove && !reversing && reverseTimer <= 0 ||
                                    velocity.x != speed && distance <= 0.1f && !reversing && reverseTimer <= 0) {
                                pauseTimer = pauseDuration;
                                moving2 = false;
                                pausing = true;
                                if (dropPending) {
                                    getPlayerActor().getPhysicsBody().setLinearVelocity(0, 0);
                                }
                            }
                        } else {
                            // Once fully past the screen edge in its direction, the body snaps
                            // back to startPosition with zero velocity. Moving right, it clears
                            // moving2 only for moveStand; moving left, it always clears it.
                            // onContactEnd restores velocity from baseVelocity.
                            if (oneDirRight) {
                                if (getX() > physicsContext.getPhysicsHelper().getScaledWidth()) {
                                    getPhysicsBody().setLinearVelocity(0, 0);
                                    getPhysicsBody().setTransform(startPosition, 0);
                                    velocity.set(0, 0);
                                    if (moveStand) moving2 = false;
                                }
                            } else {
                                if (getX() + getWidth() < 0) {
                                    moving2 = false;
                                    velocity.set(0, 0);
                                    getPhysicsBody().setLinearVelocity(0, 0);
                                    getPhysicsBody().setTransform(startPosition, 0);
                                }
                            }
                        }
                    }
                    getPhysicsBody().setLinearVelocity(velocity);
                }
            }
        }else if (moving2) {
			// Progress is the distance from waypoint 1 divided by pathLength, so it runs from
			// about 1 at waypoint 0 to 0 at waypoint 1.
			if (pathMode) {
				Vector2 world = getCenterBody();
				float distance = GDX.distance(waypoints.get(waypointIndex),world);
				float ratio = GDX.distance(waypoints.get(1),world) / pathLength;
                // Arrival means within 0.05. direction2 then flips and waypointIndex moves by it;
                // for example, index 1 with direction +1 becomes direction -1 and index 0.
                if (waypointIndex == 1 && distance > 0.05f || waypointIndex == 0 && distance > 0.05f) {
                    listener2.updateSegment(listenerId, ratio, 0);
                    velocity.y = direction2 * speed;
                    getPhysicsBody().setLinearVelocity(0,velocity.y);
                }
                // waypoint reached: stop and head back to the other one
                else {
                    getPhysicsBody().setLinearVelocity(0,0);
                    direction2 *= -1;
                    waypointIndex += direction2;
                }
			} else if (chained) {
				// Each platform of a chained pair moves vertically at fallSign * speed, with
				// opposite signs set by triggerPartner, and reports its distance from waypoint 0
				// as progress. Both start falling when direction2 is positive and the body rises
				// past waypoint 1 minus 0.05, or when direction2 is negative and it drops below
				// waypoint 0 plus 0.05.
				Vector2 world = getCenterBody();
				float ratio = GDX.Distance(waypoints.get(0),world) / pathLength;
				if (falling) ratio = 0;
				if (!falling) listener2.updateSegment(listenerId, ratio, 0);
                if (chained) {
                    getPhysicsBody().setLinearVelocity(0, fallSign * speed);
                    if (direction2 > 0 && getPhysicsBody().getPosition().y > waypoints.get(1).y - 0.05f) {
                        startFall();
                        partner.startFall();
                    }
                    if (direction2 < 0 && getPhysicsBody().getPosition().y < waypoints.get(0).y + 0.05f) {
                        startFall();
                        partner.startFall();
                    }
                }
				getPhysicsBody().setLinearVelocity(0, fallSign*speed);
				setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
						getPhysicsBody().getPosition().y - getHeight() / 2);
			} else {
				// Steps the body straight toward the target by at most delta * speed per frame
				// through setTransform. For example, at 60 fps with speed 3 each step is 0.05
				// units.
				if (waypointIndex >= 0 && waypointIndex < waypoints.size) {
					float maxChange = delta * speed;
					Vector2 vec = GDX.MoveTowards(getCenterBody(), waypoints.get(waypointIndex), maxChange);
					getPhysicsBody().setTransform(vec.x,vec.y, 0);
					Vector2 vec1 = getCenterBody().sub(waypoints.get(waypointIndex));
					float distance = GDX.magnitude(vec1.x, vec1.y);
					float playerDist = getPlayerActor().getCenterBody().x;
					float platDist = getCenterBody().x;
                    float platcDist = getCenterBody().x;
					// An idle, unblocked player being carried is shifted by the same step and set
					// on the top edge. The shift is dropped when the center is at most 0.1 right
					// of the waypoint.
					if (carrying2 && !getPlayerActor().isMoveLeft() && !getPlayerActor().isMoveRight()
							&& !getPlayerActor().isBlocked()) {
						float t = direction2 * maxChange;
						float z = vec1.x >= 0 && vec1.x <= 0.1f ? 0 : t;
						getPlayerActor().getPhysicsBody().setTransform(getPlayerActor().getPhysicsBody().getPosition().x
								+ z, getY() + getHeight(), 0);
					}
					// Within 0.1 the next waypoint is targeted. Stepping past either end reaches
					// the else branch, which flips direction2 and steps back. With two waypoints
					// the index runs 0, 1, 2, then back to 1, which is already reached, then 0.
					if (distance < 0.1f) {
						waypointIndex += direction2 * 1;
					}
				} else {
					waypointIndex += (direction2 *= -1) * 1;
				}
			}
		}
	}

	/**
	 * Returns true when the player has left the platform: horizontally past either edge, or
	 * vertically away from the top edge. The player's x is its left side, so the left-edge test
	 * adds the player's width.
	 */
	private boolean checkPlayerAbove() {
		boolean check = false;
		if (getPlayerActor().getX() > getX() + getWidth() / 2 && horizontalDistanceToPlayer() > getWidth() * 0.5f ||
				getPlayerActor().getX() < getX() + getWidth() / 2 && horizontalDistanceToPlayer() > getWidth() / 2 + getPlayerActor().getWidth()) {
			check = true;
		}
		// distanceToPlayer returns √2 times the vertical gap to the top edge, so this trips when
		// the gap exceeds about 0.106.
		if (distanceToPlayer() > 0.15f) {
			check = true;
		}
		GDX.Show(" " + distanceToPlayer() + "  " + check);
		return check;
	}

	// Format: texture,distMove,speed[,through[,runDown[,moveStand[:dropStand][,scaleLinePath[,startRatio[,oneDir[,oneDirChange]]]]]]]
	private void parseData() {
		// Fewer than three fields, or a field 1 or 2 that is not a number, throws. Missing
		// optional fields keep their defaults. Example: "plank,2,1.5,true" gives a through
		// platform that patrols 2 units either side of its start at 1.5.
		String[] data = dataString.split(",");
		tag = data[0];

		distMove =  Float.parseFloat(data[1]);
        speed = Float.parseFloat(data[2]);

		// The platform moves at once unless moveStand is set below.
		moving2 = true;

		boolean through;
        if (data.length > 3) {
            through = Boolean.parseBoolean(data[3]);
            setThrough(through);
            if (through) contactDispatcher.setLockedAndPhase(through,0);
        }
        if (data.length > 4) runDown = Boolean.parseBoolean(data[4]);
        if (data.length > 5) {
            if (data[5].contains(":")) {
                String[] data1 =  data[5].split(":");
				moveStand = Boolean.parseBoolean(data1[0]);
                dropStand = Boolean.parseBoolean(data1[1]);
            } else {
				moveStand =  Boolean.parseBoolean(data[5]);
            }
            if (moveStand) moving2 = false;
        }
        if (data.length > 6) scaleLinePath = Boolean.parseBoolean(data[6]);
        if (data.length > 7) {
            // For example, 0.1 becomes 0.2 and 3 becomes 1.
            startRatio =  Float.parseFloat(data[7]);
            startRatio = MathUtils.clamp(startRatio, 0.2f, 1f);
        }
        if (data.length > 8) oneDir = Boolean.parseBoolean(data[8]);
        if (data.length > 9) oneDirChange = Boolean.parseBoolean(data[9]);

		// velocity is still zero at this point; init sets baseVelocity again once velocity is
		// built from speed.
		baseVelocity.set(new Vector2(velocity));
		if (oneDir) setSensor(true);
	}

	@Override
	public void onBeginContact(game.core.PhysicsActor contact, SlotSettings flipped) {
		// Any contact sets playerOn; the other actor is not checked.
		super.onBeginContact(contact, flipped);
		playerOn = true;
	}

	@Override
	public void onSpawn() {
		super.onSpawn();
	}

	@Override
	public void onPhysicsDestroyed() {
		super.onPhysicsDestroyed();
		// One-way platforms keep their velocity.
		if (!oneDir) getPhysicsBody().setLinearVelocity(0, 0);
	}

	@Override
	public void onContactEnd(game.core.PhysicsActor contact, SlotSettings flipped) {
		super.onContactEnd(contact, flipped);
		playerOn = false;
		if (velocity.x != 0)
			dropPending = true;
		// Linking happens only when the player's body is within 0.1 of the top edge. It is also
		// where moveStand platforms start: a plain one moves unless it is pausing, a dropStand one
		// falls, and a chained one moves down itself and sends its partner up.
		float y = getPlayerActor().getPhysicsBody().getPosition().y;
		float diff = Math.abs(getY() + getHeight() - y);
		if (diff <= 0.1f) {
			getPlayerActor().setAnimState(true, startPosition.x);
			getPlayerActor().onLinked(this);
			carrying2 = true;
			if (dropStand) moveStand = true;
			// Restores the velocity of a one-way platform that snapped back to its start with zero
			// velocity.
			if (moveStand && oneDir && !oneDirChange) {
				velocity.set(new Vector2(baseVelocity));
			}
			if (moveStand && !moving2 && !dropStand && !pausing)  moving2 = true;

			if (moveStand && !moving2 && dropStand) startFall();

			if (chained) triggerPartner(true, -1);

		}
	}

	@Override
	public void markDisposed() {
		super.markDisposed();
		// The actor must sit at startPosition before createBody3, because the body is created at
		// getX and getY. Afterwards the actor is shifted so the sprite is centered on the body.
		init();
		setPosition(startPosition.x,startPosition.y);
		createBody3();
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y - getHeight() / 2);
		setGrounded(true);
	}

	public void startFall() {
        // Falls opposite to the sign of speed: speed 2 gives fallSign -1, and speed -2 gives +1.
        // The listener is told progress 1, and onUpdate then drives the fall at double speed.
        if (speed < 0) fallSign = 1;
        else fallSign = -1;
		falling = true;
		moving2 = false;
		dropPending = false;
        if (listener2 != null)
            listener2.updateSegment(listenerId, 1, 0);
	}

	void init() {
		texture = new TextureRegion(LoaderGDX.GetTexture(tag));
		// Size is texture pixels divided by 100. Regions 19 px tall or less get height 0.33, so a
		// 240x16 texture gives 2.4 by 0.33.
		float tWidth = texture.getRegionWidth() / 100.0f;
		float tHeight = texture.getRegionHeight() > 19 ?  texture.getRegionHeight() / 100.0f : 0.33f;
		setSize(tWidth,tHeight);
		applyTexture(texture, getWidth() * 100, getHeight() * 100);
		if (runDown) velocity = new Vector2(0,speed);
		else velocity = new Vector2(speed, 0);
		if (oneDir && velocity.x > 0) oneDirRight = true;
		baseVelocity.set(new Vector2(velocity));
		active = true;
		addComponent(this,"MoveGround");
		setSpawned(true);
	}

	public void createBody3() {
		BodyDef bdef = new BodyDef();
		bdef.position.set(getX(), getY());
		// A kinematic body is moved only by the velocities and transforms set here; gravity and
		// contacts do not move it.
		bdef.type = BodyDef.BodyType.KinematicBody;

		setPhysicsBody(world3.createBody(bdef));
		getPhysicsBody().setGravityScale(0);
		FixtureDef fdef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		float hwidth = getWidth() / 2;
		float hheight = getHeight() / 2;
		shape.setAsBox(hwidth, hheight);
		Filter s = fdef.filter;
		// RockDebris's mask (1280 = 1024 | 256) includes category 256, and category 256 is the
		// whole of PrincessActor's sensor mask.
		s.categoryBits = 256;
		s.maskBits = 10;
		fdef.shape = shape;
		setFixture(getPhysicsBody().createFixture(fdef));
		getPhysicsBody().setUserData(getListener());
		shape.dispose();
	}

	@Override
	public void onInit() {
		super.onInit();
		distMove = getFloat("DistMove");
		speed = getFloat("Speed");
		tag = getString("DataTexture");
		// The platform starts moving unless MoveStand is set.
		moving2 = true;

		boolean throughVar =  getBoolean("Through");
		setThrough(throughVar);
		if (isThrough()) contactDispatcher.setLockedAndPhase(isThrough(),0);
		contactDispatcher.setLockedAndPhase(isThrough(),0);

		runDown = getBoolean("RunDown");
		dropStand = getBoolean("DropStand");

		moveStand =  getBoolean("MoveStand");
		if (moveStand) moving2 = false;


		scaleLinePath = getBoolean("ScaleLinePath");
		startRatio = getFloat("StartRatio");
		// As in the data-string form, a given start ratio is kept in 0.2 to 1.
		if (startRatio > 0) startRatio = MathUtils.clamp(startRatio, 0.2f, 1f);

		oneDir = getBoolean("MoveOneDir");
		oneDirChange =  getBoolean("OneDirChangeDist");
		if (oneDir) setSensor(true);
	}

	double horizontalDistanceToPlayer() {
		// Returns 0 without a body; otherwise the absolute x gap between the platform center and
		// the player's left side.
		if (getPhysicsBody() == null) return 0;
		float enemyXMid = getX() + (getWidth() / 2);
		float pXMid = getPlayerActor().getX();
		float x = enemyXMid - pXMid; 
		float y = 0;
		return Math.sqrt((x*x)+(y*y));
		}

	double distanceToPlayer() {

		if (getPhysicsBody() == null) return 0;

		float y1 = getY() + getHeight();
		float pYMid = getPlayerActor().getY();
		float y = y1 - pYMid;
		float x = y1 - pYMid;
		return Math.sqrt((Math.pow(y, 2)) + (Math.pow(x, 2)));

	}

	@Override
	public void onUpdate(float delta) {
		// Off view, nothing runs: timers, falls and the position sync all wait.
		if (isOffView()) return;

		if (falling) {
            if (listener2 != null)
                listener2.updateSegment(listenerId, 0, 0);
            // A fall ends below y -0.6, where the body is deactivated; onReset reactivates it.
            if (getPhysicsBody().getPosition().y < -0.6f) {
				falling = false;
                getPhysicsBody().setActive(false);
                getPhysicsBody().setLinearVelocity(0, 0);
            } else {
                getPhysicsBody().setLinearVelocity(0, fallSign * speed * 2);
            }
		}
		if (!falling) updateMovement(delta);
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y - getHeight() / 2);

		if (playerOn) {
			// The player is detached when off the platform, blocked, falling while on an upward
			// wrapping platform (a), or rising off a normal one (b). The single | operator
			// evaluates every operand, so checkPlayerAbove always runs.
			boolean a = (runDown && speed > 0) && getPlayerActor().getPhysicsBody().getLinearVelocity().y < 0;
			boolean b = (!runDown) && getPlayerActor().getPhysicsBody().getLinearVelocity().y > 0;
			if (checkPlayerAbove() || getPlayerActor().isBlocked() | a | b) {
				dropPending = false;
				getPlayerActor().setAnimState(false, startPosition.x);
				getPlayerActor().setLinked(false);
				playerOn = false;
				if (chained) {
					// For a chained pair, a player with zero vertical velocity returns early,
					// leaving the pair moving and carrying2 set; otherwise both platforms stop.
					if (getPlayerActor().getPhysicsBody().getLinearVelocity().y == 0) {
						return;
					}
					stopMoving();
					partner.stopMoving();
				}
				carrying2 = false;
			}
		}
	}

	public void beginPath(boolean run, Array<Vector2> waypoints1, PathListener listener) {
		// Lowers the body by startRatio * pathLength from where it stands; for example, 0.5 of a
		// 4-unit path lowers it 2 units. That lowered center becomes startPosition. The initial
		// progress is direction2 * (1 - distance to the current waypoint / pathLength).
		waypointIndex = 0;
        waypoints = new Array<>(waypoints1);
        pathLength = GDX.distance(waypoints.get(0), waypoints.get(1));
        // Only the first listener is kept; later calls reuse it.
        if (listener2 == null) listener2 = listener;

		getPhysicsBody().setTransform(getPhysicsBody().getPosition().x,
            getPhysicsBody().getPosition().y - startRatio * pathLength,0);
		startPosition = new Vector2(getPhysicsBody().getWorldCenter().x, getPhysicsBody().getWorldCenter().y);

		initialized = true;

		if (!moveStand && !chained)  moving2 = true;

        Vector2 world1 = getPhysicsBody().getWorldCenter();
        float distance = GDX.distance(waypoints.get(waypointIndex), world1);

        float ratio = direction2 * (1f - (distance / pathLength));
        listener.updateSegment(listenerId, ratio, 0);
	}

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

	public void startTrackedPath(boolean run, Array<Vector2> waypoints1, MovingPlatform partner, PathListener listener, int customID) {
        // Sets up a chained pair. The platform waits with moving2 false until a landing calls
        // triggerPartner, and scaleLinePath makes onReset rerun beginPath.
        scaleLinePath = true;
		this.listenerId = customID;
		listener2 = listener;
		waypoints = new Array<>(waypoints1);
		this.partner = partner;
		initialized = true;

        chained = run;
		velocity = new Vector2(0,0);
		moving2 = false;
        beginPath(true, waypoints1, listener2);
	}

	void startPathMode() {
		// Places the body startRatio * pathLength above waypoint 0. Progress is 1 - startRatio
		// clamped to 0.01–0.8, so 0.2 gives 0.8 and 1 gives 0.01, reported under id 0. runDown
		// platforms head for waypoint 0 with direction -1; others head for waypoint 1.
		direction2 = 1;
		waypointIndex = 0;
        pathLength = GDX.Distance(waypoints.get(0),waypoints.get(1));
        startPosition = new Vector2(waypoints.get(0).x,waypoints.get(0).y);
		getPhysicsBody().setTransform(startPosition.x,startPosition.y + startRatio * pathLength,0);
		if (!moveStand && !chained)  moving2 = true;
        float ratio = 1 - startRatio;
        ratio = MathUtils.clamp(ratio, 0.01f, 0.8f);
        listener2.updateSegment(0, ratio, 0);
        direction2 = runDown ? -1 : 1;
		waypointIndex  = direction2 == 1 ? 1 : 0;
		pathMode = true;
		initialized = true;
	}

	public void attachPath(Array<Vector2> pathPoints, PathListener listener) {
        waypoints = new Array<>(pathPoints);
        // Only for the first listener, its first segment is cast to RopeSegment and released.
        if (listener2 == null) {
            listener2 = listener;
            RopeSegment rope_1 = (RopeSegment) listener2.getSegments().get(0);
            rope_1.release();
        }
        startPathMode();
    }

	@Override
	public void beginLink() {
        // The listener is refreshed before the base linking runs.
        if (listener2 != null)
            listener2.update();
		super.beginLink();
	}

	public void triggerPartner(boolean fall, int direction) {
		// Ignored while falling. With fall true, the partner is also started, with fallSign 1 and
		// fall false, so it does not call back.
		if (falling) return;
		fallSign = direction;
		if (fall) {
			partner.triggerPartner(false, 1);
		}
		moving2 = true;
	}

	@Override
	public void onReset() {
		super.onReset();
        // The body was deactivated when a fall ended; it is reactivated here, then fall and pause
        // state are cleared.
        if (!getPhysicsBody().isActive())
		    getPhysicsBody().setActive(true);
        falling = false;
		pausing = false;
		pauseTimer = 0f;
		if (chained) {
			stopMoving();
			partner.stopMoving();
		}
		if (moveStand) moving2 = false;
		if (restartOnReset) {
			direction2 = 1;
			waypointIndex = 0;
		}
		if (runDown?true:false) velocity = new Vector2(0,speed);
		else velocity = new Vector2(speed, 0);
		// The body must be back at its start (above startPosition for beginPath, which lowers it
		// again) before beginPath or attachPath, since both place it relative to its current or
		// first-waypoint position.
		getPhysicsBody().setTransform(startPosition.x,
				startPosition.y + (scaleLinePath && !pathMode ? startRatio * pathLength : 0),0);
		if (scaleLinePath && !pathMode) beginPath(true, waypoints, listener2);
		if (scaleLinePath && pathMode) attachPath(waypoints, listener2);
		getPhysicsBody().setLinearVelocity(0, 0);
	}

	public void stopMoving() {
		moving2 = false;
		getPhysicsBody().setLinearVelocity(0,0);
	}

	@Override
	public void onUnlinked() {
		super.onUnlinked();
	}
}
