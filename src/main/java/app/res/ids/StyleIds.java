package app.res.ids;

import com.geda.matino.R;

/**
 * Public class with symbolic references to resource styles.
 */
public final class StyleIds {

	/**
	 * These alias generated style IDs, so renaming a theme resource breaks these references.
	 */
	public static final int first = R.style.Theme_Translucent;
	public static final int second = R.style.Theme_Ucc;
}
