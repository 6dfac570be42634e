package CalmeVo;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Scales an actor slightly above its base scale, then hands over to the step that scales it to the target scale */
class ScaleSmoothGrow extends Action {
    /**
     * Second step of ScaleSmooth. It runs once when the dip ends and overshoots baseScale by 0.1
     * for 0.05s.
     */
    final Actor targetActor;
    final float baseScale;
    final float targetScale;
    final float duration;
    ScaleSmoothGrow(Actor targetActor, float baseScale, float targetScale, float duration) {
        this.targetActor = targetActor;
        this.baseScale = baseScale;
        this.targetScale = targetScale;
        this.duration = duration;
    }
    @Override public boolean act(float delta) {
        // actor is the one this action is attached to. ScaleTo clears it again anyway.
        actor.clearActions();
        GAction.ScaleTo(targetActor, baseScale + 0.1f, baseScale + 0.1f, 0.05f, Easing.interpolation,
                new ScaleSmoothShrink(this));
        return true;
    }
}
