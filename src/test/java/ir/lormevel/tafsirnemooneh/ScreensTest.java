/*
 * Covers Settings, Help, About and FontManager. The settings test changes every control and leaves
 * with back. It then reads the default SharedPreferences and reopens Settings to check that the
 * values come back. Finally it starts Sureh and Tafsir to check that both reading screens use the
 * saved size, spacing and translation switch. The other tests check Help's pager, the About extra
 * and FontManager's asset font.
 */
package ir.lormevel.tafsirnemooneh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, Help, About and FontManager. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreSavedOnBackAndUsedByTheReadingScreens() {
        Activity settings = App.start(new Intent(app, Settings.class));
        // With nothing saved, size starts at position 2 and spacing at position 1.
        assertEquals(2, ((Spinner) settings.findViewById(R.id.spnSize)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spnSpace)).getSelectedItemPosition());
        ((Spinner) settings.findViewById(R.id.spnArabic)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spnFarsi)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spnSize)).setSelection(3);
        ((Spinner) settings.findViewById(R.id.spnSpace)).setSelection(2);
        ((CheckBox) settings.findViewById(R.id.chkTranslate)).setChecked(false);
        // Values are expected in preferences only after back, which saves them and finishes the
        // screen.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Spinner positions map to stored values: arabic position 1 gives "nemone2.ttf", size
        // position 3 gives 30 and spacing position 2 gives "1.6". The key "show_translte" is read
        // as the app spells it.
        assertEquals("nemone2.ttf", prefs.getString("arabic_font", ""));
        assertEquals("BNazanin.ttf", prefs.getString("farsi_font", ""));
        assertEquals(30, prefs.getInt("font_size", 0));
        assertEquals("1.6", prefs.getString("font_space", ""));
        assertFalse(prefs.getBoolean("show_translte", true));

        Activity again = App.start(new Intent(app, Settings.class));
        assertEquals(3, ((Spinner) again.findViewById(R.id.spnSize)).getSelectedItemPosition());
        assertFalse(((CheckBox) again.findViewById(R.id.chkTranslate)).isChecked());

        // Sureh reads the saved values: text size 30, spacing 1.6, and the translation hidden
        // because its box was unchecked.
        Activity sureh = App.start(new Intent(app, Sureh.class).putExtra("id", "1").putExtra("title", "فاتحه").putExtra("ayeh", 0));
        ListView verses = (ListView) sureh.findViewById(R.id.lstSureh);
        View row = verses.getAdapter().getView(0, null, verses);
        TextView arabic = (TextView) row.findViewById(R.id.txtArabic);
        assertEquals(30f, arabic.getTextSize(), 0.01);
        assertEquals(1.6f, arabic.getLineSpacingMultiplier(), 0.01);
        assertEquals(View.GONE, row.findViewById(R.id.txtFarsi).getVisibility());

        // Tafsir, opened by its metadata extra, takes the same saved size.
        Activity tafsir = App.start(new Intent(app, Tafsir.class).putExtra("metadata", "47633"));
        assertEquals(30f, ((TextView) tafsir.findViewById(R.id.txtContent)).getTextSize(), 0.01);
    }

    @Test
    public void helpOpensOnItsFirstPageOfEight() {
        Activity help = App.start(new Intent(app, Help.class));
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        assertEquals(8, pager.getAdapter().getCount());
        // The pager opens at item 7, the last of eight.
        assertEquals(7, pager.getCurrentItem());
        boolean shown = false;
        // The pager also keeps neighbouring pages created, so this only checks that some created
        // page shows help1.
        for (int i = 0; i < pager.getChildCount(); i++)
            shown |= app.getString(R.string.help1).equals(((TextView) pager.getChildAt(i).findViewById(R.id.txtHelp)).getText().toString());
        assertTrue(shown);
    }

    @Test
    public void aboutShowsTheTextThatItsExtraPicks() {
        // Each extra value picks its own string.
        Activity us = App.start(new Intent(app, About.class).putExtra("about", "us"));
        assertEquals(app.getString(R.string.about_us), ((TextView) us.findViewById(R.id.txtAbout)).getText().toString());
        Activity software = App.start(new Intent(app, About.class).putExtra("about", "software"));
        assertEquals(app.getString(R.string.about_software), ((TextView) software.findViewById(R.id.txtAbout)).getText().toString());
    }

    @Test
    public void fontManagerLoadsAnAssetFontAndAppliesItToTextViewsOnly() {
        // The icon font loads from the assets, and markAsIconContainer sets it on a TextView.
        Typeface icons = FontManager.getTypeface(app, FontManager.FONTAWESOME);
        assertNotNull(icons);
        TextView text = new TextView(app);
        FontManager.markAsIconContainer(text, icons);
        assertSame(icons, text.getTypeface());
        // A plain View is expected to be passed over without an exception.
        FontManager.markAsIconContainer(new View(app), icons);
    }
}
