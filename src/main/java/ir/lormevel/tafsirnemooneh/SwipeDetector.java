package ir.lormevel.tafsirnemooneh;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {
	private static final String logTag = "SwipeDetector";
	private static final int MIN_DISTANCE = 100;
	private float downX, downY, upX, upY;
	private Action mSwipeDetected = Action.None;

	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	public Action getAction() {
		return mSwipeDetected;
	}

	public enum Action {
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None // when no action was detected
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			mSwipeDetected = Action.None;
			return false; // allow other events like Click to be processed
		}
		case MotionEvent.ACTION_MOVE: {
			upX = event.getX();
			upY = event.getY();
			float deltaX = downX - upX;
			float deltaY = downY - upY;
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				if (deltaX < 0) {
					mSwipeDetected = Action.LR;
					return true;
				}
				if (deltaX > 0) {
					mSwipeDetected = Action.RL;
					return true;
				}
			}
			return false; // no horizontal swipe
		}
		}
		return false;
	}
}
