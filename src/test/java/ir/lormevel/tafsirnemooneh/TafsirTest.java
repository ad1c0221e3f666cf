/*
 * Checks the Tafsir commentary screen, opened with a fixed title, verse 1 and a MetaDataID. It
 * covers the text it shows, in-text search with highlighting and up/down stepping between hits,
 * and the three custom actions on a text selection: share, copy, and note. Each test opens its own
 * screen through open. Outcomes are read from spans, scroll position, toasts, the clipboard and
 * the intents the screen starts.
 */
package ir.lormevel.tafsirnemooneh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The commentary screen: text, search in it, selection actions. */
@RunWith(RobolectricTestRunner.class)
public class TafsirTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only metadata varies; title and ayeh stay the same for every screen opened here, and the
     * note test expects both back joined in its path extra.
     */
    private Activity open(String metadata) {
        return App.start(new Intent(app, Tafsir.class).putExtra("title", "فاتحه").putExtra("ayeh", 1).putExtra("metadata", metadata));
    }

    /**
     * Reads the displayed commentary as plain text, without its spans.
     */
    private static String content(Activity tafsir) {
        return ((TextView) tafsir.findViewById(R.id.txtContent)).getText().toString();
    }

    @Test
    public void commentaryInPersianDigitsAndAPointerShowsTheVerseItNames() {
        String first = content(open("47633"));
        assertTrue(first.startsWith("بسم الله در آغاز ۱۱۳ سوره از ۱۱۴ سوره"));
        // Row 47635 shows exactly the text of row 47633, so a row that points at another verse
        // displays that verse's commentary.
        assertEquals(first, content(open("47635")));
    }

    @Test
    public void searchHighlightsTheHitsAndStepsBetweenThem() {
        Activity tafsir = open("47633");
        TextView text = (TextView) tafsir.findViewById(R.id.txtContent);
        ScrollView scroll = (ScrollView) tafsir.findViewById(R.id.scrView);
        ((EditText) tafsir.findViewById(R.id.etSearch)).setText("رحمت");
        // The search runs on the button click; idling the main looper lets any posted scroll
        // finish before positions are read.
        tafsir.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Spanned shown = (Spanned) text.getText();
        BackgroundColorSpan[] hits = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        // Row 47633 holds four hits for this word, and each highlight span covers just the
        // searched word.
        assertEquals(4, hits.length);
        assertEquals("رحمت", shown.subSequence(shown.getSpanStart(hits[0]), shown.getSpanEnd(hits[0])).toString());
        assertEquals(View.VISIBLE, tafsir.findViewById(R.id.down).getVisibility());
        // The expected scroll is the top of the layout line that holds the first hit, so the
        // search scrolls straight to it.
        int firstHit = text.getLayout().getLineTop(text.getLayout().getLineForOffset(shown.toString().indexOf("رحمت")));
        assertEquals(firstHit, scroll.getScrollY());

        // Up at the first hit shows a toast; its text is kept to compare with the one shown past
        // the last hit.
        tafsir.findViewById(R.id.up).performClick();
        String atFirst = ShadowToast.getTextOfLatestToast();
        int toasts = ShadowToast.shownToastCount();
        tafsir.findViewById(R.id.down).performClick();
        // Down from the first hit shows no new toast and scrolls further down.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(scroll.getScrollY() > firstHit);
        // From the second hit, two clicks reach the fourth and last hit, and the rest go past the
        // end, which shows a toast different from the start one.
        for (int i = 0; i < 4; i++)
            tafsir.findViewById(R.id.down).performClick();
        String atLast = ShadowToast.getTextOfLatestToast();
        assertNotEquals(atFirst, atLast);
        tafsir.findViewById(R.id.up).performClick();
        // Up from the last hit moves back, but never above the first hit's line.
        assertTrue(scroll.getScrollY() >= firstHit);

        // A new search starts again at its own first hit.
        ((EditText) tafsir.findViewById(R.id.etSearch)).setText("ملکه");
        tafsir.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Up straight after a new search shows the start toast again, so the current hit was reset
        // to the new search's first.
        tafsir.findViewById(R.id.up).performClick();
        assertEquals(atFirst, ShadowToast.getTextOfLatestToast());

        ((EditText) tafsir.findViewById(R.id.etSearch)).setText("نیست‌چنین");
        tafsir.findViewById(R.id.btnSearch).performClick();
        // The latest toast was the start one, so passing here means a new toast with a third text
        // was shown for a word with no hits.
        assertFalse(ShadowToast.getTextOfLatestToast().equals(atLast) || ShadowToast.getTextOfLatestToast().equals(atFirst));
    }

    @Test
    public void selectionCanBeSharedCopiedOrNoted() {
        Activity tafsir = open("47633");
        TextView text = (TextView) tafsir.findViewById(R.id.txtContent);
        // The callback is taken from the TextView and driven by hand, with a null ActionMode and
        // Robolectric's menu fakes.
        ActionMode.Callback actions = text.getCustomSelectionActionModeCallback();
        RoboMenu menu = new RoboMenu(tafsir);
        actions.onCreateActionMode(null, menu);
        // Three items: share, copy and note.
        assertEquals(3, menu.size());

        text.requestFocus();
        // With nothing selected, share shows a toast and starts no activity.
        actions.onActionItemClicked(null, new RoboMenuItem(R.id.menu_item_share));
        assertTrue(ShadowToast.showedToast(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(tafsir).getNextStartedActivity());

        // Characters 0 to 8 are the first two words of the commentary; share, copy and note below
        // all use this selection.
        Selection.setSelection((Spannable) text.getText(), 0, 8);
        actions.onActionItemClicked(null, new RoboMenuItem(R.id.menu_item_share));
        Intent send = shadowOf(tafsir).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("بسم الله", send.getStringExtra(Intent.EXTRA_TEXT));

        actions.onActionItemClicked(null, new RoboMenuItem(R.id.menu_item_copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("بسم الله", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        actions.onActionItemClicked(null, new RoboMenuItem(R.id.menu_item_note));
        // With neither target package installed, note opens an http link.
        assertEquals("http", shadowOf(tafsir).getNextStartedActivity().getData().getScheme());
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        // Once that package is installed, the note action is aimed at it instead.
        shadowOf(app.getPackageManager()).installPackage(bazaar);
        actions.onActionItemClicked(null, new RoboMenuItem(R.id.menu_item_note));
        assertEquals("com.farsitel.bazaar", shadowOf(tafsir).getNextStartedActivity().getPackage());
        PackageInfo note = new PackageInfo();
        note.packageName = "mj.ghadir.note";
        shadowOf(app.getPackageManager()).installPackage(note);
        // With the second package installed as well, it wins. The intent carries that package's
        // action, the selected text, a path of title and verse, and an "other" extra of metadata
        // and verse joined by a colon.
        actions.onActionItemClicked(null, new RoboMenuItem(R.id.menu_item_note));
        Intent noted = shadowOf(tafsir).getNextStartedActivity();
        assertEquals("mj.ghadir.note.add_content", noted.getAction());
        assertEquals("بسم الله", noted.getStringExtra("text"));
        assertEquals("فاتحه | 1", noted.getStringExtra("path"));
        assertEquals("47633:1", noted.getStringExtra("other"));
    }
}
