/*
 * Renders each row for Sureh from three parallel lists. The first text gets a converted number
 * appended, with certain characters coloured red; the second is shown as HTML; and the background
 * alternates by row. Fonts, size and line spacing come from the constructor, while whether the
 * second text shows is read from preferences for every row. The adapter keeps the list references
 * it is given, so it follows changes to those lists but not lists swapped in their place.
 */
package ir.lormevel.tafsirnemooneh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SurehAdapter extends BaseAdapter {
	Context context;
    Typeface arabicFont,farsiFont;
	int fontSize;
    String fontSpace;
	private ArrayList<String> arrayArabic=new ArrayList<String>();
	private ArrayList<String> arrayFarsi=new ArrayList<String>();
	private ArrayList<String> arrayNum=new ArrayList<String>();


	/**
	 * fontSpace must parse as a double, or getView throws NumberFormatException.
	 */
	public SurehAdapter(Context context, ArrayList<String> arrayArabic, ArrayList<String> arrayFarsi, ArrayList<String> arrayNum,Typeface arabicFont, Typeface farsiFont, int fontSize, String fontSpace) {
		this.context = context;
		this.arrayArabic=arrayArabic;
		this.arrayFarsi=arrayFarsi;
		this.arrayNum=arrayNum;
		this.arabicFont=arabicFont;
        this.farsiFont=farsiFont;
        this.fontSize=fontSize;
        this.fontSpace=fontSpace;
	}

	@Override
	public int getCount() {
		// The count comes from arrayArabic alone, so arrayFarsi and arrayNum must be at least as
		// long.
		return arrayArabic.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arrayArabic.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		View rowView;

		// A recycled row already carries its holder as its tag; only new rows are inflated.
		if (convertView == null) {
			holder=new ViewHolder();
			rowView = inflater.inflate(R.layout.sureh_list_item_layout,
					null);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			rowView = convertView;
		}

		holder.txtArabic = (TextView) rowView.findViewById(R.id.txtArabic);
		holder.txtFarsi = (TextView) rowView.findViewById(R.id.txtFarsi);
		holder.txtNum = (TextView) rowView.findViewById(R.id.txtNum);

		// Newlines become spaces and the converted number follows: Title "A\nB" with number "7"
		// gives "A B " plus GetFarsiNumber("(7)").
		String full = arrayArabic.get(position).replace("\n"," ")+ " " + GetFarsiNumber("(" + arrayNum.get(position) + ")");

		Pattern start = Pattern.compile("\ufd3e");
		Pattern end = Pattern.compile("\ufd3f");
		Pattern palyab = Pattern.compile("\u06de");
		Pattern sajde = Pattern.compile("\u06e9\u200e");

		Pattern num0 = Pattern.compile("٠");
		Pattern num1 = Pattern.compile("١");
		Pattern num2 = Pattern.compile("٢");
		Pattern num3 = Pattern.compile("٣");
		Pattern num4 = Pattern.compile("٤");
		Pattern num5 = Pattern.compile("٥");
		Pattern num6 = Pattern.compile("٦");
		Pattern num7 = Pattern.compile("٧");
		Pattern num8 = Pattern.compile("٨");
		Pattern num9 = Pattern.compile("٩");

		// Every match of every pattern is coloured red, including the converted number's digits
		// and brackets.
		Pattern[] pArray = {start, end, palyab, sajde, num0, num1, num2, num3, num4, num5, num6, num7, num8, num9};

		SpannableStringBuilder str = new SpannableStringBuilder(full);

		for (int i = 0; i < pArray.length; i++) {
			Matcher m = pArray[i].matcher(full);
			while (m.find()) {
				str.setSpan(new ForegroundColorSpan(Color.RED), m.start(),
						m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		holder.txtArabic.setText(str);
		holder.txtArabic.setTypeface(arabicFont);
		holder.txtArabic.setTextSize(fontSize);
		double fs=Double.parseDouble(fontSpace);
		holder.txtArabic.setLineSpacing(0, (float) fs);

		holder.txtFarsi.setText(Html.fromHtml(arrayFarsi.get(position)));

        holder.txtFarsi.setTypeface(farsiFont);
        // The second text is 8 units smaller, so the default 26 gives 18.
        holder.txtFarsi.setTextSize(fontSize-8);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// The key "show_translte" defaults to true, which shows the second text.
		boolean translate=prefs.getBoolean("show_translte", true);

		if(!translate){
			holder.txtFarsi.setVisibility(View.GONE);
		}else if(translate){
			holder.txtFarsi.setVisibility(View.VISIBLE);
		}

		holder.llList=(LinearLayout) rowView.findViewById(R.id.llList);

		// Even positions use the white selector and odd positions the blue one.
		switch (position % 2) {
			case 0:
				holder.llList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_white));
				break;
			case 1:
				holder.llList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_blue));
				break;
		}

		return rowView;

	}

	public static class ViewHolder
	{
		public TextView txtArabic;
		public TextView txtFarsi;
		public TextView txtNum;
		public LinearLayout llList;
	}

	public String GetFarsiNumber(String number) {
		int len = number.length();
		String arabicNum = "";

		for (int i = 0; i < len; ++i) {
			switch (number.charAt(i)) {
				case '(':
					arabicNum += '\ufd3f';
					break;
				case ')':
					arabicNum += '\ufd3e';
					break;
				case '0':
					arabicNum += '٠';
					break;
				case '1':
					arabicNum += '١';
					break;
				case '2':
					arabicNum += '٢';
					break;
				case '3':
					arabicNum += '٣';
					break;
				case '4':
					arabicNum += '٤';
					break;
				case '5':
					arabicNum += '٥';
					break;
				case '6':
					arabicNum += '٦';
					break;
				case '7':
					arabicNum += '٧';
					break;
				case '8':
					arabicNum += '٨';
					break;
				case '9':
					arabicNum += '٩';
					break;
			}
		}

		return arabicNum;
	}

}
