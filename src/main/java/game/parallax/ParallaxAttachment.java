/*
 * Keeps a physics actor in an active group until it moves far enough from a target trigger, then
 * moves it to a hidden group and runs a finish callback. The constructor adds the actor to the
 * active group at once, and update is expected to be called each frame to check the distance.
 */
package game.parallax;

import game.actor.TriggerActor;

import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Group;

public class ParallaxAttachment {
	boolean active;
	PhysicsActor actor;
	Vector2 distance;
	Runnable onFinish;
	TriggerActor target;
	Group hiddenParent;
	Group activeParent;

	public ParallaxAttachment(PhysicsActor actor,Group hiddenParent,Group activeParent, TriggerActor target) {
		active = false;
		this.distance = new Vector2();
		this.actor = actor;
		this.hiddenParent = hiddenParent;
		this.activeParent = activeParent;
		activeParent.addActor(actor);
		this.setTarget(target);
		active = true;
	}

	/**
	 * Squaring and taking the root gives the absolute difference per axis: a.x of 10 and b.x of 4
	 * gives a distance.x of 6.
	 */
	private void computeDistance(Vector2 a, Vector2 b) {
		distance.x = (float) Math.sqrt(((a.x - b.x) * (a.x - b.x)) + (0));
		distance.y = (float) Math.sqrt(((a.y - b.y) * (a.y - b.y)) + (0));
	}

	public boolean update() {
		// Missing bodies or a missing target return false without changing the active flag or
		// running the callback.
		if (!isActive() || actor.getPhysicsBody() == null) {
			return false;
		}
		if (target == null || target.getPhysicsBody() == null) {
			return false;
		}
		computeDistance(getTarget().getCenterBody(), actor.getCenterBody());
		// The attachment ends once the horizontal gap passes 65% of the target width: a width of
		// 200 gives a limit of 130.
		if (distance.x > getTarget().getWidth() * 0.65f) {
			// Deactivating first moves the actor to the hidden group, so the callback sees it
			// already moved.
			setActive(false);
			if (onFinish != null) {
				onFinish.run();
			}
		}

		return isActive();
	}

	public TriggerActor getTarget() {
		return target;
	}

	public boolean isActive() {
		return active;
	}

	
	public void moveToHiddenGroup() {
		if (hiddenParent != null) {			
			   actor.remove();			   
	           hiddenParent.addActor(actor);
	 
		}
	}
	public void setOnFinish(Runnable onFinish) {
		this.onFinish = onFinish;
	}
	
	/**
	 * False moves the actor to the hidden group; true takes it out of its current parent and adds
	 * it back to the active group.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if(!this.active) {
			moveToHiddenGroup();
		}
		if (this.active && this.activeParent!= null && this.actor!= null) {
			 actor.remove();
			 activeParent.addActor(actor);
		}
		 
		
	}

	public void setTarget(TriggerActor target) {
		this.target = target;
	}

}
