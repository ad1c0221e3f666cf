/*
 * Shows the help screen: a title taken from a string resource and drawn in a custom asset font,
 * above a ViewPager filled by HelpPager.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

public class Help extends Activity {

	TextView helpTitle;
	ViewPager myPager = null;
	HelpPager adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"arabic/nemone1.ttf");

		helpTitle = (TextView) findViewById(R.id.helpTitle);
		helpTitle.setText(getResources().getString(R.string.help_title));
		helpTitle.setTypeface(typeFace);

		adapter = new HelpPager(Help.this);
		myPager = (ViewPager) findViewById(R.id.pager);
		myPager.setAdapter(adapter);
		// The pager opens at index 7 instead of the first page.
		myPager.setCurrentItem(7);
	}
}
