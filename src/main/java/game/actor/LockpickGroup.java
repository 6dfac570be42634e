/*
 * Keeps a row of 12 points across a strip the width of the viewport and walks through them one at
 * a time, calling the listener's onCollide with each point. moveTo places the strip, scatters each
 * point randomly within its own twelfth of the width, shows the point texts and starts a run if
 * none is going. act advances one point per stepDelay, forward or in reverse, and sets finished
 * once past the end; the run stops only after incrementHits has been called at least 12 times.
 * setRunning(true) resets the walk, and setRunning(false) hides the texts.
 */
package game.actor;

import CalmeVo.GDX;
import CalmeVo.LogicGDX;
import CalmeVo.ui.GGroup;

import actor.Actor2;
import app.lock.LockPoint;
import game.BattleScene;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.ArrayList;

public class LockpickGroup extends GGroup {

    private boolean reversed;
    private boolean finished;
    String label = "";
    private ArrayList<Vector2> points = new ArrayList<>();
    private ArrayList<LockPoint> pointTexts = new ArrayList<>();
    private boolean running = false;
    /**
     * Seconds between listener notifications, and also the wait before the first one after
     * setRunning(true).
     */
    private float stepDelay = 0.5F;

    private float stepTimer = 0F;
    private int currentIndex = 0;
    /**
     * Raised from outside through incrementHits; a run stops only when this reaches 12 after the
     * points are exhausted.
     */
    private int hitCount = 0;
    private Actor2 listener;

    BattleScene game;

    public LockpickGroup(Actor2 listener, String label, BattleScene game) {
        this.listener = listener;
        this.label = label;
        this.game = game;
        // Spans the full viewport width and a tenth of its height, and is drawn on camera layer 1.
        setSize(this.game.getCamera().getViewport().getWorldWidth(), this.game.getCamera().getViewport().getWorldHeight() *.1F);
        this.game.getCamera().addToLayer(1, this);
        createPoints();

    }

    private void createPoints() {
        if (points.size() <= 0) {
            for (int i = 0; i < 12; i++) {
                // These first x values lie only 0.002 to 0.013 of the width from the left edge (i
                // = 0 gives 2/10/100); updatePoints replaces them with random slots.
                Vector2 newp = new Vector2(getX() + getWidth() * ((((float) (i + 2)) / (10)) + (0F)) / 100F, getY());
                LockPoint point = new LockPoint("txt_lockpoint", "txt_deadpoint");
                pointTexts.add(point);
                points.add(newp);
            }
        }
    }

    private void updatePoints() {
        for (int i = 0; i < points.size(); i++) {
            Vector2 point = points.get(i);
            // x = x + width * (i + 0.5 ± 0.5) / 12. For i = 3 that is between 0.25 and 0.33 of
            // the width. The value is random again on every moveTo.
            Vector2 calculatedPoint = new Vector2((getX() + (getWidth() * (GDX.RandomFloat(-0.5F, 0.5F) + 0.5F + i) / points.size())), getY());
            if (!point.equals(calculatedPoint)) {
                points.get(i).set(calculatedPoint);
                pointTexts.get(i).setPosition(calculatedPoint.x, calculatedPoint.y);
            }
            pointTexts.get(i).setVisible(true);
        }
        if (!running) {
            setRunning(true);
        }
    }


    @Override
    public void act(float delta) {
        super.act(delta);


        // Steps through the points one at a time, notifying the listener after each delay
        if (running) {
            if (stepTimer <= 0) {
                // A forward walk ends past the last index, a reversed walk below 0.
                if (reversed ? currentIndex > -1 : currentIndex < points.size()) {
                    if ((currentIndex >= 0) && (currentIndex < 12)) {
                        Vector2 point = points.get(currentIndex);


                        if (listener != null) {
                            listener.onCollide(point, this);

                        }

                        // The delay restarts only after a notification, so one point is handled
                        // per stepDelay.
                        currentIndex += (!reversed) ? 1 : -1;
                        stepTimer = stepDelay;
                    } else {
                        finished = true;
                    }


                } else {

                    finished = true;
                }
            } else {
                stepTimer -= delta;
            }
        }

        if (finished) {
            // With fewer than 12 hits the group stays running with finished true, and each later
            // act marks it finished again without notifying the listener.
            if (hitCount >= 12) {
                setRunning(false);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int i = 0; i < pointTexts.size(); i++) {
            // The point texts are drawn before the group's own children, with the frame delta as
            // their second argument.
            pointTexts.get(i).draw(batch, LogicGDX.getDelta());
        }
        super.draw(batch, parentAlpha);

    }

    public boolean isFinished() {
        return finished;
    }


    public boolean isRunning() {
        return running;
    }

    public void incrementHits() {
        hitCount++;
    }

    @Override
    public boolean remove() {
        for (int i = 0; i < pointTexts.size(); i++) {
            pointTexts.get(i).dispose();
        }
        pointTexts.clear();
        points.clear();
        return super.remove();
    }

    public void moveTo(Vector2 calc) {
        // Position is set first because updatePoints reads getX and getWidth to build the new
        // slots.
        setPosition(calc.x, calc.y);
        updatePoints();
    }


    public void setRunning(boolean running) {

        if (running) {
            hitCount = 0;
            finished = false;
            stepTimer = stepDelay;
            // reversed must be set before this call, since the start index is chosen here.
            currentIndex = (reversed ? points.size() - 1 : 0);

        } else {
            // Stopping hides every point text but leaves the index and hitCount until the next
            // start.
            finished = false;
            for (int i = 0; i < pointTexts.size(); i++) {
                pointTexts.get(i).setVisible(false);
            }
        }


        this.running = running;

    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
