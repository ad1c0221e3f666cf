/*
 * Shows a list of strings as rows in a Persian font, turning ASCII digits into Persian digits and
 * alternating the row backgrounds by position. getView reuses a recycled row and its ViewHolder
 * tag when one is passed in; otherwise it inflates joz_list_item_layout and tags the new row.
 * Either way it sets the text, font and background again. ConvertNumeric is static and reads no
 * adapter state.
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

public class JozAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor replaces this empty list with the caller's list by reference, so later edits
	 * to that list change what getCount and getView report.
	 */
	private ArrayList<String> idNumber = new ArrayList<String>();

	private Typeface ListFont;

	public JozAdapter(Context c, ArrayList<String> JozNumber) {
		context = c;
		idNumber = JozNumber;

		// Set Typeface for Persian
		ListFont = Typeface.createFromAsset(context.getAssets(),
				"arabic/nemone1.ttf");
	}

	public int getCount() {
		return idNumber.size();
	}

	public Object getItem(int position) {
		return idNumber.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One holder is created per inflated row and stored as its tag, so a recycled row gets it
		// back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.joz_list_item_layout, null);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtNumber = (TextView) convertView.findViewById(R.id.txtJoz);
		holder.txtNumber.setText(ConvertNumeric(idNumber.get(position)));
		holder.txtNumber.setTypeface(ListFont);
		holder.llList = (LinearLayout) convertView.findViewById(R.id.llList);

		// Alternate the row background by position
		if (position % 2 == 0) {
			// Even positions (0, 2, 4) get selector_white and odd positions get selector_blue.
			// Setting it on every call stops a recycled row from keeping the color of the position
			// it showed before.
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

	public static class ViewHolder {
		public TextView txtNumber;
		public LinearLayout llList;
	}

	/**
	 * Replaces each ASCII digit 0 to 9 with its Persian digit and leaves every other character
	 * unchanged, so "30" becomes "۳۰". No replacement produces an ASCII digit, so the order of the
	 * calls does not matter. A null argument throws NullPointerException.
	 */
	public static String ConvertNumeric(String num) {
		num = num.replace("0", "۰");
		num = num.replace("1", "۱");
		num = num.replace("2", "۲");
		num = num.replace("3", "۳");
		num = num.replace("4", "۴");
		num = num.replace("5", "۵");
		num = num.replace("6", "۶");
		num = num.replace("7", "۷");
		num = num.replace("8", "۸");
		num = num.replace("9", "۹");

		return num;
	}
}
