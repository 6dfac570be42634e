package app.sequence;

import java.util.Iterator;

import zc.g0_2;

public abstract class SequenceYielder<T> {
    public abstract Object yieldValue(T value, ed.d_2<? super g0_2> continuation);

    public abstract Object yieldAll(Iterator<? extends T> it, ed.d_2<? super g0_2> continuation);

    /**
     * Yields every element of the sequence by passing its iterator to yieldAll. The result is
     * either the suspension marker or g0_2.a.
     */
    public final Object yieldSequence(Sequence<? extends T> iterator, ed.d_2<? super g0_2> continuation) {
        Object objYieldAll = yieldAll(iterator.iterator(), continuation);
        // Pass the suspension marker through; otherwise report completion.
        return objYieldAll == fd.b.f() ? objYieldAll : g0_2.a;
    }
}
