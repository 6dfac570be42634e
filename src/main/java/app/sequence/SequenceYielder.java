/*
 * Base for a suspending producer of values. Subclasses supply yieldValue and yieldAll, and
 * yieldSequence adapts a whole Sequence by handing its iterator to yieldAll.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class SequenceYielder<T> {
    public abstract Object yieldValue(T value, Continuation<? super Unit> continuation);

    public abstract Object yieldAll(Iterator<? extends T> it, Continuation<? super Unit> continuation);

    public final Object yieldSequence(Sequence<? extends T> iterator, Continuation<? super Unit> continuation) {
        // iterator() is called exactly once here, and that iterator is passed on to yieldAll to
        // consume.
        Object objYieldAll = yieldAll(iterator.iterator(), continuation);
        // Pass the suspension marker through; otherwise report completion.
        return objYieldAll == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objYieldAll : Unit.INSTANCE;
    }
}
