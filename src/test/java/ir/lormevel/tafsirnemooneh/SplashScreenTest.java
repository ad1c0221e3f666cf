/*
 * Drives the app's launch path under Robolectric. On a first start the launch activity hands over
 * to Tizer, and Tizer's video completion opens MainActivity. On a later start the splash waits for
 * a touch. Rebuilding the splash must start MainActivity no more than once. Robolectric gives each
 * test fresh application state, so the second test calls App.launch twice and only checks the
 * screen from the second launch.
 */
package ir.lormevel.tafsirnemooneh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void firstStartShowsTheTeaserThenMain() {
        Activity splash = App.launch();
        assertTrue(splash instanceof SplashScreen);

        Activity tizer = App.next(splash);
        assertTrue(tizer instanceof Tizer);
        assertTrue(splash.isFinishing());

        VideoView video = (VideoView) tizer.findViewById(R.id.vdoSplash);
        // The completion listener is taken from the VideoView's shadow and called by hand with a
        // null player, since no video plays in the test.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(App.next(tizer) instanceof MainActivity);
        assertTrue(tizer.isFinishing());
    }

    @Test
    public void laterStartShowsTheSplashUntilTouched() {
        App.launch();
        Activity splash = App.launch();

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the current uptime is all the splash receives; no ACTION_UP
        // follows it.
        splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Activity main = App.next(splash);
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void rebuildingTheSplashOpensMainOnce() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Both preferences are seeded before the activity is built, so its first setup already
        // takes the later-start path; WebServicesTest seeds the same two values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("showAds", 1).putInt("tizer", 1).commit();
        Robolectric.buildActivity(SplashScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .setup().recreate();
        Intent[] started = new Intent[1];
        // App.waitFor gets a condition that also stores the intent it finds, through a one-element
        // array because the lambda cannot assign a local.
        App.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // After half a second and a drained main looper, any start left over from the destroyed
        // first instance would have been queued by now; none may be.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
