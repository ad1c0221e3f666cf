/*
 * Exercises the Sureh screen over the app's database: the verse list with its coloured markers,
 * the filter box, tap and swipe-then-tap, the dialog on long press, title swipes to the
 * neighbouring surah, saving and resuming the last read position, and the go-to-verse dialog. Each
 * test starts from surah 2 at position 0, opened by the @Before method, and open builds further
 * screens with the same three extras. Results are read back through started intents, toasts,
 * shared preferences and, for favourites, a direct query of the Quran table.
 */
package ir.lormevel.tafsirnemooneh;

import static ir.lormevel.tafsirnemooneh.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The surah screen: verses, filter, tap, swipe, long press, title swipe, last read, go to. */
@RunWith(RobolectricTestRunner.class)
public class SurehTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity sureh;
    private ListView verses;

    @Before
    public void openBaqara() {
        // The PausedExecutorService this returns is not kept, so nothing in these tests calls
        // App.runTasks on it.
        App.holdTasks();
        sureh = open("2", "بقره", 0);
        verses = (ListView) sureh.findViewById(R.id.lstSureh);
    }

    /**
     * The id is passed as a string and ayeh as a list position; the resume test feeds ayeh from a
     * saved first visible position.
     */
    private Activity open(String id, String title, int ayeh) {
        return App.start(new Intent(app, Sureh.class).putExtra("id", id).putExtra("title", title).putExtra("ayeh", ayeh));
    }

    @Test
    public void versesInOrderWithRedMarkersAndPersianNumbers() {
        // Surah 2 yields six rows here; row 3 is the verse the share test finds numbered 142.
        assertEquals(6, verses.getCount());
        TextView arabic = (TextView) verses.getAdapter().getView(3, null, verses).findViewById(R.id.txtArabic);
        String shown = arabic.getText().toString();
        assertTrue(shown.startsWith("۞ سَيَقُولُ"));
        assertTrue(shown.endsWith(" \ufd3f١٤٢\ufd3e"));
        Spanned spans = (Spanned) arabic.getText();
        // Three offsets must be red: 0, the first character; length-1, the last; and length-3. The
        // shown text ends in a six-character suffix (a space, an opening mark, three digits, a
        // closing mark), so length-3 lands on the middle digit.
        for (int at : new int[] {0, shown.length() - 1, shown.length() - 3}) {
            ForegroundColorSpan[] red = spans.getSpans(at, at + 1, ForegroundColorSpan.class);
            assertEquals(1, red.length);
            assertEquals(Color.RED, red[0].getForegroundColor());
        }
        // Offset 3 lies inside the first word, which must carry no colour span at all.
        assertEquals(0, spans.getSpans(3, 4, ForegroundColorSpan.class).length);
        assertTrue(text(verses, 3, R.id.txtFarsi).startsWith("به زودی کم‌خردان"));
        // Visibility is checked on a fresh view taken from the adapter, not on a child the list
        // has laid out.
        assertEquals(View.VISIBLE, verses.getAdapter().getView(3, null, verses).findViewById(R.id.txtFarsi).getVisibility());
    }

    @Test
    public void filterKeepsTheVersesWhosePlainTextMatches() {
        ((EditText) sureh.findViewById(R.id.edFilter)).setText("الله");
        // The list is looked up again after the text change; the count of 2 and the first row come
        // from the filtered result, not from positions before it.
        ListView list = (ListView) sureh.findViewById(R.id.lstSureh);
        assertEquals(2, list.getCount());
        assertTrue(text(list, 0, R.id.txtArabic).startsWith("۞ تِلْكَ"));
    }

    @Test
    public void tapOpensTheVersesCommentary() {
        // A plain click on position 3 opens Tafsir with ayeh 4, one more than the position, and
        // metadata 47781 as a string.
        verses.performItemClick(verses.getChildAt(3), 3, 3);
        Intent tafsir = shadowOf(sureh).getNextStartedActivity();
        assertEquals(Tafsir.class.getName(), tafsir.getComponent().getClassName());
        assertEquals("بقره", tafsir.getStringExtra("title"));
        assertEquals(4, tafsir.getIntExtra("ayeh", 0));
        assertEquals("47781", tafsir.getStringExtra("metadata"));
    }

    @Test
    public void swipeMarksTheVerseFavourite() {
        // After App.swipe(verses, 300, 50) the next item click toggles a favourite and shows a
        // toast instead of opening Tafsir, as the null started activity confirms.
        App.swipe(verses, 300, 50);
        verses.performItemClick(verses.getChildAt(1), 1, 1);
        assertEquals(app.getString(R.string.fav_add), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sureh).getNextStartedActivity());
        // The favourite flag is read straight from the "temp" database; the test expects clicked
        // row 1 to be MetaDataID 47641.
        android.database.Cursor row = new DatabaseHelper(new Config("temp", 1, app)).getWritableDatabase()
                .rawQuery("select favorite from Quran where MetaDataID = 47641", null);
        row.moveToFirst();
        assertEquals(1, row.getInt(0));
    }

    @Test
    public void longPressOffersToShareTheVerse() {
        View row = verses.getChildAt(3);
        // The long-click listener is called directly; the negative button of the dialog it shows
        // leads to a share chooser wrapping an ACTION_SEND-style intent.
        verses.getOnItemLongClickListener().onItemLongClick(verses, row, 3, 3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets anything the button click posted run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(sureh).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("۞ سَيَقُولُ"));
        assertTrue(shared.contains("\nبه زودی کم‌خردان"));
        assertTrue(shared.contains("(بقره/142)"));

        // A second long press on the same row; this time the positive button shows only a fixed
        // toast and starts nothing.
        verses.getOnItemLongClickListener().onItemLongClick(verses, row, 3, 3);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("در حال حاضر غیر فعال است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleSwipeOpensTheNeighbouringSurahWithinOneTo114() {
        TextView title = (TextView) sureh.findViewById(R.id.txtTitle);
        // A swipe on the title followed by a click moves from surah 2 to surah 1, with ayeh 0, and
        // finishes the current screen.
        App.swipe(title, 300, 50);
        title.performClick();
        Intent previous = shadowOf(sureh).getNextStartedActivity();
        assertEquals("1", previous.getStringExtra("id"));
        assertEquals("فاتحه", previous.getStringExtra("title"));
        assertEquals(0, previous.getIntExtra("ayeh", -1));
        assertTrue(sureh.isFinishing());

        // A fresh surah 2 screen, since the first one is finishing; the opposite swipe, 50 to 300,
        // leads to the next surah's title.
        Activity third = open("2", "بقره", 0);
        title = (TextView) third.findViewById(R.id.txtTitle);
        App.swipe(title, 50, 300);
        title.performClick();
        assertEquals("آل عمران", shadowOf(third).getNextStartedActivity().getStringExtra("title"));

        // At both ends the swipe that would leave 1 to 114 starts nothing: from 1 the 300-to-50
        // swipe, from 114 the 50-to-300 swipe.
        for (String[] end : new String[][] {{"1", "300", "50"}, {"114", "50", "300"}}) {
            Activity edge = open(end[0], "", 0);
            title = (TextView) edge.findViewById(R.id.txtTitle);
            App.swipe(title, Float.parseFloat(end[1]), Float.parseFloat(end[2]));
            title.performClick();
            assertNull(shadowOf(edge).getNextStartedActivity());
        }
    }

    @Test
    public void lastReadIsKeptOnBackAndOnOpeningTheDrawerThenResumedFromTheMenu() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Activity fatiha = open("1", "فاتحه", 2);
        // Clicking the drawer indicator alone saves the open surah's id and its first visible
        // position under "peruse".
        fatiha.findViewById(R.id.drawer_indicator).performClick();
        assertEquals("1", prefs.getString("id", ""));
        assertEquals(((ListView) fatiha.findViewById(R.id.lstSureh)).getFirstVisiblePosition(), prefs.getInt("peruse", -1));

        // Back on the surah 2 screen overwrites the saved id, title and position, so the most
        // recent save wins.
        sureh.onBackPressed();
        assertEquals("2", prefs.getString("id", ""));
        assertEquals("بقره", prefs.getString("title", ""));
        assertEquals(verses.getFirstVisiblePosition(), prefs.getInt("peruse", -1));

        Activity main = App.start(new Intent(app, MainActivity.class));
        // Menu entry 2 in MainActivity opens the saved surah at the saved position.
        App.click((ListView) main.findViewById(R.id.menuList), 2);
        Intent resume = shadowOf(main).getNextStartedActivity();
        assertEquals("2", resume.getStringExtra("id"));
        assertEquals(prefs.getInt("peruse", -1), resume.getIntExtra("ayeh", -1));
    }

    @Test
    public void goToDialogSelectsTheVerse() {
        Activity fatiha = open("1", "فاتحه", 0);
        // On the Sureh screen the same menu index 2 opens the go-to dialog instead.
        App.click((ListView) fatiha.findViewById(R.id.menuList), 2);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with an empty number field leaves the dialog showing; OK with 5 closes it.
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dlgNumber)).setText("5");
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(!dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Seven verses fill more than the screen: the list moves down until verse 5 shows.
        ListView list = (ListView) fatiha.findViewById(R.id.lstSureh);
        // Verse 5 is list position 4, one less than the typed number.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(list.getFirstVisiblePosition() <= 4 && 4 <= list.getLastVisiblePosition());
    }
}
