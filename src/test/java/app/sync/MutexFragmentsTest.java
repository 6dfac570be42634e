/*
 * Checks the mutex factory's starting state, including its $default variant that takes a flag
 * mask, and the slot a semaphore segment writes when a waiter is cancelled.
 */
package app.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.sync.Mutex;

import org.junit.Test;

public class MutexFragmentsTest {

    @Test
    public void createdMutexStartsInTheAskedState() {
        Mutex locked = MutexKt.createMutex(true);
        assertTrue(locked.isLocked());
        // While held, tryLock fails. After unlock the same mutex can be taken again.
        assertFalse(locked.tryLock(null));
        locked.unlock(null);
        assertTrue(locked.tryLock(null));

        // Bit 0 of the flag means "locked" was left out: the default is unlocked.
        assertFalse(MutexKt.createMutex$default(true, 1, null).isLocked());
        // With a mask of 0 the passed true is used, so the mutex starts locked.
        assertTrue(MutexKt.createMutex$default(true, 0, null).isLocked());
    }

    @Test
    public void cancelledSlotHoldsTheCancelledMarker() {
        SemaphoreSegment segment = new SemaphoreSegment(0, null, 0);
        // Cancelling index 3 writes the cancelled marker into that slot only.
        segment.onCancellation(3, null, EmptyCoroutineContext.INSTANCE);

        assertSame(SemaphoreConstants.getCancelledMarker(), segment.getSlots().get(3));
        // A neighbouring slot stays null.
        assertSame(null, segment.getSlots().get(2));
    }
}
