/*
 * Creates the app database, sizes the header and footer images to the screen, and then, after a
 * 3-second wait on a worker thread, opens either the teaser activity or MainActivity. The teaser
 * opens when the stored "tizer" value differs from the current version code; otherwise the splash
 * thread runs. Both threads wait on their own monitor: a touch can end only the splash thread's
 * wait, and onDestroy interrupts both so neither opens a screen afterwards. A stored "showAds"
 * flag decides whether the Developers service starts.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashScreen extends Activity {

	private Thread mSplashThread;
	PackageInfo pInfo;
	private Thread tizerThread;
	SharedPreferences shp;
	ImageView imgHeader, imgFooter;
	LinearLayout llWait;
	DisplayMetrics metrics;
	String zipFile;
	/**
	 * Extraction target under the app's folder in external storage, computed when the activity
	 * object is built.
	 */
	String unzipLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/ir.lormevel.tafsirnemooneh/";
	Config config;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure in createDatabase is only printed, so the splash continues anyway.
		config = new Config("temp", 1, this);
		DatabaseHelper mDatabaseHelper = new DatabaseHelper(config);
		try {
			mDatabaseHelper.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.splash);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Margins are scaled from a 1080x1920 reference, multiplying before dividing. On 720x1280
		// this gives vMargin 1280*110/1920 = 73 and hMargin 720*98/1080 = 65.
		int vMargin = height * 110 / 1920;
		int hMargin = width * 98 / 1080;
		// Builds new RelativeLayout params from the header's current ones and applies the scaled
		// margins.
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				imgHeader.getLayoutParams());
		ll.setMargins(hMargin, vMargin, hMargin, vMargin);
		imgHeader.setLayoutParams(ll);

		imgFooter = (ImageView) findViewById(R.id.imgFooter);
		// The footer keeps its existing params object and only has its bottom and side margins
		// changed; at 1080x1920 these are 260 and 185.
		vMargin = height * 260 / 1920;
		hMargin = width * 185 / 1080;
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imgFooter
				.getLayoutParams();
		mlp.bottomMargin = vMargin;
		mlp.leftMargin = hMargin;
		mlp.rightMargin = hMargin;
		imgFooter.setLayoutParams(mlp);

		llWait = (LinearLayout) findViewById(R.id.llWait);

		// The thread to wait for splash screen events
		// Waits on its own monitor, so onTouchEvent can end the 3-second wait early by notifying
		// this thread object.
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						// Wait given period of time or exit on touch
						wait(3000);
					}
				} catch (InterruptedException ex) {
					// onDestroy: the screen was left or rebuilt, so it opens nothing.
					return;
				}

				finish();

				// Run next activity
				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, MainActivity.class);
				startActivity(intent);
			}
		};

		// Only mSplashThread is notified by onTouchEvent, so the teaser wait can end early only
		// through an interrupt.
		tizerThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						// Wait given period of time
						wait(3000);
					}
				} catch (InterruptedException ex) {
					// onDestroy: the screen was left or rebuilt, so it opens nothing.
					return;
				}

				finish();

				// Run next activity
				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, Tizer.class);
				startActivity(intent);
			}
		};

		shp = PreferenceManager.getDefaultSharedPreferences(this);

		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = pInfo.versionCode;

		// start splash screen task if tizer was shown before
		// The version code is stored before the teaser starts, so leaving early still counts as
		// shown for this version.
		if (shp.getInt("tizer", 0) != versionCode) {
			SharedPreferences.Editor editor = shp.edit();
			editor.putInt("tizer", versionCode);
			editor.commit();
			tizerThread.start();
		} else {
			mSplashThread.start();
		}

		// The first launch only sets the flag, and Developers starts from the second launch
		// on.
		if (shp.getInt("showAds", 0) == 0) {
			SharedPreferences.Editor editor = shp.edit();
			editor.putInt("showAds", 1);
			editor.commit();
		} else {
			startService(new Intent(this, Developers.class));
		}
	}

	/**
	 * Deletes the cache directory together with its contents; any exception is swallowed.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first and returns false at the first entry that cannot be removed, leaving
	 * later entries in place. For a plain file the loop is skipped and the file is deleted
	 * directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Only ACTION_DOWN wakes the splash thread, and a notify that arrives while that thread is
		// not waiting has no effect. Returning true consumes every touch event.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (mSplashThread) {
				mSplashThread.notifyAll();
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Interrupting makes wait throw InterruptedException, so a thread still waiting returns
		// without calling finish or startActivity.
		mSplashThread.interrupt();
		tizerThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Copies quran.zip from assets into the cache directory and passes it to Decompress with
	 * unzipLocation, showing llWait meanwhile. Afterwards it clears the cache and starts one
	 * thread using the same "tizer" rule as onCreate.
	 */
	private class AsyncLoadDB extends AsyncTask<Void, Integer, Void> {
		ProgressDialog pd = new ProgressDialog(SplashScreen.this);

		protected void onPreExecute() {
			super.onPreExecute();
			llWait.setVisibility(View.VISIBLE);
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected Void doInBackground(Void... data) {
			// The asset is copied only when the cached file is missing. The buffer is sized from
			// available() and filled by a single read.
			File f = new File(
					getCacheDir() + "/quran.zip");
			if (!f.exists()) {
				try {
					InputStream is = getAssets().open(
							"quran.zip");
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();

					FileOutputStream fos = new FileOutputStream(f);
					fos.write(buffer);
					fos.close();
				} catch (Exception e1) {
					// Any I/O failure is rethrown unchecked from the background thread.
					throw new RuntimeException(e1);
				}
			}
			zipFile = f.getPath();

			Decompress d = new Decompress(zipFile, unzipLocation);
			d.unzip();

			SharedPreferences.Editor editor = shp.edit();
			// "extract" is set to false only after unzip returns.
			editor.putBoolean("extract", false);
			editor.commit();
			Log.i("OK", "Copied");
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			llWait.setVisibility(View.GONE);
			try {
				// Clearing the cache also removes the quran.zip copied there.
				trimCache(SplashScreen.this);
				} catch (Exception e) {
				e.printStackTrace();
				}

			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int versionCode = pInfo.versionCode;

			// start splash screen task if tizer was shown before
			SharedPreferences shp = PreferenceManager
					.getDefaultSharedPreferences(SplashScreen.this);
			if (shp.getInt("tizer", 0) != versionCode) {
				SharedPreferences.Editor editor = shp.edit();
				editor.putInt("tizer", versionCode);
				editor.commit();
				tizerThread.start();
			} else {
				mSplashThread.start();
			}
		}
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting, and false
	 * when there is none.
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
}
