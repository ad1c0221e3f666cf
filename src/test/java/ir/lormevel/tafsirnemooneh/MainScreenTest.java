/*
 * Exercises MainActivity's surah list. The list is read through its adapter, so rows are built as
 * the adapter makes them, without layout. Each test starts a fresh screen with background tasks
 * held, so the surah list and juz list shown here are filled without those tasks. The tests check
 * the header labels' sort toggles, the live name filter, the two spinners applied by a button, and
 * the intents that rows start.
 */
package ir.lormevel.tafsirnemooneh;

import static ir.lormevel.tafsirnemooneh.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: surah list, header sort, name filter, spinners, juz list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ListView surahs;

    @Before
    public void openMain() {
        App.holdTasks();
        main = (MainActivity) App.start(new Intent(app, MainActivity.class));
        surahs = (ListView) main.findViewById(R.id.mainList);
    }

    @Test
    public void surahRowsFromTheDatabaseAndTapOpensTheSurah() {
        // One row for each of the 114 surahs.
        assertEquals(114, surahs.getCount());
        int[] ids = {R.id.txtNumber, R.id.txtSureh, R.id.txtAyeh, R.id.txtAlphabetic, R.id.txtNozulSort, R.id.txtNozulType};
        // The expected values pair up by index with ids, column by column, for row 1.
        String[] second = {"2", "بقره", "286", "16", "87", "مدنی"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(second[i], text(surahs, 1, ids[i]));
        assertEquals("مکی", text(surahs, 0, R.id.txtNozulType));

        App.click(surahs, 1);
        Intent sureh = shadowOf(main).getNextStartedActivity();
        assertEquals(Sureh.class.getName(), sureh.getComponent().getClassName());
        assertEquals("2", sureh.getStringExtra("id"));
        assertEquals("بقره", sureh.getStringExtra("title"));
        // From the surah list, ayeh 0 opens the surah at its start.
        assertEquals(0, sureh.getIntExtra("ayeh", -1));
    }

    @Test
    public void eachHeaderLabelTogglesItsOrderAndResetsTheOthers() {
        int[] labels = {R.id.labelNumber, R.id.labelSureh, R.id.labelAyeh, R.id.labelNozulsort, R.id.labelNozultype};
        int[] names = {R.string.number, R.string.sureh, R.string.ayeh, R.string.nozul_sort, R.string.nozul_type};
        // Each label is checked on the column that shows its order. The surah-name label sorts by
        // txtAlphabetic, and the revelation-type label is checked on txtNumber because many rows
        // share a type.
        int[] columns = {R.id.txtNumber, R.id.txtAlphabetic, R.id.txtAyeh, R.id.txtNozulSort, R.id.txtNumber};
        // By revelation type: Meccan (the first, 1) before Medinan (the first, 2), or the other way.
        String[][] firstRow = {{"1", "114"}, {"1", "114"}, {"3", "286"}, {"1", "114"}, {"1", "2"}};
        // Each label is clicked three times. Clicks 0 and 2 give ascending (▲) and click 1 gives
        // descending (▼), showing that each click toggles. The other labels must show their plain
        // names throughout.
        for (int i = 0; i < labels.length; i++) {
            TextView label = (TextView) main.findViewById(labels[i]);
            for (int click = 0; click < 3; click++) {
                label.performClick();
                boolean ascending = click % 2 == 0;
                assertTrue(label.getText().toString().contains(ascending ? "▲" : "▼"));
                // For example, the ayeh label puts "3" first ascending (the fewest verses) and
                // "286" first descending.
                assertEquals(firstRow[i][ascending ? 0 : 1], text((ListView) main.findViewById(R.id.mainList), 0, columns[i]));
                for (int j = 0; j < labels.length; j++)
                    if (j != i)
                        assertEquals(main.getString(names[j]), ((TextView) main.findViewById(labels[j])).getText().toString());
            }
        }
    }

    @Test
    public void nameFilterKeepsTheMatchingSurahs() {
        ((TextView) main.findViewById(R.id.edFilter)).setText("بقر");
        ListView list = (ListView) main.findViewById(R.id.mainList);
        assertEquals(1, list.getCount());
        assertEquals("بقره", text(list, 0, R.id.txtSureh));
        ((TextView) main.findViewById(R.id.edFilter)).setText("ن'");
        assertEquals(0, ((ListView) main.findViewById(R.id.mainList)).getCount());
    }

    @Test
    public void spinnersChooseTheOrderAndTheButtonApplies() {
        Spinner sort = (Spinner) main.findViewById(R.id.spnSort);
        Spinner type = (Spinner) main.findViewById(R.id.spnType);
        int[] columns = {R.id.txtNumber, R.id.txtAyeh, R.id.txtAlphabetic, R.id.txtNozulSort};
        // firstRow[t][s] shows that sort position 0 is descending: "114" or "286" comes first.
        // Position 1 is ascending.
        String[][] firstRow = {{"114", "1"}, {"286", "3"}, {"114", "1"}, {"114", "1"}};
        for (int s = 0; s < 2; s++) {
            for (int t = 0; t < columns.length; t++) {
                sort.setSelection(s);
                type.setSelection(t);
                // Neither spinner changes the order alone; the button reads both selections and
                // applies them.
                main.findViewById(R.id.btnFilter).performClick();
                assertEquals(firstRow[t][s], text((ListView) main.findViewById(R.id.mainList), 0, columns[t]));
            }
        }
    }

    @Test
    public void juzListOpensTheSurahWhereEachJuzBegins() {
        ListView juz = (ListView) main.findViewById(R.id.jozList);
        // Four juz rows; the label of the third is expected in Persian digits.
        assertEquals(4, juz.getCount());
        assertEquals("۳", text(juz, 2, R.id.txtJoz));

        App.click(juz, 2);
        Intent sureh = shadowOf(main).getNextStartedActivity();
        assertEquals("2", sureh.getStringExtra("id"));
        assertEquals("بقره", sureh.getStringExtra("title"));
        // Juz 3 opens surah 2 at ayeh 252 rather than at its start.
        assertEquals(252, sureh.getIntExtra("ayeh", -1));

        App.click(juz, 0);
        sureh = shadowOf(main).getNextStartedActivity();
        assertEquals("1", sureh.getStringExtra("id"));
        // Juz 1 opens surah 1 at its start.
        assertEquals(0, sureh.getIntExtra("ayeh", -1));
    }
}
