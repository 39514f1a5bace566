/*
 * Delegate for clickable title rows that also show a subtitle. It matches SubTitleClickableBean
 * items, inflates the clickable-subtitle layout and binds each bean through SubTitleViewHolder.
 * Click handling sits in an IClickAble helper: the listener set here is handed to it, and the
 * operator it generates is what the base class receives.
 */
package com.tuya.smart.uispec.list.plug.text.subtitle;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.clickable.Clickable;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;
import com.tuya.smart.uispecs.R;

public class SubTitleClickableUIDelegate extends BaseUIDelegate<SubTitleClickableBean, SubTitleViewHolder> {

    /**
     * Created with the delegate; setOnTextItemClickListener and generateOperator both go through
     * this same instance rather than keeping state here.
     */
    private IClickAble mClickable = new Clickable();

    public SubTitleClickableUIDelegate(Context context) {
        super(context);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return mClickable.generateOperator();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_clickable_subtitle;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean bean) {
        return bean instanceof SubTitleClickableBean;
    }

    /**
     * Only forwards the listener to the click helper; this class stores nothing itself.
     */
    public void setOnTextItemClickListener(OnTextItemClickListener onTextItemClickListener) {
        mClickable.setOnTextItemClickListener(onTextItemClickListener);
    }

    @Override
    protected SubTitleViewHolder generateViewHolder(View view) {
        return new SubTitleViewHolder(view);
    }

    @Override
    protected void updateViewHolder(SubTitleViewHolder holder, SubTitleClickableBean bean) {
        holder.update(bean);
    }

}
