/*
 * First step of the scale pulse started by Scene.ScaleSmooth. It holds the target, base scale and
 * per-step duration. When it acts, it clears its actor's actions and passes GAction.ScaleTo a
 * scale 0.3 below the base, along with a new ScaleShrink. For a base of 1.0, the steps go 0.7,
 * 0.85, then 1.0.
 */
package CalmeVo;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

class ScalePulse extends Action {
		final Actor	target;
		final float	scale;
		final float	duration;

		ScalePulse(Actor target , float scale , float duration)
		{
			this.target 	= target;
			this.scale  	= scale;
			this.duration	= duration;
		}

		@Override
		public boolean act(float delta)
		{
			actor.clearActions();
			GAction.ScaleTo(target, scale - 0.3f , scale - 0.3f , duration, Easing.smooth, new ScaleShrink(this));
			return true;
		}
	}
