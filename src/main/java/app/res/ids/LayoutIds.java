package app.res.ids;

import com.geda.matino.R;

/**
 * Public class with symbolic references to resource layouts.
 */
public final class LayoutIds {

	/**
	 * These alias generated layout IDs, so renaming either layout resource breaks these
	 * references.
	 */
	public static final int first = R.layout.activity_index_layout_;
	public static final int second = R.layout.activity_index_layout_1;
}
