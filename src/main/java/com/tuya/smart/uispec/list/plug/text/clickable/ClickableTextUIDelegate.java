/*
 * Renders ClickableTextBean rows with the clickable-text layout. Each row gets its own
 * ClickableTextViewHolder, and the holder's update binds the bean on each pass. One Clickable both
 * holds the click listener and produces the operator. Unlike ButtonTextUIDelegate, binding sets no
 * holder listener.
 */
package com.tuya.smart.uispec.list.plug.text.clickable;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispecs.R;

public class ClickableTextUIDelegate extends BaseUIDelegate<ClickableTextBean, ClickableTextViewHolder> {
    private IClickAble mClickable = new Clickable();

    public ClickableTextUIDelegate(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_clickable;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean item) {
        // instanceof also matches any subclass of ClickableTextBean, not only the exact type.
        return item instanceof ClickableTextBean;
    }

    @Override
    protected ClickableTextViewHolder generateViewHolder(View view) {
        return new ClickableTextViewHolder(view);
    }

    @Override
    protected void updateViewHolder(ClickableTextViewHolder clickableTextViewHolder, ClickableTextBean clickableTextBean) {
        clickableTextViewHolder.update(clickableTextBean);
    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        // Stored in the shared Clickable that generateOperator also reads.
        mClickable.setOnTextItemClickListener(listener);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return mClickable.generateOperator();
    }
}
