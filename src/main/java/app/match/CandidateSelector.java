/*
 * Keeps a callback as selected when the subclass's isAcceptable accepts it. The cast to T is
 * unchecked, so isAcceptable must only accept instances of T.
 */
package app.match;

import callback.Callback;

import select.SelectorBase;

public abstract class CandidateSelector<D, T extends Callback<D>> extends SelectorBase {
    protected T selected;

    protected CandidateSelector() {}

    public boolean select(Callback<?> candidate) {
        if (isAcceptable(candidate)) {
            this.selected = (T) candidate;
            return true;
        }

        return false;
    }

    public abstract boolean isAcceptable(Callback<?> candidate);
}
