/*
 * A title-and-two-button dialog on the dlna_t_dialog layout, where only the right button counts as
 * a choice. The constructor stores the title, labels and listener; onCreate inflates the layout,
 * finds the views, applies any non-empty strings and wires both buttons to one handler. The left
 * button simply dismisses. The right button notifies the listener, when present, before
 * dismissing.
 */
package com.selsarix.tvpi.dlna.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selsarix.tvpi.R;

public class ChoiceDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private String title;
    private String leftText;
    private String rightText;
    private OnChoiceListener listener;


    public interface OnChoiceListener {
        void onClick(View button);
    }

    /**
     * Nothing is bound here; the strings are kept until onCreate has created the views they go
     * into.
     */
    public ChoiceDialog(@NonNull Context context, String title, String leftText, String rightText, OnChoiceListener l) {
        super(context, R.style.dialog_style_dim_3);
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        listener = l;
    }

    /**
     * Empty or null strings leave the layout's own text in place and keep the button visible. This
     * differs from the dialogs that hide unlabelled buttons.
     */
    private void bindText() {
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        if(!TextUtils.isEmpty(leftText)){
            leftButton.setText(leftText);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
    }

    private void findViews() {
        titleView = findViewById(R.id.dialog_tips);
        leftButton = findViewById(R.id.btnL);
        rightButton = findViewById(R.id.btnR);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id. btnL acts as cancel and never reaches the listener. btnR
        // calls the listener first, so it can still use the dialog's context, and then dismisses.
        // Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btnL:
                dismiss();
                break;
            case R.id.btnR:
                if (listener != null) {
                    listener.onClick(v);
                }

                dismiss();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlna_t_dialog);

        // findViews must run first, because the two later calls read the view fields it sets.
        findViews();
        bindText();
        bindListeners();
    }
}
