/*
 * Keeps its own Matrix as the image transform (scale type MATRIX) and updates it from touch
 * events. One finger pans once it moves past the touch slop. A second finger switches to pinch
 * zoom about the midpoint of the two fingers, scaling by the ratio of successive finger distances.
 * The moved flag marks a gesture as not a tap. On ACTION_UP with no movement, the touch point is
 * mapped through the inverted matrix into bitmap pixels and passed to the listener.
 */
package com.peldenix.dmf.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Image view that drags with one finger and zooms with two; a tap without a drag is reported in
 * bitmap pixels.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImage {
		void onTouchImage(float x, float y);
	}

	private Matrix matrix = new Matrix();
	private OnTouchImage onTouchImage;
	/**
	 * The last pointer position, for panning, and the last two-finger distance, for zooming,
	 * carried from one event to the next.
	 */
	private float lastX, lastY, lastDist;
	private boolean moved;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public void setOnTouchImage(OnTouchImage l) {
		onTouchImage = l;
	}

	/**
	 * Shows the bitmap fitted and centred in a box of width by height.
	 */
	public void setImage(Bitmap bm, int width, int height) {
		setImageBitmap(bm);
		// The smaller ratio keeps the whole bitmap inside the box: a 200x100 bitmap in a 100x100
		// box scales by 0.5 and is offset 25 down.
		float scale = Math.min((float) width / bm.getWidth(), (float) height / bm.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - scale * bm.getWidth()) / 2, (height - scale * bm.getHeight()) / 2);
		setImageMatrix(matrix);
	}

	public void setMatrix(Matrix m) {
		matrix.set(m);
		setImageMatrix(matrix);
		invalidate();
	}

	/**
	 * The image matrix (bitmap pixels to view pixels), not the view's own transform.
	 */
	@Override
	public Matrix getMatrix() {
		// Returns a copy, so callers can change the transform only through setMatrix.
		return new Matrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = distance(event);
			// A second finger marks the gesture as moved, so its release is never reported as a
			// tap.
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, panning resumes from the finger that stays, so the
			// image does not jump.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float dist = distance(event);
				// Distances of 10 px or less are skipped, which avoids huge or unstable ratios
				// when the fingers are close together.
				if (lastDist > 10f && dist > 10f) {
					matrix.postScale(dist / lastDist, dist / lastDist, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
				}
				lastDist = dist;
			} else {
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				// Panning starts only past the touch slop, so small jitter still counts as a tap;
				// once moving, every delta applies.
				if (moved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					matrix.postTranslate(dx, dy);
					lastX = event.getX();
					lastY = event.getY();
					moved = true;
				}
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && onTouchImage != null) {
				Matrix inverse = new Matrix();
				// The inverse maps view coordinates back to bitmap pixels, undoing both pan and
				// zoom.
				matrix.invert(inverse);
				float[] p = { event.getX(), event.getY() };
				inverse.mapPoints(p);
				onTouchImage.onTouchImage(p[0], p[1]);
			}
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
