/*
 * One-shot scene2d action that clears every action on the actor it is attached to and at once
 * reports itself finished. It is the last step of the scale pulse chain.
 */
package CalmeVo;

import com.badlogic.gdx.scenes.scene2d.Action;

class ClearActionsAction extends Action {
		final ScaleGrow	shrink;

		ClearActionsAction(ScaleGrow shrink)
		{
			this.shrink = shrink;
		}

		@Override
		public boolean act(float delta)
		{
			actor.clearActions();
			return true;
		}
	}
