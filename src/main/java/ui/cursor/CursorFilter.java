/*
 * An Android Filter that hands querying and cursor swapping to a FilterCallbacks host: Filter runs
 * performFiltering off the UI thread to get a cursor from runQuery, and publishResults installs it
 * with changeCursor.
 */
package ui.cursor;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    FilterCallbacks callbacks;

    interface FilterCallbacks {
        public void changeCursor(Cursor cursor);

        public CharSequence convertToString(Cursor cursor);

        public Cursor getCursor();

        public Cursor runQuery(CharSequence charSequence);
    }

    CursorFilter(FilterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return this.callbacks.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = this.callbacks.runQuery(constraint);
        FilterResults results = new FilterResults();
        // A null query result gives a count of zero.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = this.callbacks.getCursor();
        // A null result, or the cursor already in place, leaves the current cursor untouched.
        if (results.values != null && results.values != oldCursor) {
            this.callbacks.changeCursor((Cursor) results.values);
        }
    }
}
