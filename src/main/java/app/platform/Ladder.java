/*
 * Sets up a ladder platform that sinks shortly after a rider triggers it. Because usesSkinTimer is
 * set, attachRider calls startSkinTimer instead of starting movement. After 0.1 seconds the ladder
 * points down and Platform.updateSink lowers it, and onReset clears the flags so it can trigger
 * again.
 */
package app.platform;

import game.BattleScene;
import com.badlogic.gdx.math.Vector2;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.utils.Timer;

public class Ladder extends Platform {

    public Ladder(BattleScene scene, Vector2 pos, MapObject info) {
        super(scene, pos, info);
    }

    @Override
    public void onContactEnd(PhysicsActor other, SlotSettings data) {
        super.onContactEnd(other, data);
    }

    boolean timerStarted = false;

    @Override
    public void startSkinTimer() {
        super.startSkinTimer();
        // timerStarted makes the trigger fire once per reset, and the task checks it again so a
        // reset during the delay cancels the sink.
        if (!timerStarted) {
            timerStarted = true;
            requestStop(true);
            // After a short delay the ladder starts sinking downwards
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (timerStarted) {
                        moveDirection = -1;

                        sinking = true;
                    }
                }
            }, 0.1f);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        usesSkinTimer = true;
        // Skin 1 selects the first skin; values below 1 clamp to the first and values above 2 to
        // the last.
        tag = skins[com.badlogic.gdx.math.MathUtils.clamp(getInt("Skin") - 1, 0, skins.length - 1)];
        speed = 1f;
        moveStand = true;
    }

    @Override
    public void onBodyCreated() {
        super.onBodyCreated();
        createPlatformBody();

    }

    @Override
    void detachRider(boolean immediate) {
        super.detachRider(immediate);
        moving = false;
    }

    @Override
    public void onReset() {
        super.onReset();

        sinking = false;
        moving = false;
        timerStarted = false;

    }
}
