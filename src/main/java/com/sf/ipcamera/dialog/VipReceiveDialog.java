/*
 * Bottom-styled dialog offering a free VIP membership that stays on screen until code dismisses
 * it. The builder inflates dialog_receive_vip, fills the tip text from HTML so part of it appears
 * in a highlight color, and routes the receive button's click to the OnReceiveVipClickListener
 * passed to its constructor. Neither the back key nor a touch outside the dialog cancels it.
 */
package com.sf.ipcamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sf.ipcamera.R;

public class VipReceiveDialog extends Dialog {

    public VipReceiveDialog(@NonNull Context context) {
        super(context);
    }

    public VipReceiveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class VipDialogBuilder {
        private final Context context;
        private final OnReceiveVipClickListener listener;

        public VipDialogBuilder(Context context, OnReceiveVipClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public VipReceiveDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            VipReceiveDialog dialog = new VipReceiveDialog(context, R.style.BottomDialog);
            View layout = inflater.inflate(R.layout.dialog_receive_vip, null);
            TextView tvReceiveVip = (TextView) layout.findViewById(R.id.tv_receive_vip);
            TextView tvReceiveVipTip = (TextView) layout.findViewById(R.id.tv_receive_vip_tip);
            // Html.fromHtml turns the font tag into a colored span inside the TextView.
            tvReceiveVipTip.setText(Html.fromHtml("恭喜您免费获得价值<font color='#B26A02'>120元智慧眼VIP会员</font>权益，有效期一年"));
            tvReceiveVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener the button does nothing; the click handler itself never
                    // dismisses the dialog.
                    if (listener != null) listener.onReceiveVipClick();
                }
            });
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // With both cancel paths turned off, the dialog closes only when dismiss is called.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Callback for the receive button, handed to the builder.
     */
    public interface OnReceiveVipClickListener {
        void onReceiveVipClick();
    }
}
