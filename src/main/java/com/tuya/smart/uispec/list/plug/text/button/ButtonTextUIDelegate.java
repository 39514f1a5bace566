/*
 * Renders ButtonTextBean rows with the text-button layout and routes their clicks through a single
 * Clickable helper. setOnTextItemClickListener stores the listener in that helper, and
 * generateOperator asks the same helper for the operator, so both go through one object. On each
 * bind the holder first receives the base class's mHolderViewListener and then the bean.
 */
package com.tuya.smart.uispec.list.plug.text.button;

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

public class ButtonTextUIDelegate extends BaseUIDelegate<ButtonTextBean, ButtonTextViewHolder> {
    /**
     * One instance per delegate, shared by the listener setter and generateOperator.
     */
    private IClickAble mClickAble = new Clickable();

    public ButtonTextUIDelegate(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_button;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean item) {
        return item instanceof ButtonTextBean;
    }

    @Override
    protected ButtonTextViewHolder generateViewHolder(View view) {
        return new ButtonTextViewHolder(view);
    }

    @Override
    protected void updateViewHolder(ButtonTextViewHolder buttonTextViewHolder, ButtonTextBean buttonTextBean) {
        // Set again on every bind, before update, so a recycled holder carries the listener while
        // it shows the new bean.
        buttonTextViewHolder.setHoldViewInterface(mHolderViewListener);
        buttonTextViewHolder.update(buttonTextBean);
    }

    /**
     * Only forwards to the shared Clickable; generateOperator draws on that same object.
     */
    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        mClickAble.setOnTextItemClickListener(listener);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return mClickAble.generateOperator();
    }
}
