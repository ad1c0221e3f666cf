/*
 * Binds six parallel string lists into rows of main_list_item_layout, one row per entry of Sureh,
 * all in a Persian font and with alternating backgrounds. The row count and getItem both come from
 * Sureh, while getView reads the same position from every list, so the lists line up only by
 * index. A nozulType of "0" or "1" is shown as the type_0 or type_1 string resource, not as the
 * raw value. Recycled rows keep their ViewHolder tag, and every field is rewritten on each call.
 */
package ir.lormevel.tafsirnemooneh;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {
	Context context;
	private ArrayList<String> idNumber = new ArrayList<String>();
	private ArrayList<String> Sureh = new ArrayList<String>();
	private ArrayList<String> Ayeh = new ArrayList<String>();
	private ArrayList<String> Alphabetic = new ArrayList<String>();
	private ArrayList<String> nozulSort = new ArrayList<String>();
	private ArrayList<String> nozulType = new ArrayList<String>();
	private Typeface ListFont;

	/**
	 * Every list must be at least as long as arraySureh, in the same order. The row count comes
	 * from arraySureh alone, so a shorter list throws IndexOutOfBoundsException in getView.
	 */
	public MainAdapter(Context c, ArrayList<String> arrayNumber,
			ArrayList<String> arraySureh, ArrayList<String> arrayAyeh,
			ArrayList<String> arrayAlphabetic, ArrayList<String> arrayNozulSort,
			ArrayList<String> arrayNozulType) {
		context = c;
		// The lists are kept by reference, not copied, so a caller's later edits to them change
		// the rows.
		idNumber = arrayNumber;
		Sureh = arraySureh;
		Ayeh = arrayAyeh;
		Alphabetic = arrayAlphabetic;
		nozulSort = arrayNozulSort;
		nozulType = arrayNozulType;

		// Set Typeface for Persian
		ListFont = Typeface.createFromAsset(context.getAssets(),
				"arabic/nemone1.ttf");
	}

	public int getCount() {
		// Only Sureh sets the row count, so the other lists are never checked against it.
		return Sureh.size();
	}

	public Object getItem(int position) {
		return Sureh.get(position);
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
			convertView = inflater.inflate(R.layout.main_list_item_layout, null);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
		holder.txtSureh = (TextView) convertView.findViewById(R.id.txtSureh);
		holder.txtAyeh = (TextView) convertView.findViewById(R.id.txtAyeh);
		holder.txtAlphabetic = (TextView) convertView
				.findViewById(R.id.txtAlphabetic);
		holder.txtNozulSort = (TextView) convertView
				.findViewById(R.id.txtNozulSort);
		holder.txtNozulType = (TextView) convertView
				.findViewById(R.id.txtNozulType);

		holder.txtNumber.setText(idNumber.get(position));
		holder.txtSureh.setText(Sureh.get(position));
		holder.txtAyeh.setText(Ayeh.get(position));
		holder.txtAlphabetic.setText(Alphabetic.get(position));
		holder.txtNozulSort.setText(nozulSort.get(position));
		// Only "0" and "1" are mapped. Any other value sets no text, so a recycled row keeps the
		// type text of the row it showed before.
		if (nozulType.get(position).equals("0")) {
			holder.txtNozulType
					.setText(context.getResources().getString(R.string.type_0));
		} else if (nozulType.get(position).equals("1")) {
			holder.txtNozulType
					.setText(context.getResources().getString(R.string.type_1));
		}
		// The font is applied to all six fields on every call, including recycled rows.
		holder.txtNumber.setTypeface(ListFont);
		holder.txtSureh.setTypeface(ListFont);
		holder.txtAyeh.setTypeface(ListFont);
		holder.txtAlphabetic.setTypeface(ListFont);
		holder.txtNozulSort.setTypeface(ListFont);
		holder.txtNozulType.setTypeface(ListFont);
		holder.llList = (LinearLayout) convertView.findViewById(R.id.llList);

		// Alternate the row background by position
		if (position % 2 == 0) {
			// Position 0 gets selector_white, position 1 gets selector_blue, position 2 gets
			// selector_white, and so on. The background is set on every call, so a recycled row
			// takes the color of its new position.
			holder.llList.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.selector_white));
		} else {
			if (position % 2 != 0) {
				holder.llList.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.selector_blue));
			}
		}

		return convertView;
	}

	/**
	 * Carries the row's views on the row's tag. One holder is made per inflated row.
	 */
	public static class ViewHolder {
		public TextView txtNumber;
		public TextView txtSureh;
		public TextView txtAyeh;
		public TextView txtAlphabetic;
		public TextView txtNozulSort;
		public TextView txtNozulType;
		public LinearLayout llList;
	}
}
