package CalmeVo;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Action;

/** Scales the actor to the target scale after the grow step */
class ScaleSmoothShrink extends Action {
    /**
     * Final step. It scales to targetScale over the caller's duration and chains nothing further.
     */
    final ScaleSmoothGrow outer;

    ScaleSmoothShrink(ScaleSmoothGrow outer) {
        this.outer = outer;
    }

    @Override public boolean act(float delta) {
        actor.clearActions();
        GAction.ScaleTo(outer.targetActor, outer.targetScale, outer.targetScale, outer.duration, Easing.interpolation, null);
        return true;
    }
}
