/*
 * Third pulse step. It clears its actor's actions, then passes GAction.ScaleTo the pulse target at
 * its base scale, with smooth easing over the pulse duration and a new ClearActionsAction.
 */
package CalmeVo;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Action;

class ScaleGrow extends Action {
		final ScaleShrink	shrink;

		ScaleGrow(ScaleShrink shrink)
		{
			this.shrink = shrink;
		}

		@Override
		public boolean act(float delta)
		{
			actor.clearActions();
			GAction.ScaleTo(shrink.pulse.target, shrink.pulse.scale , shrink.pulse.scale , shrink.pulse.duration, Easing.smooth, new ClearActionsAction(this));
			return true;
		}
	}
