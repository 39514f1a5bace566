/*
 * Delegate for plain title rows. It accepts only TitleTextBean items, inflates the title layout
 * and binds each bean by calling the TitleTextViewHolder's update. It returns a null operator, so
 * no listeners are bound to these rows.
 */
package com.tuya.smart.uispec.list.plug.text.title;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispecs.R;

public class TitleTextUIDelegate extends BaseUIDelegate<TitleTextBean, TitleTextViewHolder> {

    public TitleTextUIDelegate(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_title;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean bean) {
        return bean instanceof TitleTextBean;
    }

    @Override
    protected TitleTextViewHolder generateViewHolder(View view) {
        return new TitleTextViewHolder(view);
    }

    @Override
    protected void updateViewHolder(TitleTextViewHolder holder, TitleTextBean bean) {
        holder.update(bean);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        // Null: title rows have no interactive parts to wire up.
        return null;
    }
}
