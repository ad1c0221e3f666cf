/*
 * Counts each request this background service handles in the default shared preferences and, when
 * the new count is a Fibonacci number above 20, posts a notification that opens a web page.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class Developers extends IntentService {

public Developers() {
	super("com.example.showadnotify.Developers");
}

@Override
protected void onHandleIntent(Intent intent) {
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	// A missing key reads as 0, so the first run stores 1.
	int run = preferences.getInt("opened",0) + 1;
	SharedPreferences.Editor Eprefs = preferences.edit();
	Eprefs.putInt("opened", run);
	// commit writes synchronously, so the stored count already matches run before the check.
	Eprefs.commit();
	
    int a=0;
    int b=1;
    int sum=0;

	// Show the notification only when the open count above 20 is a Fibonacci number
	while (sum<run && run > 20){
		// Example: run 21 steps sum through 1, 2, 3, 5, 8, 13, 21 and stops equal, so it notifies;
		// run 22 stops at 34 and does not.
		sum=a+b;
		a=b;
		b=sum;
	}
	if(sum==run){
		NotificationManager nManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Intent nI=new Intent(Intent.ACTION_VIEW,Uri.parse("http://publisher.example"));
		PendingIntent pI= PendingIntent.getActivity(this, 0, nI, 0);
		Notification n=new Notification(R.drawable.ic_launcher,"Notify",System.currentTimeMillis());
		n.setLatestEventInfo(this, "publisher.example","پایگاه اطلاع رسانی ناشر", pI);
		n.flags|=Notification.FLAG_AUTO_CANCEL;
		n.flags|=Notification.FLAG_ONGOING_EVENT;
		// The fixed id 1100 makes a later post replace this notification rather than add another.
		nManager.notify(1100, n);
	}
}

}
