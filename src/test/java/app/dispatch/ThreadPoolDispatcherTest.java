/*
 * Checks that work given through dispatch and through the raw executor both run, and that the
 * mutex from createMutex refuses a second tryLock until it is unlocked.
 */
package app.dispatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.sync.MutexKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.sync.Mutex;
import org.junit.Test;

public class ThreadPoolDispatcherTest {
    @Test
    public void dispatchedWorkRunsOnThePool() throws InterruptedException {
        ThreadPoolDispatcher dispatcher = new ThreadPoolDispatcher(1, 2, TimeUnit.SECONDS.toNanos(1), "test-pool");
        // Count 2, one per route, so await returns true only if both ran; after 5 seconds it gives
        // up and the test fails.
        CountDownLatch done = new CountDownLatch(2);
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, done::countDown);
        dispatcher.getExecutor().execute(done::countDown);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        dispatcher.close();
    }

    @Test
    public void mutexIsTakenOnceUntilUnlocked() {
        Mutex mutex = MutexKt.createMutex(false);

        assertTrue(mutex.tryLock(null));
        assertFalse(mutex.tryLock(null));
        mutex.unlock(null);
        assertFalse(mutex.isLocked());
    }
}
