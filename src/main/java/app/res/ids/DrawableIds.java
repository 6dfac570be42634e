package app.res.ids;

import com.geda.matino.R;

/**
 * Public class with symbolic references to resource drawable.
 */
public final class DrawableIds {

	/**
	 * Each constant aliases a generated drawable ID, so removing that resource breaks compilation
	 * here.
	 */
	public static final int first = R.drawable.screen__tutorial5__img__1;
	public static final int second = R.drawable.screen__tutorial5__img__2;
	public static final int third = R.drawable.screen__tutorial5__img__3;
}
