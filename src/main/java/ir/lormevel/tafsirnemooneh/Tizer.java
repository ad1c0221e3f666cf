/*
 * Plays a bundled video as a splash screen, then opens MainActivity. Both the end of playback and
 * any exception while setting the video up call jump, which starts MainActivity and finishes this
 * activity.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class Tizer extends Activity {
	VideoView vidHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tizer);

		try {
			vidHolder = (VideoView) findViewById(R.id.vdoSplash);
			Uri vidUri = Uri.parse("android.resource://" + getPackageName()
					+ "/" + R.raw.tizer);
			vidHolder.setVideoURI(vidUri);

			vidHolder.setZOrderOnTop(true);
			vidHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					jump();
				}
			});
			vidHolder.start();
		} catch (Exception ignored) {
			jump();

		}

	}

	private void jump() {
		// A second call after the activity has started finishing returns here, so MainActivity is
		// not started twice.
		if (isFinishing())
			return;
		Intent intent = new Intent(Tizer.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
