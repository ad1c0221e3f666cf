/*
 * Builds menu rows from two parallel arrays, pairing each title in arrayMenu with the drawable
 * named in arrayImage at the same index, in a Persian font. The row count and getItem come from
 * arrayMenu alone. Each getView turns the image name into a resource id at run time, so every name
 * must exist as a drawable in this app's package.
 */
package ir.lormevel.tafsirnemooneh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuAdapter extends BaseAdapter {
	Context context;
	private String[] arrayMenu;
	/**
	 * Must be at least as long as arrayMenu. A shorter array throws ArrayIndexOutOfBoundsException
	 * in getView.
	 */
	private String[] arrayImage;
	private Typeface ListFont;

	public MenuAdapter(Context c, String[] array_Menu, String[] array_Image) {
		context = c;
		arrayMenu = array_Menu;
		arrayImage = array_Image;

		// Set Typeface for Persian
		ListFont = Typeface.createFromAsset(context.getAssets(),
				"arabic/nemone1.ttf");

	}

	public int getCount() {
		return arrayMenu.length;
	}

	public Object getItem(int position) {
		return arrayMenu[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.menu_item_lay, null);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtMenu = (TextView) convertView.findViewById(R.id.txtMenu);
		holder.imgMenu = (ImageView) convertView.findViewById(R.id.imgMenu);

		String myImage = "drawable/" + arrayImage[position];
		// For example, "icon" becomes "drawable/icon", looked up in this app's package. A name
		// that does not exist gives id 0, and getDrawable below then throws
		// Resources.NotFoundException.
		int imageResource = context.getResources().getIdentifier(myImage, null,
				context.getPackageName());

		holder.txtMenu.setText(arrayMenu[position]);

		Drawable image = context.getResources().getDrawable(imageResource);
		holder.imgMenu.setImageDrawable(image);

		// The title, image and font are set on every call, so recycled rows show their new
		// position.
		holder.txtMenu.setTypeface(ListFont);

		return convertView;
	}

	public static class ViewHolder {
		public TextView txtMenu;
		public ImageView imgMenu;
		public LinearLayout llList;
	}
}
