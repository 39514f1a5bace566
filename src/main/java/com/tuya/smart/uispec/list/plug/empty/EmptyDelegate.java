/*
 * Renders EmptyBean items as spacer rows. It claims only EmptyBean instances, inflates the empty
 * layout, and passes each bean with the stored context to EmptyViewHolder.update, which applies
 * height and background. Rows get no operator, since generateOperator returns null.
 */
package com.tuya.smart.uispec.list.plug.empty;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispecs.R;

public class EmptyDelegate extends BaseUIDelegate<EmptyBean, EmptyViewHolder> {
    /**
     * Kept because updateViewHolder needs a Context for the dp-to-pixel height conversion.
     */
    private Context mContext;

    public EmptyDelegate(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_empty;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean item) {
        return item instanceof EmptyBean;
    }

    @Override
    protected EmptyViewHolder generateViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    @Override
    protected void updateViewHolder(EmptyViewHolder emptyViewHolder, EmptyBean emptyBean) {
        emptyViewHolder.update(mContext, emptyBean);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return null;
    }
}
