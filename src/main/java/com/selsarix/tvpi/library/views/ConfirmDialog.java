package com.selsarix.tvpi.library.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selsarix.tvpi.library.R;

/**
 * A two-button question on the common dialog layout. The listener is told which button was
 * pressed: true for the first (left) button, false for the second (right) one; either press
 * closes the dialog. A button text resource of 0 gives the default "取消" / "确定".
 */
public class ConfirmDialog extends CommonDialog {

    public interface ConfirmDialogListener {
        void onClick(boolean firstButton, View view);
    }

    public ConfirmDialog(Context context, String message, int firstTextRes, int secondTextRes,
                         ConfirmDialogListener listener) {
        this(context, null, message, firstTextRes, secondTextRes, listener);
    }

    public ConfirmDialog(Context context, String title, String message, int firstTextRes, int secondTextRes,
                         final ConfirmDialogListener listener) {
        super(context);
        String text = TextUtils.isEmpty(title) ? message : (TextUtils.isEmpty(message) ? title : title + "\n" + message);
        setCenterTpis(text == null ? "" : text);
        setButtonText(firstTextRes != 0 ? context.getString(firstTextRes) : "取消",
                secondTextRes != 0 ? context.getString(secondTextRes) : "确定");
        setOnButtonClickListener(new ButtonClickListener() {
            @Override
            public void onFirstButtonClick(Dialog dialog) {
                if (listener != null) {
                    listener.onClick(true, findViewById(R.id.btnL));
                }
            }

            @Override
            public void onSecondButtonClick(Dialog dialog) {
                dismiss();
                if (listener != null) {
                    listener.onClick(false, findViewById(R.id.btnR));
                }
            }
        });
    }
}
