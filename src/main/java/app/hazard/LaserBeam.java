/*
 * Draws a static laser from the actor's centre to a map EndPoint and switches its collision body
 * on and off in timed cycles. Each activation starts a fade in or a fade out over fadeTime; the
 * body takes its new state halfway through the fade, then the beam holds for waitTime. After that,
 * activate(true, false) passes the turn on through an optional chain of other beams, which
 * onUpdate looks up from ListID. Linked beams give control back to their parent through
 * parentBeam. A distance check can hold each cycle until the player comes within maxDistance
 * horizontally. markDisposed must run before onUpdate, because onUpdate fills the chain list and
 * creates beamEffect.
 */
package app.hazard;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import game.BattleScene;

import game.core.PhysicsActor;

import app.game.actor.ParticleActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class LaserBeam extends actor.Actor2 {

	boolean started = false;
	boolean autoStart = true;
	float currentWidth = 0;
	boolean active = true;
	private float startWidth = 0;
	private float endWidth = 2;
	private float pulseTime = 2;
	// direction when chaining
	private int step = 1;
	private float waitTime = 2.5f;
	private float fadeTime = 1.5f;
	private float remainingWait = 0;
	private float remainingFade = 0;
	private float elapsed;
	private boolean hasChain = true;
	private String[] chainIds;
	private ArrayList<LaserBeam> chain;
	/**
	 * Index 0 means the owning beam itself; an index n from 1 to chain.size() means chain entry
	 * n-1.
	 */
	private int chainIndex = 0;
	private boolean firing, linked;
	private LaserBeam parentBeam;
	boolean checkDistance = false;
	boolean pendingCheck = false;
	float maxDistance = 0;
	float distanceX = 0;
	float length;
	boolean fireStarted = false;

	/**
	 * Returns a new vector halfway between a and b, computed in double and narrowed back to float.
	 */
	public Vector2 midpoint(Vector2 a, Vector2 b) {
		final double midX = (a.x + b.x) / 2;
		final double midY = (a.y + b.y) / 2;
		return new Vector2((float) midX, (float) midY);
	}

	public LaserBeam(BattleScene stage, Vector2 start, MapObject info) {
		super(stage, start, info);
		onEnterFlying();
		onUnlinked();
	}

	/**
	 * A linked beam never starts or chains on its own and uses its parent's waitTime; its parent
	 * drives it through activate.
	 */
	public void linkTo(boolean b, LaserBeam o) {
		linked = b;
		parentBeam = o;
		if (b) {
			autoStart = false;
			hasChain = false;
			waitTime = o.waitTime;
			setCharged(false);
		}
	}

	/**
	 * Arming the beam restarts the hold countdown at the full waitTime.
	 */
	void setFiring(boolean firing) {
		if (firing) {
			remainingWait = waitTime;
		}
		this.firing = firing;
	}

	/**
	 * Fades the beam out; its body is switched off halfway through the fade.
	 */
	void startActive(boolean collidable) {
		active = false;
		currentWidth = 0;
		elapsed = 0;
		startWidth = 1;
		endWidth = 0;
		remainingFade = fadeTime;
	}

	/**
	 * Fades the beam in; its body takes the given state halfway through the fade.
	 */
	void startInactive(boolean collidable) {
		// Unlike startActive, this one copies the argument into active, which the fade later
		// applies to the body.
		currentWidth = 0;
		elapsed = 0;
		startWidth = 0;
		endWidth = 1;
		remainingFade = fadeTime;
		active = collidable;
	}

	/**
	 * The chain argument decides whether this beam toggles and starts firing; for beams that own
	 * or join a chain, advanceChain replaces that argument first.
	 */
	void activate(boolean collidable, boolean chain) {

		if (hasChain || linked) {
			chain = advanceChain(chain);
		}

		// Re-arms the distance gate on every activation, so each cycle waits for the player again
		// when CheckDist is set.
		pendingCheck = checkDistance;

		if (chain) {
			fireStarted = false;
			if (!active) {
				startInactive(true);
			} else {
				startActive(true);
			}
			setFiring(collidable);
		}
		this.started = chain;
	}

	/**
	 * Walks the chain like a pendulum. Traced with two links, successive turns go self, first,
	 * second, second, first, self, self, first, and so on. An owner toggles itself only when
	 * chainIndex is 0. A linked beam toggles when called with true, and when its own hold ends it
	 * hands the turn back to the parent.
	 */
	private boolean advanceChain(boolean next) {
		boolean firstLink = false;

		if (hasChain) {
			// A - B - C ... pendulum style
			if (step > 0 && chainIndex > chain.size() || step < 0 && chainIndex < 0) {
				step = -step;
				// We're going backwards
				if (chainIndex >= chain.size()) {
					chainIndex = chain.size();
				} else {
					chainIndex = 0; // Set to zero to start moving up
				}
			}

			// activate the linked beam at this step
			if (chainIndex != 0) {
				chain.get(chainIndex - 1).activate(true, true);
			} else {
				firstLink = true;
			}
			chainIndex += step;
		}

		if (linked) {
			if (next) {
				return true;
			} else {
				parentBeam.activate(true, true);
				next = firstLink;
			}
		} else {
			next = firstLink;
		}

		return next;
	}

	/**
	 * length is measured before createBody, because the box is sized from it.
	 */
	private void placeBeam(Vector2 start_pos) {
		setupGraphics(0.3f);
		setSize(getOverlayImage().getWidth(), getOverlayImage().getHeight());
		// 1 = center alignment
		getOverlayImage().setOrigin(1);
		setPosition(start_pos.x, start_pos.y, 1);
		length = GDX.distance(getCenterBody(), endPoint);
		createBody();

		setLastPosition(new Vector2(getCenterBody().x, getPhysicsBody().getPosition().y));
		setOffset(new Vector2(getStartPosition()));
		setAttackMultiplier(getScaleX());
		setScripted(true);
	}

	protected void createBody() {
		BodyDef def = new BodyDef();
		// The box is upright, centred at half the length; onUpdate and onReset later rotate the
		// body toward the end point.
		def.position.set(getX() + getWidth() / 2, getY() + length / 2);
		def.type = BodyType.StaticBody;
		setPhysicsBody(BodyFactory.createBody(def));

		FixtureDef meta = new FixtureDef();
		// fixture cho hit
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(getWidth() / 2, length / 2);

		meta.filter.categoryBits = 16;
		meta.filter.maskBits = 2;
		meta.shape = shape;

		setFixture(getPhysicsBody().createFixture(meta));
		getPhysicsBody().setUserData(getListener());
		shape.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The beam and its effect are drawn only while the actor is neither collidable nor
		// controllable.
		if (!isCollidable() && !isControllable()) {
			if (beamEffect != null) {
				beamEffect.render(batch);
			}
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public void markDisposed() {
		super.markDisposed();
		
		placeBeam(getLastPosition());
		this.chain = new ArrayList<LaserBeam>();
		// The chain list is created here and filled in onUpdate, so this must run first.
		battle.getCamera().register(11, this);
	}

	@Override
	public void onEnterFlying() {
		super.onEnterFlying();

		setInWater(true);
		setTextureName("center_circle");
		endPoint = new Vector2();

		// EndPoint is written as x/y in map pixels and divided by 100; y is measured down from the
		// top, so with a top of 10, "250/400" becomes (2.5, 6).
		String tempString = getString("EndPoint");

		if (tempString != null && !tempString.equals("")) {
			String[] locationCutPart = tempString.split("/");
			float x = Float.parseFloat(locationCutPart[0]) / 100f;
			float y = Float.parseFloat(locationCutPart[1]) / 100f;
			// flip the map's y against the world top
			y = battle.getPhysicsHelper().getTop() - y;

			endPoint.set(x, y);
		}

		GDX.Show("EndPoint :" + getLabel() + " >> " + endPoint + "  " + tempString);
		
		
		// Only positive map values replace the default fade and wait times.
		float fadeT = getFloat("FadeTime");
		if(fadeT > 0) {
			if(fadeT != fadeTime) {
				fadeTime = fadeT;
				
			}
			
		}
		
		float wTime = getFloat("WaitTime");
		if(wTime > 0) {
			if(wTime != waitTime) {
				waitTime = wTime;
				
			}
		}

		checkDistance = getBoolean("CheckDist");
		maxDistance = getFloat("Dist");

		if (hasChain) {
			chainIds = getString("ListID").split(":");
		}

	}

	ParticleActor beamEffect;
	Vector2 endPoint;

	@Override
	public void updateBehavior(float dt) {

		// Does nothing until onUpdate has created beamEffect, and nothing while the actor is
		// collidable.
		if (isCollidable() || beamEffect == null) {
			return;
		}

		if (firing) {
			// While the gate is armed, the cycle is held until the horizontal distance to the
			// player is at most maxDistance.
			if (pendingCheck) {
				distanceX = GDX.distanceX(getCenterBody(), battle.getPlayer().getCenterBody());
				if (distanceX <= maxDistance) {
					pendingCheck = false;
				}
			} else {

				if (remainingFade > 0) {

					// fireStarted is cleared by activate, so the on or off sound plays once per
					// fade.
					if (!fireStarted && !isCollidable() && !isControllable()) {
						if (!isCollidable() && !isControllable()) {
							if (active) {
								battle.showAfx("sf_laser_on");
							} else {
								battle.showAfx("sf_laser_off");
							}
						}
						fireStarted = true;
					}

					remainingFade -= dt;
					// elapsed is reset by every activation; with a fadeTime of 1.5, the body
					// switches once remainingFade drops below 0.75.
					currentWidth = GDX.SmoothStep(startWidth, endWidth, elapsed / fadeTime);
					beamEffect.setProgress(currentWidth);
					if (remainingFade < fadeTime * 0.5f) {
						if (getPhysicsBody().isActive() != active) {
							getPhysicsBody().setActive(active);
						}
					}
				} else if (remainingWait > 0) {
					remainingWait -= dt;
				} else {
					// The hold is over, so the beam stops firing and hands the turn on with chain
					// set to false.
					setFiring(false);
					activate(true, false);
				}
				elapsed += dt;
			}

		}

		if (beamEffect != null) {
			beamEffect.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
		}

	}

	/**
	 * Resets the cycle counters, shows the effect at full progress, and restarts the cycle when
	 * the beam starts on its own or owns a chain. Then it puts the body back at the midpoint of
	 * the effect, using beamEffect.elapsed as an angle in degrees.
	 */
	@Override
	public void onReset() {
		super.onReset();
		firing = false;
		step = 1;
		chainIndex = 0;
		currentWidth = 0;
		elapsed = 0;
		started = false;
		getPhysicsBody().setActive(true);

		if(beamEffect != null) {
			beamEffect.setProgress(1);
		}
		
		if (autoStart || hasChain) {
			activate(true, true);
		}
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - length * 0.5f);
		Vector2 tempRotateBody = midpoint(beamEffect.getPosition(), beamEffect.getOriginPoint());
		getPhysicsBody().setTransform(tempRotateBody, beamEffect.elapsed * 0.017453292f);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		
		if(hasChain) {
			for (int i = 0; i < chainIds.length; i++) {
				// Each id gets an M prefix before the actor lookup; any actor found is linked to
				// this beam and added in ListID order.
				String ksd = "M" + chainIds[i];
				
				if (!ksd.equals("")) {
					PhysicsActor link = battle.getActor(ksd);
					
					if (link != null) {
						LaserBeam otherB = (LaserBeam) link;
						otherB.linkTo(true, this);
						chain.add(otherB);
						
					}	
				}
			}
		}

		// A lone beam with a distance check gets a threshold of at least 1.4.
		if (checkDistance && hasChain) {
			if (chain.size() == 0) {
				if (maxDistance == 0 || maxDistance < 1.4f) {
					maxDistance = 1.4f;
				}
			}
		}

		// The body stays off until a fade-in switches it on halfway through.
		getPhysicsBody().setActive(false);
		int effColor = getInt("ColorLine");
		int rayColor = getInt("ColorRay");

		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - length * 0.5f);
		Actor circle = UI.NewImage(LoaderGDX.GetTexture(getTextureName()), this);
		circle.setSize(getWidth(), getHeight());
		// The end-point circle is placed relative to the actor and centred on endPoint.
		circle.setPosition(endPoint.x - getX(), endPoint.y - getY(), 1);

		beamEffect = (ParticleActor) new ParticleActor(battle, new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2), endPoint).initSprites("beamstart1", "beamstart2", "beammid1",
				"beammid2", "beamend1", "beamend2", 100);

		beamEffect.updateDistance();
		beamEffect.setColors(effColor, rayColor);
		beamEffect.updateRotation();

		if (autoStart || hasChain) {
			activate(true, true);
		}

		// The body's centre is moved to the midpoint between the effect's position and its origin
		// point, and turned by the effect's angle converted to radians.
		Vector2 tempRotateBody = midpoint(beamEffect.getPosition(), beamEffect.getOriginPoint());
		getPhysicsBody().setTransform(tempRotateBody, beamEffect.elapsed * 0.017453292f);
	}

	@Override
	public void onUnlinked() {
		super.onUnlinked();

	}

	// Hits do not hurt this hazard (as the other map hazards, e.g. SpinningSaw).
	@Override
	public void onHitCountChanged(int hitCount) {
	}
}
