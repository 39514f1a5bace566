/*
 * Plugs sub-heading rows into the list. It accepts only SubHeadingTextBean items, inflates the
 * sub-heading layout, wraps each view in a SubHeadingViewHolder, and on bind passes the stored
 * context and the bean to the holder's update. It supplies no operator, so these rows get no
 * listener binding.
 */
package com.tuya.smart.uispec.list.plug.text.subheading;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispecs.R;

public class SubHeadingDelegate extends BaseUIDelegate<SubHeadingTextBean, SubHeadingViewHolder> {

    /**
     * Kept so the holder can convert padding from dip to pixels at bind time; the same context
     * also goes to the base class.
     */
    private Context mContext;

    public SubHeadingDelegate(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_subheading;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean bean) {
        return bean instanceof SubHeadingTextBean;
    }

    @Override
    protected SubHeadingViewHolder generateViewHolder(View view) {
        return new SubHeadingViewHolder(view);
    }

    @Override
    protected void updateViewHolder(SubHeadingViewHolder holder, SubHeadingTextBean bean) {
        holder.update(mContext, bean);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return null;
    }


}
