/*
 * Second pulse step. It clears its actor's actions and passes GAction.ScaleTo the pulse target at
 * 0.15 below the base scale, for example 0.85 for a base of 1.0, along with a new ScaleGrow.
 */
package CalmeVo;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Action;

class ScaleShrink extends Action {
		final ScalePulse	pulse;

		ScaleShrink(ScalePulse pulse)
		{
			this.pulse = pulse;
		}

		@Override
		public boolean act(float delta)
		{
			actor.clearActions();
			GAction.ScaleTo(pulse.target, pulse.scale - 0.15f , pulse.scale - 0.15f , pulse.duration, Easing.smooth, new ScaleGrow(this));
			return true;
		}
	}
