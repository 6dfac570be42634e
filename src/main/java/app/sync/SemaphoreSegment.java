/*
 * Holds one block of slots for a semaphore queue, chained to earlier blocks through the Segment
 * base. The slot array and getNumberOfSlots both read SemaphoreConstants.getSegmentSize, so they
 * agree as long as that size does not change.
 */
package app.sync;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {

    private final AtomicReferenceArray<Object> slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        this.slots = new AtomicReferenceArray<>(SemaphoreConstants.getSegmentSize());
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreConstants.getSegmentSize();
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        Symbol marker = SemaphoreConstants.getCancelledMarker();
        // The cancelled slot is overwritten with the cancelled marker first, then reported to the
        // Segment base as cleaned.
        this.getSlots().set(index, marker);
        this.onSlotCleaned();
    }

    @Override
    public String toString() {
        // Shows only the segment id and identity hash, not the slot contents.
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + ']';
    }

    public final AtomicReferenceArray<Object> getSlots() {
        return this.slots;
    }
}
