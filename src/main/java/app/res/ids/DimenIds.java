package app.res.ids;

import com.geda.matino.R;

/**
 * Public class with symbolic references to dimension values.
 */
public final class DimenIds {

	/**
	 * These are generated dimension IDs, not sizes; resolve them through resources.
	 */
	public static final int first = R.dimen.activity_vertical_margin;
	public static final int second = R.dimen.activity_vertical_margin_1;
	public static final int third = R.dimen.activity_vertical_margin_2;
}
