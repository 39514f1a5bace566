/*
 * A confirm-style dialog built from the dialog_cast_screen layout with a title view and two
 * buttons. The constructor only stores the labels and listener; onCreate inflates the layout, then
 * finds the views, fills the text and wires the clicks. A button whose label is null or empty is
 * hidden. A tap on either visible button is passed to the listener, if one was given, and then
 * closes the dialog.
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

public class CastScreenDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private String title;
    private String leftText;
    private String rightText;
    private OnCastActionListener listener;


    public interface OnCastActionListener {
        void onClick(View button);
    }

    /**
     * Uses the dialog_style_dim_3 theme. The labels cannot be applied yet because the views only
     * exist after setContentView in onCreate.
     */
    public CastScreenDialog(@NonNull Context context, String leftText, String rightText, OnCastActionListener l) {
        super(context, R.style.dialog_style_dim_3);
        this.leftText = leftText;
        this.rightText = rightText;
        listener = l;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Such a button is set to GONE, so passing a null
     * left label leaves a single right button on screen.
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
     * Both buttons share this handler, so the listener must tell them apart by the view's id. The
     * dialog is dismissed whether or not a listener was supplied.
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
        setContentView(R.layout.dialog_cast_screen);

        // The order matters: bindText and bindListeners dereference the fields that findViews
        // assigns, and those fields are null before it runs.
        findViews();
        bindText();
        bindListeners();
    }
}
