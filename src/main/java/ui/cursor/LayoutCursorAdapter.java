/*
 * A CursorAdapter base that inflates one layout resource for both list rows and drop-down rows,
 * leaving data binding to subclasses.
 */
package ui.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutCursorAdapter extends android.widget.CursorAdapter {
    private LayoutInflater inflater;
    private int layoutResId;
    private int viewResId;

    @Deprecated
    public LayoutCursorAdapter(Context context, int layoutResId, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.layoutResId = layoutResId;
        // The drop-down layout starts equal to the row layout, and nothing here changes it.
        this.viewResId = layoutResId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout parameters and the list adds
        // the view itself.
        return this.inflater.inflate(this.layoutResId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.viewResId, parent, false);
    }
}
