/*
 * Pairs a value with two counters: holds tracks outstanding retains and count is the tally that
 * getCount reports. retain raises both, and release lowers both while holds remain.
 */
package app.subscriptions;

public final class ReferenceCounter<T> {

    private final T value;
    private int count;
    private int holds;

    public ReferenceCounter(T value) {
        this.value = value;
    }

    public final T getValue() {
        return this.value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void retain() {
        this.holds++;
        this.count++;
    }

    public final void release() {
        if (this.holds > 0) {
            this.holds--;
            this.count--;
        } else {
            this.count++;
        }
    }
}
