/*
 * Checks for an update over SOAP in the background. onHandleIntent asks a web service whether a
 * newer version exists for APP_ID. When the reply is an integer above 10, a second call fetches a
 * link, and a notification that opens that link is posted. Both calls send one int property named
 * appid with SOAP 1.1. Replies "-10" and "0" are only logged, XML parse errors end the handler,
 * and I/O errors are logged.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateService extends IntentService {

	// id of this application at the update web service
	private static final int APP_ID = 0;

	/**
	 * IntentService needs a no-argument constructor; the name is used for its worker thread.
	 */
	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SoapObject request = new SoapObject(
				"http://tempuri.org/", "CheckForNewVersion");

		PropertyInfo pi = new PropertyInfo();
		pi.setName("appid");
		pi.setValue(APP_ID);
		pi.setType(Integer.class);
		request.addProperty(pi);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Sets the envelope to the encoding that .NET web services expect.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				"http://publisher.example/WebServiceMobile/Tablighat.asmx");
		Object result = null;
		try {
			try {
				androidHttpTransport.call("http://tempuri.org/CheckForNewVersion",
						envelope);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return;
			}
			// Apart from -10 and 0, the reply must be an integer string; only values above 10 go
			// on to fetch the link, so a reply of 5 does nothing.
			String res = envelope.getResponse().toString();
			if (res.equals("-10"))
				Log.i("ok", "bad request");
			else if (res.equals("0")) {
				Log.e("ok", "no update");
			} else if (Integer.parseInt(res) > 10) {
				// The second call repeats the same setup with GetNewVersion, and its reply is
				// taken as the update link.
				request = new SoapObject(
						"http://tempuri.org/", "GetNewVersion");

				pi = new PropertyInfo();
				pi.setName("appid");
				pi.setValue(APP_ID);
				pi.setType(Integer.class);
				request.addProperty(pi);

				envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;

				envelope.setOutputSoapObject(request);

				androidHttpTransport = new HttpTransportSE(
						"http://publisher.example/WebServiceMobile/Tablighat.asmx");

				try {
					try {
						androidHttpTransport
								.call("http://tempuri.org/GetNewVersion",
										envelope);
						result = envelope.getResponse();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						return;
					}
					res = result.toString();
					if (res.equals("-10"))
						Log.i("ok", "bad request");
					else if (res.equals("0")) {
						Log.e("ok", "no update");
					} else {
						Log.i("ok", res);

						// Any reply other than -10 and 0 is passed on as the link.
						createNotification(res);
					}

				} catch (IOException e) {
					Log.e("ok", e.toString());
				}
			}
		} catch (IOException e) {
			Log.e("ok", e.toString());
		}

	}

	/**
	 * True only when an active network exists and is connected or connecting; a null active
	 * network gives false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds an auto-cancelling notification whose tap opens the link with ACTION_VIEW. The link
	 * is parsed as a URL and rebuilt through the multi-argument URI constructor, which quotes
	 * illegal characters, so a space in the path becomes %20. If parsing fails url stays null, and
	 * if rebuilding fails it keeps the first parse.
	 */
	private void createNotification(String link) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
				.setContentText("\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u062c\u062f\u06cc\u062f \u0645\u0646\u062a\u0634\u0631 \u0634\u062f")
				.setContentTitle("\u062a\u0641\u0633\u06cc\u0631 \u0646\u0645\u0648\u0646\u0647");

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(Intent.ACTION_VIEW);

		URL url = null;

		try {
			url = new URL(link);
			url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
					url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// Only a web link is opened; anything else posts no notification.
		if (url == null || !(url.getProtocol().equals("http") || url.getProtocol().equals("https")))
			return;
		resultIntent.setData(Uri.parse(url.toString()));
		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				UpdateService.this, 0, resultIntent,
				PendingIntent.FLAG_ONE_SHOT);

		mBuilder.setContentIntent(resultPendingIntent);
		// Because the tag is the current time, each call posts a separate notification instead of
		// replacing an earlier one with id 1021.
		notificationManager.notify(
				String.valueOf(System.currentTimeMillis()),
				1021, mBuilder.build());

		// Plays the bundled notify sound after the notification is posted.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.notify);
		try {
			mp.prepare();
		} catch (IllegalStateException | IOException e) {

		}
		mp.start();
	}
}
