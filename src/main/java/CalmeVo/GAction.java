/*
 * Static helpers that build scene2d tweens (color, fade, move, rotate, scale and size) and add
 * them to an actor. An optional callback action is wrapped after the tween in a SequenceAction, so
 * it runs once the tween finishes. LabelCount instead counts a label's number upward through a
 * chain of delayed actions. ScaleTo differs from the other helpers because it clears the actor's
 * existing actions first. ClickEvent's chained scale steps are built on that behavior.
 */
package CalmeVo;

import math.Easing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/* class hỗ trợ tạo action
 * */

public class GAction {

    public static void ColorTo(Actor actor, Color targetColor, float time, Easing interpolation,
                               Action action){
        ColorAction colorAction = Actions.color(targetColor,time,interpolation);
        // With a null action only the tween is added; otherwise the action runs after the tween
        // completes.
        if (action == null)
            actor.addAction(colorAction);
        else
            actor.addAction(new SequenceAction(colorAction, action));
    }

    public static SequenceAction ColorToColor(Color fromColor, float fromTime, Color toColor, float toTime,
                                           Easing interpolation) {
        // The returned sequence is not attached to anything; the caller adds it to an actor. It
        // plays fromColor over fromTime, then toColor over toTime.
        ColorAction colorAction1 = Actions.color(fromColor, fromTime, interpolation);
        ColorAction colorAction2 = Actions.color(toColor, toTime, interpolation);
        return new SequenceAction(colorAction1, colorAction2);

    }

    public static void FadeIn(Actor actor, float time){
        actor.addAction(Actions.fadeIn(time));
    }
    public static void FadeOut(Actor actor, float time, Action action){
        actor.addAction(Actions.fadeOut(time));
        AlphaAction alphaAction = Actions.fadeOut(time);
        if (action == null)
            actor.addAction(alphaAction);
        else
            actor.addAction(new SequenceAction(alphaAction, action));
    }
    public static void LabelCount(final Label label,final String string, final int start, final int end,final  int k, final float delay){
        // Each step waits delay seconds, shows the prefix plus start, then schedules the next step
        // with start + k. Once start reaches end, the text is set to end. E.g. 0 to 10 by 3 shows
        // 0, 3, 6, 9 and then 10. With k of zero or less and start below end, it keeps scheduling
        // steps.
        label.addAction(Actions.delay(delay, new Action() {
            @Override
            public boolean act(float v) {
                label.setText(string + String.valueOf(start));
                if (start >= end) {
                    label.setText(string + String.valueOf(end));
                    return true;
                }
                LabelCount(label, string, start + k, end, k, delay);
                return true;
            }
        }));
    }
    public static void MoveTo(Actor actor, float x, float y, int align, float time, Easing interpolation,
                              Action action){
        // moveToAligned places the point of the actor named by align at x, y.
        MoveToAction moveToAction = Actions.moveToAligned(x, y, align, time, interpolation);
        if(action == null)
            actor.addAction(moveToAction);
        else
            actor.addAction(new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction(moveToAction, action));
    }
    public static void RotateTo(Actor actor, float rotation, float time, Easing interpolation, Action action){
        RotateToAction rotateToAction = Actions.rotateTo(rotation, time, interpolation);
        if(action == null)
            actor.addAction(rotateToAction);
        else
            actor.addAction(new SequenceAction(rotateToAction, action));
    }
    /**
     * Loops between scale1 and scale2, taking time1 seconds each way, until the actor's actions
     * are cleared.
     */
    public static void ScaleForver(Actor actor, float scale1, float scale2, float time1){
        actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(scale1, scale1, time1), Actions.scaleTo(scale2, scale2, time1))));
    }
    public static void ScaleTo(Actor actor, float setX, float setY, float time, Easing interpolation, Action action){
        ScaleToAction scaleToAction = Actions.scaleTo(setX, setY, time, interpolation);
        // Clearing first cancels any running tween or forever loop, including one from
        // ScaleForver, so the new scale starts from the actor's current scale.
        actor.clearActions();
        if (action == null)
            actor.addAction(scaleToAction);
        else
            actor.addAction(new SequenceAction(scaleToAction, action));
    }
    public static void SizeTo(Actor actor, float targetWidth, float targetHeight, float time, Easing interpolation,
                              Action action){
        // Same pattern as the other helpers: the callback, if given, runs after the resize.
        SizeToAction sizeByAction = Actions.sizeTo(targetWidth, targetHeight, time, interpolation);
        if (action == null)
            actor.addAction(sizeByAction);
        else
            actor.addAction(new SequenceAction(sizeByAction, action));
    }




}
