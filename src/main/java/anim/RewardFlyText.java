/*
 * Plays the reward. Construction starts the coin effect and sound, then runs a two-second scale
 * sequence on the text group. At the end of the sequence it stops the effect, adds the amount
 * through GameManager.addScore and removes the group from the popup. Each construction runs the
 * whole sequence once, and the object keeps no state.
 */
package anim;

import CalmeVo.Effect.Particle;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.audio.AudioManager;
import effects.GameManager;
import math.Easing;
import screens.Popup;

/**
 * The achievement reward: the "+amount" text grows in 0.5 s, holds 1 s and shrinks in 0.5 s
 * while the coin effect plays, as DailyGiftPopup.playCollectAnimation does. At the end the amount
 * is paid as coins and the text group leaves the owner popup.
 */
public class RewardFlyText {

    public RewardFlyText(final Popup owner, final Particle coinFx, final GGroup textGroup, final int amount) {
        coinFx.start(true);
        AudioManager.instance.play("coin_collect");

        textGroup.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.5f, Easing.standard),
                Actions.delay(1f),
                Actions.scaleTo(0, 0, 0.5f, Easing.standard),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        coinFx.start(false);
                        GameManager.instance.addScore(amount);
                        owner.removeActor(textGroup);
                    }
                })));
    }
}
