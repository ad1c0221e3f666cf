/*
 * Supplies a ViewPager with eight help pages, each inflated from help_item_layout and filled with
 * an image and a text whose resource names are built from the page position. instantiateItem
 * builds a page, adds it to the pager and returns the view itself as the page key.
 * isViewFromObject matches keys by identity, and destroyItem removes that same view. No adapter
 * state is saved or restored.
 */
package ir.lormevel.tafsirnemooneh;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpPager extends PagerAdapter {
	Context context;

	public HelpPager(Context context) {
		this.context = context;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 8, 7, 6, 5, 4, 3, 2, 1
		String res = "help" + (8 - position);

		// The full "package:type/name" form lets the type and package arguments be null. A name
		// that does not exist yields 0, and getString(0) below then throws
		// Resources.NotFoundException.
		int txt = context.getResources().getIdentifier(
				"ir.lormevel.tafsirnemooneh:string/" + res, null, null);
		int img = context.getResources().getIdentifier(
				"ir.lormevel.tafsirnemooneh:drawable/" + res, null, null);

		Log.i("OK", context.getString(txt));

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.help_item_layout, null);

		ImageView imageHelp = (ImageView) layout.findViewById(R.id.imgHelp);
		imageHelp.setImageResource(img);

		TextView textHelp = (TextView) layout.findViewById(R.id.txtHelp);
		textHelp.setText(context.getString(txt));

		// Set Typeface for Persian
		Typeface persianType = Typeface
				.createFromAsset(context.getAssets(), "arabic/nemone1.ttf");
		textHelp.setTypeface(persianType);

		((ViewPager) collection).addView(layout, 0);
		// Returning the view itself as the key is what lets isViewFromObject compare by identity.
		return layout;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public int getCount() {
		// Fixed at eight, matching the help1 to help8 string and drawable names.
		return 8;
	}

	@Override
	public boolean isViewFromObject(View collection, Object object) {
		return collection == object;
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
