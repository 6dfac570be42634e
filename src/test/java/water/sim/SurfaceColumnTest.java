/*
 * Checks SurfaceColumn's update: one step moves a column from 9 to 9.025 with velocity 0.025, and
 * a downward push of -2 settles back to height 10 and velocity 0 within 0.01 after 2000 more
 * steps.
 */
package water.sim;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SurfaceColumnTest {
    @Test
    public void oneUpdatePullsTheColumnTowardItsTarget() {
        SurfaceColumn column = new SurfaceColumn(0f, 0f, 10f, 9f, 0f);
        column.update(0.025f, 0.025f);
        assertEquals(0.025f, column.getVelocity(), 1e-6f);
        assertEquals(9.025f, column.getHeight(), 1e-5f);
    }

    @Test
    public void aSplashDiesDownToTheTargetHeight() {
        SurfaceColumn column = new SurfaceColumn(0f, 0f, 10f, 10f, 0f);
        column.setVelocity(-2f);
        column.update(0.025f, 0.025f);
        assertEquals(true, column.getHeight() < 10f);
        for (int i = 0; i < 2000; i++) column.update(0.025f, 0.025f);
        assertEquals(10f, column.getHeight(), 0.01f);
        assertEquals(0f, column.getVelocity(), 0.01f);
    }
}
