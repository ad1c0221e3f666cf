/*
 * Covers the favourites list and the three search sources. The favourites test marks two rows in
 * the app's database before the screen starts, so the screen lists those rows. It then opens one
 * and removes the other with a swipe followed by a tap. The search tests hold AsyncTasks and run
 * them by hand, so every result reaches the list at a known point.
 */
package ir.lormevel.tafsirnemooneh;

import static ir.lormevel.tafsirnemooneh.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

/** Favourites and search. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesListTheMarkedVersesOpenThemAndDropThemOnSwipe() throws Exception {
        // The database is made and updated before Favorite starts, so the screen's query sees the
        // two marked rows.
        DatabaseHelper db = new DatabaseHelper(new Config("temp", 1, app));
        db.createDatabase();
        db.getWritableDatabase().execSQL("update Quran set favorite = 1 where MetaDataID in (47634, 47781)");

        Activity favorite = App.start(new Intent(app, Favorite.class));
        ListView list = (ListView) favorite.findViewById(R.id.lstAyeh);
        assertEquals(2, list.getCount());
        assertEquals("سوره فاتحه, آیه 2", text(list, 0, R.id.txtTitle));

        // The second listed row is shown as verse 142 later, and its intent carries ayeh 141: the
        // extra is the shown number minus one.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent sureh = shadowOf(favorite).getNextStartedActivity();
        assertEquals("2", sureh.getStringExtra("id"));
        assertEquals("بقره", sureh.getStringExtra("title"));
        assertEquals(141, sureh.getIntExtra("ayeh", -1));

        // A leftward move from x=300 to x=50 arms the swipe, so the tap that follows removes row 0
        // instead of opening it.
        App.swipe(list, 300, 50);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The removal restarts the screen: a new Favorite is started and the old one finishes.
        Activity reloaded = App.next(favorite);
        assertTrue(favorite.isFinishing());
        ListView left = (ListView) reloaded.findViewById(R.id.lstAyeh);
        assertEquals(1, left.getCount());
        // Only the row that was not removed is left.
        assertEquals("سوره بقره, آیه 142", text(left, 0, R.id.txtTitle));
    }

    @Test
    public void searchFindsInTheChosenSourceAndOpensTheHit() {
        // Search tasks wait in the paused executor, so hits appear only after runTasks.
        PausedExecutorService tasks = App.holdTasks();
        Activity search = App.start(new Intent(app, SearchActivity.class));
        EditText input = (EditText) search.findViewById(R.id.edtSearch);
        // An empty query is refused with the search_empty toast.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(app.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
        input.setText("رحيم");
        search.findViewById(R.id.btnSearch).performClick();
        // Text without a chosen source is refused with search_select.
        assertEquals(app.getString(R.string.search_select), ShadowToast.getTextOfLatestToast());

        ((RadioButton) search.findViewById(R.id.RdQuran)).setChecked(true);
        search.findViewById(R.id.btnSearch).performClick();
        // runTasks runs the search task and then idles the main looper so its result reaches the
        // list.
        App.runTasks(tasks);
        ListView hits = (ListView) search.findViewById(R.id.lstContent);
        assertEquals(2, hits.getCount());
        // The result label is the hit count followed by the search_result string, so 2 hits give
        // "2 " plus that string.
        assertEquals("2 " + app.getString(R.string.search_result), ((TextView) search.findViewById(R.id.txtResult)).getText().toString());
        TextView first = (TextView) hits.getAdapter().getView(0, null, hits).findViewById(R.id.txtTitle);
        Spanned marked = (Spanned) first.getText();
        BackgroundColorSpan[] yellow = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
        // The span's range is read back from the row text, which checks where the highlight lies
        // and not just that one exists.
        assertEquals("رحیم", marked.subSequence(marked.getSpanStart(yellow[0]), marked.getSpanEnd(yellow[0])).toString());
        assertEquals("فاتحه", text(hits, 1, R.id.txtSureh));
        // Hit row 1 shows verse 3; tapping it below sends ayeh 2, again the shown number minus
        // one.
        assertEquals("3", text(hits, 1, R.id.txtAyeh));

        hits.getAdapter().getView(1, null, hits).performClick();
        Intent sureh = shadowOf(search).getNextStartedActivity();
        assertEquals("1", sureh.getStringExtra("id"));
        assertEquals("فاتحه", sureh.getStringExtra("title"));
        assertEquals(2, sureh.getIntExtra("ayeh", -1));

        ((RadioButton) search.findViewById(R.id.RdTarjomeh)).setChecked(true);
        // The same ListView is reused, so its count reflects the new source's adapter.
        input.setText("راه راست");
        search.findViewById(R.id.btnSearch).performClick();
        App.runTasks(tasks);
        assertEquals(2, hits.getCount());
        assertEquals("بقره", text(hits, 1, R.id.txtSureh));

        ((RadioButton) search.findViewById(R.id.RdTafsir)).setChecked(true);
        input.setText("سلیمان");
        search.findViewById(R.id.btnSearch).performClick();
        App.runTasks(tasks);
        assertEquals(1, hits.getCount());
        String snippet = text(hits, 0, R.id.txtTitle);
        // The commentary snippet is cut to at most 65 characters, with the match starting 15
        // characters in, so some context before the hit is kept.
        assertTrue(snippet.length() <= 65);
        assertEquals(15, snippet.indexOf("سلیمان"));
    }

    @Test
    public void hitsReachTheListOnlyOnTheScreensThread() {
        // runAll finishes the background work, but the adapter stays empty until the main looper
        // idles. This shows the results are posted to the screen's thread rather than set from the
        // task.
        PausedExecutorService tasks = App.holdTasks();
        Activity search = App.start(new Intent(app, SearchActivity.class));
        ListView hits = (ListView) search.findViewById(R.id.lstContent);
        int[] sources = {R.id.RdQuran, R.id.RdTarjomeh, R.id.RdTafsir};
        for (int source : sources) {
            ((RadioButton) search.findViewById(source)).setChecked(true);
            ((EditText) search.findViewById(R.id.edtSearch)).setText("ا");
            search.findViewById(R.id.btnSearch).performClick();
            tasks.runAll();
            assertEquals(0, hits.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hits.getAdapter().getCount() > 0);
        }
    }
}
