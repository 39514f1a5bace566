/*
 * Two-button confirmation dialog with a centre message, built on OutsideTouchDialog so taps
 * outside the content dismiss it. The setters return the dialog for chaining, and clicks on either
 * button are forwarded to an optional ButtonClickListener.
 */
package com.selsarix.tvpi.library.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpi.library.R;

public class CommonDialog extends OutsideTouchDialog implements View.OnClickListener {

    private TextView centerText;
    private TextView leftButton;
    private TextView rightButton;

    public CommonDialog(Context context) {
        super(context, R.style.dialog_style_dim_3);
        setContentView(R.layout.common_dialog);
        // init() runs after setContentView because it reads the first child of the content view
        // that call just installed.
        init();
        initViews();
    }

    private void initViews() {
        centerText = findViewById(R.id.center_tpis);
        leftButton = findViewById(R.id.btnL);
        rightButton = findViewById(R.id.btnR);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public CommonDialog setCenterTpis(String text) {
        centerText.setText(text);
        return this;
    }

    public CommonDialog setButtonText(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);
        return this;
    }

    private ButtonClickListener listener;

    @Override
    public void onClick(View v) {
        // The left button dismisses before notifying; any other view, in practice the right
        // button, only notifies, leaving dismissal to the listener.
        if (v.getId() == R.id.btnL) {
            dismiss();
            if (null != listener) {
                listener.onFirstButtonClick(CommonDialog.this);
            }
        } else {
            if (null != listener) {
                listener.onSecondButtonClick(CommonDialog.this);
            }
        }
    }

    public interface ButtonClickListener {
        void onFirstButtonClick(Dialog dialog);

        void onSecondButtonClick(Dialog dialog);

    }

    public CommonDialog setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }
}
