package ir.lormevel.tafsirnemooneh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer (J10): its indicator, and what each entry of the four screens' menus starts. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lastRead() {
        App.holdTasks();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("id", "2").putString("title", "بقره").putInt("peruse", 3).commit();
    }

    @Test
    public void indicatorOpensAndClosesTheDrawer() {
        Activity main = App.start(new Intent(app, MainActivity.class));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.drawer_indicator).performClick();
        App.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.drawer_indicator).performClick();
        App.settle(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    @Test
    public void mainMenu() {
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
        checkMenu(sureh, "MainActivity", "SearchActivity", null, "Favorite", "About us", "About software",
                "Settings", "Help", "MainActivity Exit");
    }

    /** Taps each entry (null: one that starts no screen) and reads what it starts; the last, Exit, ends the screen. */
    private void checkMenu(Intent screen, String... expected) {
        Activity activity = App.start(screen);
        ListView menu = (ListView) activity.findViewById(R.id.menuList);
        assertEquals(expected.length, menu.getCount());
        Intent started = null;
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] == null)
                continue;
            App.click(menu, i);
            started = shadowOf(activity).getNextStartedActivity();
            String got = started.getComponent().getShortClassName().replace(".", "");
            if (started.hasExtra("about"))
                got += " " + started.getStringExtra("about");
            if (started.hasExtra("ayeh"))
                got += " " + started.getStringExtra("id") + "@" + started.getIntExtra("ayeh", -1);
            if (started.getBooleanExtra("Exit", false))
                got += " Exit";
            assertEquals("entry " + i, expected[i], got);
        }
        assertTrue(activity.isFinishing());
        assertTrue(App.start(started).isFinishing());
    }
}
