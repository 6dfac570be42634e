/*
 * A click listener that ignores input while a loading overlay reports loading, and plays a click
 * sound on each accepted press. It also offers static helpers that give actors springy scale
 * feedback. Only pointer 0 is handled: enter sets canClick, touchDown accepts the press, and exit
 * clears canClick. The scale helpers chain GAction.ScaleTo calls, so each step's trailing action
 * starts the next scale when the previous one ends.
 */
package CalmeVo;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.audio.AudioManager;

import app.loading.LoadingOverlay;

public class ClickEvent extends ClickListener {
    /**
     * True between an accepted enter and the next exit; touchDown and touchUp do not change it.
     */
    protected boolean canClick = false;
    public static void ScaleSmooth(Actor actor, float oldScale, float newScale, float time) {
        if (actor != null)
            actor.clearActions();
        // Dips to oldScale - 0.1 in 0.05 s. ScaleSmoothGrow then lifts the actor to oldScale +
        // 0.1, and ScaleSmoothShrink settles it at newScale over time, e.g. 1 → 0.9 → 1.1 →
        // newScale.
        GAction.ScaleTo(actor, oldScale - 0.1f, oldScale - 0.1f, 0.05f, Easing.interpolation, new ScaleSmoothGrow(actor, oldScale, newScale, time));
    }



    public static void ScaleSmoothJump(Actor target) {
        if (target != null)
            target.clearActions();
        // Bounces to 1.2, 0.9, 1.1 and then 1, each step taking 0.05 s. Each nested act clears its
        // actor's actions and then queues the next step on the same target.
        GAction.ScaleTo(target, 1.2f, 1.2f, 0.05f, Easing.interpolation, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                GAction.ScaleTo(target, 0.9f, 0.9f, 0.05f, Easing.interpolation, new Action() {
                    @Override
                    public boolean act(float delta) {
                        actor.clearActions();
                        GAction.ScaleTo(target, 1.1f, 1.1f, 0.05f, Easing.interpolation, new Action() {
                            @Override
                            public boolean act(float delta) {
                                actor.clearActions();
                                GAction.ScaleTo(target, 1f, 1f, 0.05f, Easing.interpolation, new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        actor.clearActions();
                                        return true;
                                    }
                                });
                                return true;
                            }
                        });
                        return true;
                    }
                });
                return true;
            }
        });
    }

    @Override
    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if(pointer==0){
            LoadingOverlay instance = LoadingOverlay.instance;
            // A null overlay counts as not loading, so input is accepted.
            if(instance==null||!instance.isLoading()){
                canClick = true;
                super.enter(event, x, y, pointer, fromActor);
            }
        }

    }

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        canClick = false;
        super.exit(event, x, y, pointer, fromActor);
    }

    /**
     * Left empty here, so an accepted click triggers nothing in this class itself.
     */
    @Override
    public void clicked(InputEvent event, float x, float y) {
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if(pointer==0){
            LoadingOverlay instance = LoadingOverlay.instance;
            if(instance==null||!instance.isLoading()) {
                AudioManager.instance.play("btClick");
                return super.touchDown(event, x, y, pointer, button);
            }
        }
        // Returning false tells scene2d this listener did not take the touch. It then receives no
        // touchUp or drag for that pointer, so no click fires.
        return false;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
    }
}
