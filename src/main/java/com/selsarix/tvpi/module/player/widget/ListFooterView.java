/*
 * A LinearLayout that fills itself with the list_footer_view_layout views on construction. Each of
 * the three constructors stores the context first and then calls initView, which needs that
 * context to get the inflater.
 */
package com.selsarix.tvpi.module.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;

public class ListFooterView extends LinearLayout {

    private final static String TAG = ListFooterView.class.getSimpleName();

    private Context context;

    public ListFooterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        Logger2.d(TAG, "initView");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of the footer itself.
        inflater.inflate(R.layout.list_footer_view_layout, this);
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ListFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setData(String string) {

    }
}
