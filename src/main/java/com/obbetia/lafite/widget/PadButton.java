/*
 * An ImageView that refuses a press on a fully transparent pixel of its current bitmap. It maps
 * the touch point from view coordinates to bitmap coordinates using cached scale factors, which
 * are rebuilt whenever the view size or the state drawable's current bitmap changes.
 */
package com.obbetia.lafite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PadButton extends ImageView {
	private int viewWidth = -1;
	private int viewHeight = -1;
	private Bitmap bitmap;
	private float scaleX = 0;
	private float scaleY = 0;
	public PadButton(Context context) {
		super(context);
	}

	public PadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFilterTouchEventForSecurity(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			// The -1 values mark the bitmap and scale as not yet computed. They are recomputed on
			// a press whenever the view size or current bitmap has changed. Requires a
			// StateListDrawable whose current item is a BitmapDrawable.
			if (viewWidth != getWidth() || viewHeight != getHeight()
					|| bitmap != ((BitmapDrawable) ((StateListDrawable) getDrawable()).getCurrent()).getBitmap()) {
				StateListDrawable sd = (StateListDrawable) getDrawable();
				Drawable drawable = sd.getCurrent();
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				int dw = bitmap.getWidth();
				int dh = bitmap.getHeight();
		        viewWidth = getWidth();
		        viewHeight = getHeight();
		        // Scale converts view pixels to bitmap pixels: a 200-pixel-wide bitmap in a
		        // 100-pixel-wide view gives scaleX 2, so a touch at x 30 samples column 60.
		        scaleX = 1.0f*dw/viewWidth;
		        scaleY = 1.0f*dh/viewHeight;
			}
	        // Presses outside the view bounds, or with no bitmap, are refused outright.
	        if (bitmap != null && !(x < 0 || y < 0 || x >= viewWidth || y >= viewHeight)){
	        		// Masking keeps only the alpha byte, so any colour with zero alpha counts as
	        		// transparent and is refused.
	        		int color = bitmap.getPixel((int)(scaleX*x), (int)(scaleY*y)) & 0xFF000000;
	        		if (color == 0)
	        			return false;
		} else {
			return false;
		}
		}
		// Moves, releases and accepted presses go through the normal security filtering.
		return super.onFilterTouchEventForSecurity(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
