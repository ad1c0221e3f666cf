/*
 * Drives the app from its launcher intent and prints what each screen shows instead of asserting.
 * The loop follows started intents until MainActivity appears. It then flattens the first surah
 * rows and every juz row into text, accepts the offered update, and follows two taps down to a
 * commentary screen. Each wait goes through App.waitFor, which idles the main looper until the
 * condition holds or ten seconds pass.
 */
package ir.lormevel.tafsirnemooneh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start in its host: from the launcher intent through the splash (or, on a version's first
 * start, the teaser) to the main screen, printing what it shows; then the content update that the
 * web service offers, and the commentary of the verse that it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity activity = App.launch();
        while (!(activity instanceof MainActivity)) {
            System.out.println("screen: " + activity.getClass().getSimpleName());
            // The completion listener is called directly, as the video's end would call it, so the
            // teaser can start the next screen.
            if (activity instanceof Tizer)
                shadowOf((VideoView) activity.findViewById(R.id.vdoSplash)).getOnCompletionListener().onCompletion(null);
            // App.next waits for the intent that the current screen starts, including one started
            // late by a delay or a background thread.
            activity = App.next(activity);
        }
        System.out.println("screen: MainActivity");
        ListView surahs = (ListView) activity.findViewById(R.id.mainList);
        System.out.println("surahs (" + surahs.getCount() + "):");
        // At most ten rows are printed; a shorter list prints in full.
        for (int i = 0; i < Math.min(10, surahs.getCount()); i++)
            System.out.println("  " + texts(surahs.getAdapter().getView(i, null, surahs)));
        ListView juz = (ListView) activity.findViewById(R.id.jozList);
        System.out.print("juz:");
        for (int i = 0; i < juz.getCount(); i++)
            System.out.print(" " + texts(juz.getAdapter().getView(i, null, juz)));
        System.out.println();

        // The dialog appears only after background work finishes, so the test polls for it instead
        // of reading it at once.
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("update dialog: " + shadowOf(offer).getMessage());
        // Tapping the positive button accepts the update; the toast that follows is awaited the
        // same way.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> ShadowToast.getLatestToast() != null);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        surahs.performItemClick(surahs.getChildAt(0), 0, 0);
        Activity sureh = App.next(activity);
        ListView verses = (ListView) sureh.findViewById(R.id.lstSureh);
        // Row 3 is the fourth verse row, which the printout labels as verse 4 of surah 1.
        verses.performItemClick(verses.getChildAt(3), 3, 3);
        Activity tafsir = App.next(sureh);
        System.out.println("commentary of 1:4: " + ((TextView) tafsir.findViewById(R.id.txtContent)).getText());
    }

    /**
     * texts returns a TextView's own text. For a ViewGroup it joins its children's texts
     * recursively with " | ", placing no separator before the first. Any other view gives "". For
     * example, a row holding the texts "1" and "x" prints as "1 | x".
     */
    private static String texts(View row) {
        if (row instanceof TextView)
            return ((TextView) row).getText().toString();
        StringBuilder line = new StringBuilder();
        if (row instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
                line.append(line.length() > 0 ? " | " : "").append(texts(((ViewGroup) row).getChildAt(i)));
        return line.toString();
    }
}
