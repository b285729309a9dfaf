/*
 * Turns touches on a view inside a map info window into a delayed click. An in-bounds ACTION_DOWN
 * marks the view pressed and swaps in the pressed background. ACTION_UP refreshes the info window
 * and schedules confirmClickRunnable 150 ms later. When that runs, endPress restores the normal
 * background and calls onClickConfirmed, but only if the press was still active. A cancel or a
 * touch outside the bounds ends the press earlier, so the pending confirmation finds pressed false
 * and reports nothing.
 */
package br.com.calnovan.mapa;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.Marker;

public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	/**
	 * Handler bound to the thread that constructs the listener; the delayed confirmation runs on
	 * that thread.
	 */
	private final Handler handler = new Handler();
	
	private Marker marker;
	/**
	 * True from an in-bounds ACTION_DOWN until endPress; it gates both the background changes and
	 * the click confirmation.
	 */
	private boolean pressed = false;
	private final Runnable confirmClickRunnable = new Runnable() {
		public void run() {
			// endPress returns true only when a press was active, so a press already ended by a
			// cancel or by moving out of bounds does not fire.
			if (endPress()) {
				onClickConfirmed(view, marker);
			}
		}
	};

	/**
	 * @param view the View inside the info window that reacts to touches
	 * @param bgDrawableNormal the background Drawable for the view in normal state
	 * @param bgDrawablePressed the background Drawable for the view in pressed state
	 */
	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onTouch(View vv, MotionEvent event) {
		Util.dlog("Evento:"+ event.getActionMasked());
		// Bounds are in the view's own coordinates, 0 to width and 0 to height inclusive. For
		// example, on a 100 px wide view, x = 120 is outside and ends the press.
		if (0 <= event.getX() && event.getX() <= view.getWidth() &&
				0 <= event.getY() && event.getY() <= view.getHeight()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startPress();
				break;
			
			case MotionEvent.ACTION_CANCEL:
				endPress();
				break;
			
			case MotionEvent.ACTION_UP:
				// Hiding and then showing the window makes the Maps library render it again,
				// because an info window is drawn as a static image.
				if (marker != null) {
						marker.hideInfoWindow();
						marker.showInfoWindow();
				}
				
				// Confirmation is deferred by 150 ms; a cancel or out-of-bounds event in that span
				// clears pressed and removes this callback.
				handler.postDelayed(confirmClickRunnable, 150);
				break;
			}
		} else {
			endPress();
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	private void startPress() {
		if (!pressed) {
			pressed = true;
			// Drops any confirmation still queued on the handler.
			handler.removeCallbacks(confirmClickRunnable);
			
			if (bgDrawablePressed != null) {
				// setBackground exists from API 16; older versions use setBackgroundDrawable.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					view.setBackground(bgDrawablePressed);
				else
					view.setBackgroundDrawable(bgDrawablePressed);
			}
		}
	}

	private boolean endPress() {
		if (pressed) {
			pressed = false;
            // This removal matters when the press ends by a cancel or by leaving the bounds; when
            // endPress is called from the runnable itself, nothing is left to remove.
            handler.removeCallbacks(confirmClickRunnable);

            if (bgDrawableNormal != null) {
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            		view.setBackground(bgDrawableNormal);
            	else
            		view.setBackgroundDrawable(bgDrawableNormal);
            	
                // Redraw the info window so the background change shows
                if (marker != null) {
                	marker.showInfoWindow();
                }
            }
            
            return true;
		} else {
			return false;
		}
	}

	/**
	 * This is called after a successful click
	 */
	protected abstract void onClickConfirmed(View v, Marker marker);
}
