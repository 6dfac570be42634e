// Stand-in for androidx RecyclerView (androidx.recyclerview is served only by Google's repository,
// which is not reachable here): a scrolling view group laid out by its layout manager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Abstract here, unlike androidx's RecyclerView, which is concrete.
 */
public abstract class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    /** Places the children of a RecyclerView. */
    public abstract static class LayoutManager {
    }
}
