/*
 * Checks the drawer from each screen that has one. lastRead seeds a last-read position and holds
 * background tasks before every test. The indicator test taps the indicator and settles the slide,
 * then reads the drawn top bar from a recording canvas. checkMenu taps each menu entry and turns
 * the started intent into a short string: the class name, followed by whichever of the about,
 * id@ayeh or Exit extras are present.
 */
package ir.lormevel.tafsirnemooneh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

/** The drawer: its indicator, and what each entry of the four screens' menus starts. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lastRead() {
        // The held tasks are never run in these tests, so the screens' background work delivers no
        // results here.
        App.holdTasks();
        // The stored id "2" and peruse 3 are what the "last read" entry reports. checkMenu formats
        // them as "Sureh 2@3".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("id", "2").putString("title", "بقره").putInt("peruse", 3).commit();
    }

    @Test
    public void indicatorOpensAndClosesTheDrawer() {
        Activity main = App.start(new Intent(app, MainActivity.class));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ImageView indicator = (ImageView) main.findViewById(R.id.drawer_indicator);
        // As DrawerArrowDrawable draws it at parameter 0, both ends of the top bar sit at y =
        // -size/3, so the bar is flat.
        assertEquals(topBar(indicator).startY, topBar(indicator).stopY, 0.01);
        indicator.performClick();
        // The host draws nothing, so settle steps the slide animation itself; without it the
        // drawer would still be moving when the state is checked.
        App.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Open, the indicator is an arrow: the top bar ends at the tip, on the shaft's line.
        assertEquals(0, topBar(indicator).stopY, 0.01);
        // Once open, the stroke colour is expected to be white.
        assertEquals(Color.WHITE, topBar(indicator).paint.getColor());
        indicator.performClick();
        App.settle(drawer);
        // isDrawerVisible is stricter than !isDrawerOpen: it fails even if the drawer is only
        // partly shown.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        // After closing, the indicator is back to flat bars.
        assertEquals(topBar(indicator).startY, topBar(indicator).stopY, 0.01);
    }

    /** The second of the lines that the indicator draws: the three bars' top one. */
    private static ShadowCanvas.LinePaintHistoryEvent topBar(ImageView indicator) {
        // A fresh recording canvas is made on each call, so getDrawnLine(1) is always the second
        // drawLine of this one draw. Index 0 is the middle bar.
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        indicator.getDrawable().draw(canvas);
        return ((ShadowCanvas) Shadow.extract(canvas)).getDrawnLine(1);
    }

    @Test
    public void mainMenu() {
        // Each string is the started class's short name with its dot removed, plus its extras. For
        // example, About with "about"="us" gives "About us".
        checkMenu(new Intent(app, MainActivity.class), "SearchActivity", "Favorite", "Sureh 2@3", "About us",
                "About software", "Settings", "Help", "MainActivity Exit");
    }

    @Test
    public void favoriteMenu() {
        checkMenu(new Intent(app, Favorite.class), "MainActivity", "SearchActivity", "Sureh 2@3", "About us",
                "About software", "Settings", "Help", "MainActivity Exit");
    }

    @Test
    public void searchMenu() {
        checkMenu(new Intent(app, SearchActivity.class), "MainActivity", "Favorite", "Sureh 2@3", "About us",
                "About software", "Settings", "Help", "MainActivity Exit");
    }

    @Test
    public void surehMenu() {
        Intent sureh = new Intent(app, Sureh.class).putExtra("id", "1").putExtra("title", "فاتحه").putExtra("ayeh", 0);
        // The Sureh menu has nine entries. The null third entry starts no screen, so the test does
        // not tap it.
        checkMenu(sureh, "MainActivity", "SearchActivity", null, "Favorite", "About us", "About software",
                "Settings", "Help", "MainActivity Exit");
    }

    /** Taps each entry (null: one that starts no screen) and reads what it starts; the last, Exit, ends the screen. */
    private void checkMenu(Intent screen, String... expected) {
        Activity activity = App.start(screen);
        ListView menu = (ListView) activity.findViewById(R.id.menuList);
        // The count is checked first, so a missing or extra menu entry fails before any tap.
        assertEquals(expected.length, menu.getCount());
        Intent started = null;
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] == null)
                continue;
            App.click(menu, i);
            // getNextStartedActivity takes the intent off the shadow's queue, so each tap's intent
            // is read on its own.
            started = shadowOf(activity).getNextStartedActivity();
            // For classes in the app package, getShortClassName gives ".Favorite"; the replace
            // drops the dot.
            String got = started.getComponent().getShortClassName().replace(".", "");
            if (started.hasExtra("about"))
                got += " " + started.getStringExtra("about");
            if (started.hasExtra("ayeh"))
                got += " " + started.getStringExtra("id") + "@" + started.getIntExtra("ayeh", -1);
            // Only the Exit entry carries the boolean "Exit" extra.
            if (started.getBooleanExtra("Exit", false))
                got += " Exit";
            assertEquals("entry " + i, expected[i], got);
        }
        // The last tap, Exit, is expected to finish the current screen.
        assertTrue(activity.isFinishing());
        // started still holds the Exit intent. The MainActivity it starts is expected to finish
        // right after its setup.
        assertTrue(App.start(started).isFinishing());
    }
}
