/*
 * Robolectric tests of small Android helpers. AllCapsTransformation upper-cases by the context's
 * locale, and ColorFilters.createBlendFilter keeps the color and mode it is given.
 * LayoutCursorAdapter inflates one layout for list rows and drop-down rows. CursorFilter queries
 * through its callbacks; a null result keeps the current cursor, and a new one is swapped in.
 * Filter results are awaited by polling a shared array while the main looper is idled.
 */
package ui.cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.text.AllCapsTransformation;
import graphics.ColorFilters;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "tr")
    public void allCapsUsesTheContextLocale() {
        AllCapsTransformation caps = new AllCapsTransformation(context);

        // Turkish upper-cases i to the dotted İ, so the result differs from the root-locale TITLE;
        // this proves the context's locale was used. A null source gives null.
        assertEquals("title".toUpperCase(new Locale("tr")), caps.getTransformation("title", null));
        assertEquals("TİTLE", caps.getTransformation("title", null).toString());
        assertNull(caps.getTransformation(null, null));
    }

    @Test
    public void blendFilterCarriesColorAndMode() {
        // The color is an opaque ARGB int, and it must come back unchanged, alpha included.
        BlendModeColorFilter filter = ColorFilters.createBlendFilter(0xff336699, BlendMode.MULTIPLY);

        assertEquals(0xff336699, filter.getColor());
        assertSame(BlendMode.MULTIPLY, filter.getMode());
    }

    @Test
    public void adapterInflatesItsLayoutForRowsAndDropDowns() {
        MatrixCursor rows = new MatrixCursor(new String[] {"_id", "name"});
        rows.addRow(new Object[] {1, "ann"});
        // simple_list_item_1 is a TextView with id text1, so getView returns the inflated row
        // itself. The overridden bindView fills it from column 1 of the cursor.
        LayoutCursorAdapter adapter = new LayoutCursorAdapter(context, android.R.layout.simple_list_item_1, rows, false) {
            @Override
            public void bindView(android.view.View view, Context ctx, Cursor cursor) {
                ((TextView) view).setText(cursor.getString(1));
            }
        };
        FrameLayout parent = new FrameLayout(context);

        TextView row = (TextView) adapter.getView(0, null, parent);
        assertEquals(android.R.id.text1, row.getId());
        assertEquals("ann", row.getText().toString());
        // The drop-down view has the same id, so it is inflated from the same layout.
        assertEquals(android.R.id.text1, adapter.getDropDownView(0, null, parent).getId());
    }

    @Test
    public void filterSwapsInTheQueriedCursorOnlyWhenItIsNew() throws InterruptedException {
        MatrixCursor old = new MatrixCursor(new String[] {"_id"});
        MatrixCursor found = new MatrixCursor(new String[] {"_id"});
        found.addRow(new Object[] {1});
        found.addRow(new Object[] {2});
        // A one-element array lets the anonymous callbacks replace the cursor that getCursor
        // reports.
        Cursor[] current = {old};
        CursorFilter filter = new CursorFilter(new CursorFilter.FilterCallbacks() {
            public void changeCursor(Cursor cursor) { current[0] = cursor; }
            public CharSequence convertToString(Cursor cursor) { return "row" + cursor.getCount(); }
            public Cursor getCursor() { return current[0]; }
            public Cursor runQuery(CharSequence q) { return q.length() > 0 ? found : null; }
        });

        // -1 marks a count not yet delivered, and waitFor polls until its slot becomes
        // non-negative.
        int[] counts = {-1, -1};
        // An empty query makes runQuery return null. That reports a count of 0 and leaves old as
        // the current cursor.
        filter.filter("", n -> counts[0] = n);
        waitFor(counts, 0);
        assertEquals(0, counts[0]);
        assertSame(old, current[0]);
        // A non-empty query returns found, with two rows. The count is 2, found is swapped in, and
        // convertResultToString goes through the callback, giving row2.
        filter.filter("a", n -> counts[1] = n);
        waitFor(counts, 1);
        assertEquals(2, counts[1]);
        assertSame(found, current[0]);
        assertEquals("row2", filter.convertResultToString(found));
    }

    // Queries run on the filter thread; results are published on the main looper.
    private static void waitFor(int[] counts, int i) throws InterruptedException {
        // Each pass sleeps 5 ms and then runs queued main-looper tasks, where the result arrives.
        // After 5 seconds it stops without failing, and the assertion that follows then sees -1.
        for (long until = System.currentTimeMillis() + 5000; counts[i] < 0 && System.currentTimeMillis() < until; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
