/*
 * Shows the settings screen, with four spinners and a translation checkbox, and keeps them in the
 * default shared preferences. onCreate restores each control from its stored index. onBackPressed
 * saves each spinner's row index again. It also saves the value found at that row in a matching
 * resource array, then commits before the screen closes.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

public class Settings extends Activity {
	// views
	TextView settingTitle;
	CheckBox chkTranslate;
	Spinner spnArabic, spnFarsi, spnSize, spnSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		SharedPreferences shp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		settingTitle = (TextView) findViewById(R.id.settingTitle);
		Typeface tf = Typeface.createFromAsset(getAssets(), "arabic/nemone1.ttf");
		settingTitle.setTypeface(tf);
		chkTranslate = (CheckBox) findViewById(R.id.chkTranslate);
		spnArabic = (Spinner) findViewById(R.id.spnArabic);
		spnFarsi = (Spinner) findViewById(R.id.spnFarsi);
		spnSize = (Spinner) findViewById(R.id.spnSize);
		spnSpace = (Spinner) findViewById(R.id.spnSpace);

		// Defaults used when nothing is stored yet: translation shown, first Arabic and Farsi
		// entries, size row 2 and spacing row 1.
		chkTranslate.setChecked(shp.getBoolean("show_translte", true));
		spnArabic.setSelection(shp.getInt("setting_arabic", 0));
		spnFarsi.setSelection(shp.getInt("setting_farsi", 0));
		spnSize.setSelection(shp.getInt("setting_size", 2));
		spnSpace.setSelection(shp.getInt("setting_space", 1));
	}

	@Override
	public void onBackPressed() {
		// Each spinner's selected item id is used directly as an index into one of these arrays,
		// so each array needs an entry for every spinner row.
		String[] arabic = this.getResources().getStringArray(
				R.array.list_arabic_font);
		String[] farsi = this.getResources().getStringArray(
				R.array.list_farsi_font);
		String[] size = this.getResources().getStringArray(
				R.array.list_font_size);
		String[] space = this.getResources().getStringArray(
				R.array.list_arabic_space);
		SharedPreferences shp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = shp.edit();
		// Each setting is stored twice: the resolved value under its own key, and the row index
		// under a setting_ key that onCreate reads back.
		editor.putString("arabic_font", arabic[safeLongToInt(spnArabic
				.getSelectedItemId())]);
		editor.putInt("setting_arabic", safeLongToInt(spnArabic
				.getSelectedItemId()));
		editor.putString("farsi_font", farsi[safeLongToInt(spnFarsi
				.getSelectedItemId())]);
		editor.putInt("setting_farsi", safeLongToInt(spnFarsi
				.getSelectedItemId()));
		// Every list_font_size entry must be a decimal number, or parseInt throws before anything
		// is committed.
		editor.putInt("font_size", Integer.parseInt(size[safeLongToInt(spnSize
				.getSelectedItemId())]));
		editor.putInt("setting_size", safeLongToInt(spnSize.getSelectedItemId()));
		editor.putString("font_space", space[safeLongToInt(spnSpace
				.getSelectedItemId())]);
		editor.putInt("setting_space", safeLongToInt(spnSpace
				.getSelectedItemId()));
		editor.putBoolean("show_translte", chkTranslate.isChecked());
		// commit blocks until the preferences are written, so the screen closes only after saving.
		editor.commit();
		super.onBackPressed();
	}
	
	/**
	 * Narrows a long to an int without silent truncation: 5L returns 5, while 3000000000L is above
	 * Integer.MAX_VALUE and throws IllegalArgumentException.
	 */
	public static int safeLongToInt(long l) {
	    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
	        throw new IllegalArgumentException
	            (l + " cannot be cast to int without changing its value.");
	    }
	    return (int) l;
	}
}
