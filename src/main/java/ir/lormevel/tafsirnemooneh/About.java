package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the text about the publisher ("us") or about the software ("software"), as the "about"
 * extra picks.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
		txtAbout.setTypeface(Typeface.createFromAsset(getAssets(), "farsi/BBadr.ttf"));
		if ("software".equals(getIntent().getStringExtra("about")))
			txtAbout.setText(R.string.about_software);
		else
			txtAbout.setText(R.string.about_us);
	}
}
