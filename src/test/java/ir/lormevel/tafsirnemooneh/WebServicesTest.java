/*
 * Runs the app's network features against the SOAP server that SoapStandIn serves on the
 * http.proxyPort port. It covers MainActivity's content-update offer and the database write after
 * it, and the same start when nothing newer exists or no server answers. It also covers
 * UpdateService's new-version notification with its sound, and the Developers notice at one start
 * count. MainActivity's background work is held with App.holdTasks and released with App.runTasks,
 * so each runTasks call marks where held work completes. checkVersionAt points http.proxyPort at
 * another server for one check and restores it afterwards.
 */
package ir.lormevel.tafsirnemooneh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import standin.SoapStandIn;

/** The content update, the version check and the publisher's notice against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every notification check reads what was posted through this manager's shadow.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void mainOffersTheNewerContentAndWritesIt() {
        PausedExecutorService tasks = App.holdTasks();
        App.start(new Intent(app, MainActivity.class));
        // The first runTasks lets MainActivity's held work finish, after which its offer dialog
        // exists.
        App.runTasks(tasks);

        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The offer's message must begin with "2" and a space.
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("2 "));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting queues more work; this second runTasks lets it write the database and show the
        // success toast.
        App.runTasks(tasks);

        assertEquals("بروزرسانی با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // Row 47636 is read back from the "temp" database: the new comment and the commentary,
        // which must carry no "<p>" tags after the write.
        Cursor row = new DatabaseHelper(new Config("temp", 1, app)).getWritableDatabase()
                .rawQuery("select Comment, Tafsir from Quran where MetaDataID = 47636", null);
        row.moveToFirst();
        assertEquals("خداوند روز جزا", row.getString(0));
        assertTrue(row.getString(1).startsWith("یوم الدین روز جزاست و مالکیت"));
        assertTrue(!row.getString(1).contains("<p>"));
        // A successful update clears firstDate; the failure test below expects it to stay true.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstDate", true));
    }

    @Test
    public void mainOffersNothingWhenNothingOfItsTypeIsNewer() {
        // With firstDate false and this stored lastUpdate, the server's reply counts as nothing
        // newer, so no dialog appears.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("firstDate", false).putString("lastUpdate", "2024-Jun-01").commit();
        PausedExecutorService tasks = App.holdTasks();
        App.start(new Intent(app, MainActivity.class));
        App.runTasks(tasks);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void mainCarriesOnWhenTheServiceIsGoneAndKeepsTheOfferForLater() throws Exception {
        String port = System.getProperty("http.proxyPort");
        String gone;
        // Opening and closing a socket on port 0 yields a local port with nothing listening, so
        // requests there fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            gone = String.valueOf(closed.getLocalPort());
        }
        PausedExecutorService tasks = App.holdTasks();
        try {
            // The first start points the port at the closed one: MainActivity must carry on and
            // show no dialog.
            System.setProperty("http.proxyPort", gone);
            App.start(new Intent(app, MainActivity.class));
            App.runTasks(tasks);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            System.setProperty("http.proxyPort", port);
            // A second start with the working port produces the offer; the port is then switched
            // back before accepting, so only the download fails.
            App.start(new Intent(app, MainActivity.class));
            App.runTasks(tasks);
            System.setProperty("http.proxyPort", gone);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            App.runTasks(tasks);
            // The failed download shows no toast and leaves firstDate true, so the offer can come
            // again.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstDate", true));
        } finally {
            // Restored even on failure, so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void updateServicePostsTheNewVersionLinkWithItsSound() {
        // The host plays no media: tell it that raw/notify lasts 300 ms, and keep the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.notify),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        MediaPlayer[] sound = new MediaPlayer[1];
        // The create listener stores the player the service builds, since the service's own
        // reference is not reachable from the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);

        Notification notice = checkVersion();
        // The notification's content intent opens the download link read from the server's store
        // data.
        assertEquals("http://publisher.example/download/app-12.apk",
                shadowOf(notice.contentIntent).getSavedIntent().getData().toString());
        assertTrue(sound[0].isPlaying());
    }

    @Test
    public void updateServiceStaysQuietWhenTheAppIsUnknownOrTheLinkIsNoWebLink() throws Exception {
        // Two tab-separated version lines: the first changes the leading field to 7, and the
        // second keeps 0 but gives a market: link instead of an http one.
        for (String version : new String[] {"7\t12\thttp://publisher.example/other.apk", "0\t12\tmarket://details?id=x"}) {
            File store = File.createTempFile("store", ".txt");
            Files.write(store.toPath(), Collections.singletonList("version\t" + version), StandardCharsets.UTF_8);
            // Each temp file gets its own server on a free port; checkVersionAt stops it after one
            // check, and the version line serves as the assertion message.
            assertNull(version, checkVersionAt(SoapStandIn.start(0, store.getPath())));
        }
    }

    @Test
    public void updateServiceStaysQuietWhenAReplyIsNoXml() throws Exception {
        // First every reply is cut short; then only the second call's, after a readable "12".
        for (boolean firstReadable : new boolean[] {false, true}) {
            HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            broken.createContext("/", exchange -> {
                // The header is read only when firstReadable is true; only the CheckForNewVersion
                // reply is whole, and every other reply is the unclosed opening tag.
                boolean readable = firstReadable && exchange.getRequestHeaders().getFirst("SOAPAction").contains("CheckForNewVersion");
                byte[] out = (readable ? "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><R><Result>12"
                        + "</Result></R></s:Body></s:Envelope>" : "<s:Envelope").getBytes(StandardCharsets.UTF_8);
                // Content-Length is the exact UTF-8 byte count, so the client receives the cut-off
                // XML intact and fails at parsing rather than at transport.
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
            });
            broken.start();
            // Both rounds must end with no notification.
            assertNull(checkVersionAt(broken));
        }
    }

    /** The version check against this server in place of the stand-in, which it stops. */
    private Notification checkVersionAt(HttpServer server) {
        // The old port is saved so the finally can restore it even if the check throws; the same
        // finally stops the server.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            return checkVersion();
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
    }

    private Notification checkVersion() {
        Intent intent = new Intent(app, UpdateService.class);
        // onHandleIntent is called directly on the created service, so the whole check runs on the
        // test thread before the notifications are read.
        Robolectric.buildIntentService(UpdateService.class, intent).create().get().onHandleIntent(intent);
        // Returns the first posted notification, or null when none was posted.
        return shadowOf(notifications).getAllNotifications().isEmpty() ? null
                : shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void publisherNoticeAtTheTwentyFirstStartOnly() {
        // The same two preferences as the later-start splash path, so a touch moves the splash on
        // and Developers gets started.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("showAds", 1).putInt("tizer", 1).commit();
        SplashScreen splash = (SplashScreen) App.launch();
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        App.next(splash);
        // The service is not run by the start; its intent is kept so the loop can run it by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Developers.class.getName(), service.getComponent().getClassName());

        for (int start = 20; start <= 22; start++) {
            // Before each run, opened is set to start - 1: for starts 20, 21 and 22 it holds 19,
            // 20 and 21. Only start 21, with 20 stored, may post notification 1100.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("opened", start - 1).commit();
            Robolectric.buildIntentService(Developers.class, service).create().get().onHandleIntent(service);
            assertEquals("start " + start, start == 21, shadowOf(notifications).getNotification(1100) != null);
            // Cancelling after each run keeps one start's notification from counting for the next.
            notifications.cancelAll();
        }
    }
}
