/*
 * A strip of ten lock points that, while active, calls the enemy listener's onSpawnProjectile at
 * each point in turn, one every stepDelay seconds, going forwards or backwards. moveTo places the
 * group and its points relative to the camera and player, then activates it if it is not already
 * running. advance counts hits, and the group deactivates itself only after the sequence has run
 * past its last point and at least ten hits have been counted. remove disposes the points.
 */
package app.sprites;

import CalmeVo.GDX;
import CalmeVo.LogicGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.lock.LockPoint;

import enemy.EnemyBase;

import game.BattleScene;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class LockpickGroup extends GGroup {
    private ArrayList<Vector2> points = new ArrayList<>();
    private ArrayList<LockPoint> lockPoints = new ArrayList<>();
    private boolean active = false;
    private float stepDelay = 0.5f;
    private float timer = 0;
    private EnemyBase listener;
    BattleScene game;
    private int index = 0;
    private int hitCount = 0;
    private boolean finished, reversed;

    public LockpickGroup(EnemyBase enemyBase, BattleScene battleScene) {
        this.listener = enemyBase;
        game = battleScene;
        // The strip spans the full world width and a tenth of its height, and lives on camera
        // layer 1.
        setSize(game.getCamera().getViewport().getWorldWidth(), game.getCamera().getViewport().getWorldHeight() * 0.1f);
        game.getCamera().addToLayer(1, this);
        createPoints();

    }

    private void createPoints() {
        // Filling only when the list is empty keeps repeated calls from adding duplicates;
        // updatePoints later overwrites these starting positions.
        if (points.size() <= 0) {
            for (int i = 0; i < 10; i++) {
                // For example, i = 0 gives x = getX() + getWidth() * 0.2 / 100.
                Vector2 vec2 = new Vector2(getX() + getWidth() * ((0 + (i + 2) / 10f)) / 100, getY());
                LockPoint lockPoint = new LockPoint("txt_lockpoint", "txt_deadpoint");
                lockPoints.add(lockPoint);
                points.add(vec2);
            }
        }
    }

    private void updatePoints() {

        for (int i = 0; i < points.size(); i++) {
            Vector2 vec2 = points.get(i);
            float value = GDX.RandomFloat(-0.05f, 0.05f);
            // x = camera x + 0.8 + width * (jitter + 0.05 + i/10) with jitter in [-0.05, 0.05], so
            // point i falls within [i/10, i/10 + 0.1] of the width past camera x + 0.8. With a
            // width of 10, point 3 lands between 3.8 and 4.8 past camera x; y is 0.9 of the
            // player's centre y.
            Vector2 vect = new Vector2(game.getCameraPosition().x + 0.8f + getWidth() * (value + 0.05f + (i * 1.f) / 10), (game.getPlayerCenter().y * 0.9f));
            if (!vec2.equals(vect)) {
                points.get(i).set(vect);

                lockPoints.get(i).setPosition(vect.x, vect.y);

            }
            // Every point is shown, even when its position did not change.
            lockPoints.get(i).setActive(true);

        }
        // Activating only when inactive means a repeated moveTo during a sequence does not restart
        // it.
        if (!active) {
            setActive(true);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (active) {
            if (timer <= 0) {
                // Forward runs spawn at 0 through 9 and end when the index reaches 10; reversed
                // runs spawn at 9 down to 0 and end at -1, which fails the inner range check.
                if (Math.abs(index) < 10) {
                    if (index >= 0 && index < 10) {
                        Vector2 vec2 = points.get(index);
                        if (listener != null) {
                            listener.onSpawnProjectile(vec2, this);
                        }
                        index += reversed ? -1 : +1;

                        // setActive also sets the timer, so even the first point waits one
                        // stepDelay.
                        timer = stepDelay;
                    } else {
                        finished = true;
                    }
                } else {
                    finished = true;

                }

            } else {
                timer -= delta;
            }
        }
        // With fewer than ten hits the group stays active and finished, re-marking finished each
        // frame without spawning, until advance brings hitCount to ten.
        if (finished && (hitCount >= 10)) {
            finished = false;
            setActive(false);
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int i = 0; i < lockPoints.size(); i++) {
            // The lock points receive the frame delta in place of parentAlpha.
            lockPoints.get(i).draw(batch, LogicGDX.getDelta());
        }
        super.draw(batch, parentAlpha);
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isActive() {
        return active;
    }

    public void advance() {
        hitCount += 1;

    }

    @Override
    public boolean remove() {
        for (int i = 0; i < lockPoints.size(); i++) {
            lockPoints.get(i).dispose();
        }
        lockPoints.clear();
        points.clear();
        return super.remove();

    }

    public void moveTo(Vector2 position) {

        setPosition(position.x, position.y);
        updatePoints();
    }

    public void setActive(boolean active) {
        if (active) {
            hitCount = 0;

            timer = stepDelay;
            // The start index reads reversed at activation time, so setReverse must be called
            // before the group is activated.
            index = reversed ? points.size() - 1 : 0;
        } else {

            finished = false;
            for (int i = 0; i < lockPoints.size(); i++)
                lockPoints.get(i).setActive(false);
        }
        this.active = active;
    }

    public void setReverse(boolean reverse){
        reversed = reverse;
    }
}
