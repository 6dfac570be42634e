/*
 * Under Robolectric, idle() on the main looper's shadow runs what was queued; the task records
 * Looper.myLooper() to show which looper it ran on.
 */
package app.exec;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultTaskExecutorsTest {

    @Test
    public void postedTaskRunsOnTheMainLooper() {
        // Runnable::run is an executor that runs work on the calling thread; only the main-thread
        // post is checked here.
        DefaultTaskExecutors executors = new DefaultTaskExecutors(Runnable::run);
        AtomicReference<Looper> ranOn = new AtomicReference<>();

        executors.postToMainThread(() -> ranOn.set(Looper.myLooper()));
        // Handler.post queues the task: nothing has run until the main looper turns.
        assertNull(ranOn.get());

        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn.get());
    }
}
