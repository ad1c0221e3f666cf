package ir.lormevel.tafsirnemooneh;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Static helpers for loading fonts from assets and applying them to views.
 */
public class FontManager {
	
	 /**
     * Font fontawesome: {@value} path in "assets" folder
     */
    public static final String FONTAWESOME = "fontawesome.ttf";
	
	/**
	 * Creates the specified font
	 * @param font The name of the font
	 * @return The {@link Typeface}
	 */
	public static Typeface getTypeface(Context context, String font) {
		// font is a path inside assets, such as FONTAWESOME.
		return Typeface
				.createFromAsset(context.getAssets(), font);
	}

	/**
	 * Marks a view as an 'iconContainer'
	 * Applies the given {@link Typeface} if the view is a {@link TextView}
	 * @param v The view to mark
	 * @param typeface The typeface to apply
	 */
	public static void markAsIconContainer(View v, Typeface typeface) {
		// Views that are not TextViews are left unchanged.
		if (v instanceof TextView) {
			((TextView) v).setTypeface(typeface);
		}
	}
}
