/*
 * Edit text that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. The icon is the XML right drawable or a default
 * resource, and an attribute sets its size. Focus changes and text changes both call
 * updateClearIcon, which rewrites only the right compound drawable. The disableClear attribute,
 * true by default, must be true for the icon to show at all.
 */
package com.wellaren.videocall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.wellaren.videocall.R;
import com.wellaren.videocall.pages.contacts.SimpleTextWatcher;

/**
 * 带删除的输入框
 *
 */
public class DeletableEditText extends AppCompatEditText implements View.OnFocusChangeListener {

  /**
   * 删除图标
   */
  private Drawable clearDrawable;
  /**
   * Starts true, so text changes before any focus event still show the icon when the watcher
   * fires.
   */
  private boolean focused = true;
  private boolean disableClear;       //为true时显示RightDrawable
  private float rightDrawableSize;    //可点击RightDrawable大小范围

  private static final int DRAWABLE_LEFT = 0;
  private static final int DRAWABLE_TOP = 1;
  private static final int DRAWABLE_RIGHT = 2;
  private static final int DRAWABLE_BOTTOM = 3;

  /**
   * Adds 0.5 before truncating, to round to the nearest pixel. At density 2.75, 14dp gives 38.5 +
   * 0.5 = 39.0, so 39 px.
   */
  public static int dip2px(final Context context, final float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  public DeletableEditText(final Context context) {
    this(context, null);
  }

  public DeletableEditText(final Context context, final AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public DeletableEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs, defStyleAttr);
    // init must run after readAttributes, because initClearDrawable sizes the icon from
    // rightDrawableSize.
    init();
  }

  private void readAttributes(final Context context, final AttributeSet attrs, int defStyleAttr) {
    TypedArray ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.DeletableEditText,
            defStyleAttr,
            0);
    disableClear = ta.getBoolean(R.styleable.DeletableEditText_mClearEditText_disableClear, true);
    rightDrawableSize = ta.getDimension(R.styleable.DeletableEditText_mClearEditText_rightDrawableSize,
            (float)dip2px(context, 14));
    ta.recycle();
  }

  private void init() {
    setGravity(Gravity.CENTER_VERTICAL);
    initClearDrawable();
    setOnFocusChangeListener(this);
    addTextChangedListener(new ClearTextWatcher());
    updateClearIcon(true);
  }

  @Override
  protected void finalize() throws Throwable {
    clearDrawable = null;
    super.finalize();
  }

  /** Init to Delete Drawable */
  private void initClearDrawable() {
    clearDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
    if (clearDrawable == null) {
      clearDrawable = getResources().getDrawable(R.drawable.login_delete_pwd);
    }
    // setCompoundDrawables draws with these bounds instead of the intrinsic size, so the icon is a
    // square with side rightDrawableSize.
    clearDrawable.setBounds(0, 0, (int) rightDrawableSize, (int) rightDrawableSize);
  }
  /** Show and Hide Delete Drawable */
  private void updateClearIcon(final boolean foucused) {
    // The left, top and bottom drawables pass through unchanged. Only the right slot is set or
    // cleared.
    if (length() > 0 && foucused) {
      if (disableClear) {
        setCompoundDrawables(getCompoundDrawables()[DRAWABLE_LEFT],
                getCompoundDrawables()[DRAWABLE_TOP],
                clearDrawable,
                getCompoundDrawables()[DRAWABLE_BOTTOM]);
      } else {
        setCompoundDrawables(getCompoundDrawables()[DRAWABLE_LEFT],
                getCompoundDrawables()[DRAWABLE_TOP],
                null, getCompoundDrawables()[DRAWABLE_BOTTOM]);
      }
    } else {
      setCompoundDrawables(getCompoundDrawables()[DRAWABLE_LEFT],
              getCompoundDrawables()[DRAWABLE_TOP],
              null,
              getCompoundDrawables()[DRAWABLE_BOTTOM]);
    }
  }

  @Override
  public void onFocusChange(final View view, final boolean hasFocus) {
    focused = hasFocus;
    updateClearIcon(focused);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    final Drawable drawable = getCompoundDrawables()[DRAWABLE_RIGHT];
    // Only an ACTION_UP with a right drawable present can clear the text. The event still goes to
    // super, so normal touch handling continues.
    if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
      // The tap hits when x is at or past rightEnd. For example, with width 1000, padding 20 and
      // icon width 39, the tap hits when x is 941 or more.
      final int rightEnd = (getWidth() - getPaddingRight() - drawable.getBounds().width());
      final boolean clicked = event.getX() >= rightEnd;
      if (clicked) {
        setText("");
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * Re-checks the icon after each edit, using the last focus state. The icon appears with the
   * first character and disappears when the text becomes empty.
   */
  public class ClearTextWatcher extends SimpleTextWatcher {
    @Override
    public void afterTextChanged(final Editable editable) {
      updateClearIcon(focused);
    }
  }
}
