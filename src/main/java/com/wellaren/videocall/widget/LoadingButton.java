package com.wellaren.videocall.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that shows a busy state while a request runs: start() disables it and appends dots to
 * its text, complete() restores text and enabled state.
 */
public class LoadingButton extends AppCompatButton {
    private CharSequence idleText;
    private boolean idleEnabled;
    private boolean loading;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        if (loading) {
            return;
        }
        loading = true;
        idleText = getText();
        idleEnabled = isEnabled();
        setEnabled(false);
        setText((idleText == null ? "" : idleText) + "...");
    }

    public void complete() {
        if (!loading) {
            return;
        }
        loading = false;
        setText(idleText);
        setEnabled(idleEnabled);
    }

    public boolean isLoading() {
        return loading;
    }
}
