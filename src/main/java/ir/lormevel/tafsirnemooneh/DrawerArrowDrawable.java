package ir.lormevel.tafsirnemooneh;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer indicator: three bars while the parameter is 0, an arrow at 1. As the drawer slides
 * the outer bars fold into the arrow head while the whole turns half a circle; once flipped (the
 * drawer fully open), closing turns on the same way round instead of back.
 */
public class DrawerArrowDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float size;
	private float parameter;
	private boolean flip;

	public DrawerArrowDrawable(Resources resources) {
		size = 24 * resources.getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size / 12);
		paint.setColor(Color.BLACK);
	}

	public void setStrokeColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	/** 0 shows the three bars, 1 the arrow. */
	public void setParameter(float parameter) {
		this.parameter = Math.max(0, Math.min(1, parameter));
		invalidateSelf();
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float half = size / 2;
		float gap = size / 3;
		float t = parameter;
		canvas.save();
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		canvas.rotate(flip ? 360 - 180 * t : 180 * t);
		// Middle bar: the arrow's shaft, pointing right before the turn.
		canvas.drawLine(-half, 0, half, 0, paint);
		// Outer bars: their left ends close in on the tip's sides, their right ends on the tip.
		float x0 = -half + t * half;
		float y0 = gap + t * (half - gap);
		float y1 = gap * (1 - t);
		canvas.drawLine(x0, -y0, half, -y1, paint);
		canvas.drawLine(x0, y0, half, y1, paint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) size;
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
