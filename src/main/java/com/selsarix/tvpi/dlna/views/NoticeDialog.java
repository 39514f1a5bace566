/*
 * A notice dialog on the dlna_t_dialog layout with an optional title and up to two buttons. The
 * constructor keeps the strings and listener, and onCreate inflates the layout, then finds, fills
 * and wires the views in that order. An empty or null button label hides that button. Any tap goes
 * to the listener, if set, and then always dismisses the dialog.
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

public class NoticeDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private String title;
    private String leftText;
    private String rightText;
    private OnNoticeListener listener;


    public interface OnNoticeListener {
        void onClick(View button);
    }

    /**
     * Themed with dialog_style_dim_3; the strings are stored and applied later in onCreate.
     */
    public NoticeDialog(@NonNull Context context, String title, String leftText, String rightText, OnNoticeListener l) {
        super(context, R.style.dialog_style_dim_3);
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        listener = l;
    }

    /**
     * The title is only replaced when non-empty. A button with an empty or null label becomes
     * GONE, so passing null for both labels leaves a dialog with no buttons.
     */
    private void bindText() {
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        if(!TextUtils.isEmpty(leftText)){
            leftButton.setText(leftText);
        }else {
            leftButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }else {
            rightButton.setVisibility(View.GONE);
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

    /**
     * One handler serves both buttons, so the listener receives the clicked view and can branch on
     * its id. Dismissal happens after the listener returns, even when no listener was given.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlna_t_dialog);

        // The order is required: bindText and bindListeners use fields that are null until
        // findViews has run.
        findViews();
        bindText();
        bindListeners();
    }
}
