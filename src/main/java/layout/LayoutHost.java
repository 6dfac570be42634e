/*
 * Gives helpers access to a RecyclerView gallery and its children: the view, layout manager,
 * binding context and div, child lookup by index or position, the visible range, and measuring,
 * laying out, showing and aligning children, plus padding. The nested Alignments singleton,
 * reachable as Companion, turns horizontal and vertical alignment values into the gallery's START,
 * CENTER or END content alignment and that into an offset inside a container.
 */
package layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.GalleryDiv;
import app.model.HorizontalAlignment;
import app.model.VerticalAlignment;

import binding.BindingContext;

import kotlin.NoWhenBranchMatchedException;

import java.util.Set;

import subscription.ItemHolder;

/**
 * Host that exposes scrollable child views for helpers.
 */
public interface LayoutHost {
    /**
     * As an interface field it is implicitly public static final and shared by every
     * implementation.
     */
    Alignments Companion = Alignments.INSTANCE;

    RecyclerView getView();

    RecyclerView.LayoutManager getLayoutManager();

    Set<View> getChildViews();

    BindingContext getBindingContext();

    GalleryDiv getDiv();

    int getChildCount();

    View getChildAt(int index);

    int getChildIndex(View child);

    int getChildPosition(View view);

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    void measureChild(
            View child,
            int widthSpec,
            int paddingHorizontal,
            int heightSpec,
            int paddingVertical
    );

    void layoutChildWithMargins(View child, int l, int t, int r, int b, boolean animate);

    void alignChildren(
            int startPosition,
            int endPosition,
            AlignmentMode alignmentMode
    );

    void setAlignmentAt(int position, AlignmentMode alignmentMode);

    void setChildVisible(View child, boolean visible);

    ItemHolder getItemHolder(int position);

    void alignChildWithOffset(
            int position,
            AlignmentMode alignmentMode,
            int offset
    );

    int getPaddingLeft();

    int getPaddingRight();

    int getPaddingTop();

    /**
     * Non-instantiable holder whose single INSTANCE is created when the class loads; all of its
     * helpers are private.
     */
    final class Alignments {
        static final Alignments INSTANCE = new Alignments();
        private Alignments() {
            // no op
        }

        /**
         * LEFT and START map to START, RIGHT and END to END; any other value throws
         * NoWhenBranchMatchedException, and a null value throws NullPointerException at the
         * switch.
         */
        private final GalleryDiv.ContentAlignment mapHorizontal(HorizontalAlignment value) {
            switch (value) {
                case LEFT:
                case START:
                    return GalleryDiv.ContentAlignment.START;
                case CENTER:
                    return GalleryDiv.ContentAlignment.CENTER;
                case RIGHT:
                case END:
                    return GalleryDiv.ContentAlignment.END;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * BASELINE is treated like TOP, as START; other unlisted values throw as in mapHorizontal.
         */
        private final GalleryDiv.ContentAlignment mapVertical(VerticalAlignment value) {
            switch (value) {
                case TOP:
                case BASELINE:
                    return GalleryDiv.ContentAlignment.START;
                case CENTER:
                    return GalleryDiv.ContentAlignment.CENTER;
                case BOTTOM:
                    return GalleryDiv.ContentAlignment.END;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Starts from the free space containerSize - childSize: START discards it, CENTER halves
         * it with integer division, END keeps it. E.g. container 100, child 40 gives 0, 30 or 60;
         * a child of 100 in a container of 40 gives 0, -30 or -60.
         */
        private final int alignOffset(
                int containerSize,
                int childSize,
                GalleryDiv.ContentAlignment alignment
        ) {
            int value = containerSize - childSize;
            switch (alignment) {
                case START:
                    value = 0;
                    break;
                case CENTER:
                    value /= 2;
                    break;
                case END:
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return value;
        }
    }
}
