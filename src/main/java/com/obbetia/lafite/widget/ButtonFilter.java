/*
 * A FrameLayout that refuses a press landing on a fully transparent pixel of its own rendering, so
 * the touch is not handled by this view or its children. Each constructor enables the drawing
 * cache that supplies the pixel.
 */
package com.obbetia.lafite.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ButtonFilter extends FrameLayout {
	public ButtonFilter(Context context) {
		super(context);
		setDrawingCacheEnabled(true);
	}
	
	public ButtonFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
	}
	
	public ButtonFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDrawingCacheEnabled(true);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ButtonFilter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setDrawingCacheEnabled(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is tested, and only a pixel equal to 0 (Color.TRANSPARENT) is refused.
		// When no cache bitmap exists the press is dispatched normally, and later events of an
		// accepted gesture pass unchanged.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			Bitmap bitmap = getDrawingCache();
			if(bitmap != null){
				int pixel = bitmap.getPixel((int)ev.getX(), (int)ev.getY());
				if(pixel == Color.TRANSPARENT){
					return false;
				}
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
}
