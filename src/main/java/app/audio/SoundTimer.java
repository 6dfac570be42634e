/*
 * Repeating trigger driven by frame deltas: each ticking update counts remaining down, and at zero
 * it calls showAfx with the stored name, or spawnSprite at x and y, then reloads the interval. A
 * new interval replaces the stored one only when it is positive, and a new name only when it is
 * non-empty. remaining starts at 0, so the first tick fires at once.
 */
package app.audio;

import game.BattleScene;

public class SoundTimer {
    private float interval = 0;
    private float remaining = 0;
    private String soundName = "";
    BattleScene callback;

    public SoundTimer(BattleScene callback) {
        this.callback = callback;
    }
    /**
     * With interval 0.5 and delta 0.2, remaining goes 0.3, then 0.1, then -0.1, which fires and
     * resets it to 0.5.
     */
    private void tick(float delta, boolean addSprite, int x, int y) {
        if (this.remaining >= 0.0f)
            this.remaining -= delta;
        if (this.remaining <= 0.0f) {
            if (!addSprite) {
                callback.showAfx(this.soundName);
            } else {
                callback.spawnSprite(x, y, this.soundName);
            }
            this.remaining = this.interval;
        }
    }

    /**
     * When shouldTick is false, only the stored values are updated, so the countdown pauses.
     */
    private void update(boolean shouldTick, boolean addSprite, int x, int y, String soundName, float interval, float delta) {
        if ((this.interval != interval) && (interval > 0.0f)) {
            this.interval = interval;
        }
        if ((!this.soundName.equals(soundName)) && (!soundName.equals(""))) {
            this.soundName = soundName;
        }
        if (shouldTick)
            tick(delta, addSprite, x, y);
    }

    public void requestSound(boolean bool, String soundName, float interval, float delta) {
        update(bool, false, 0, 0, soundName, interval, delta);
    }
    public void requestSoundAt(boolean bool, int x, int y, String soundName, float interval, float delta) {
        update(bool, true, x, y, soundName, interval, delta);
    }

}
