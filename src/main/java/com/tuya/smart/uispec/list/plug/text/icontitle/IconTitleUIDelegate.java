/*
 * Renders IconTitleBean rows, icon plus title, with the image-click layout. generateViewHolder
 * builds an IconTitleViewHolder under its ClickableTextViewHolder parent type. updateViewHolder
 * passes the bean to update, and dynamic dispatch reaches the icon-aware override. As in the other
 * text delegates, the click listener and the operator share one Clickable.
 */
package com.tuya.smart.uispec.list.plug.text.icontitle;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.clickable.Clickable;
import com.tuya.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;
import com.tuya.smart.uispecs.R;

public class IconTitleUIDelegate extends BaseUIDelegate<IconTitleBean, ClickableTextViewHolder> {
    private IClickAble mClickable = new Clickable();

    public IconTitleUIDelegate(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_image_click;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean item) {
        return item instanceof IconTitleBean;
    }

    /**
     * The narrower return type satisfies the declared ClickableTextViewHolder, and the holder
     * receives the inherited mContext for resolving its tint color.
     */
    @Override
    protected IconTitleViewHolder generateViewHolder(View view) {
        return new IconTitleViewHolder(mContext, view);
    }

    @Override
    protected void updateViewHolder(ClickableTextViewHolder clickableTextViewHolder, IconTitleBean iconTitleBean) {
        // Although the static type is the parent holder, this runs IconTitleViewHolder.update,
        // since that is the holder generateViewHolder created.
        clickableTextViewHolder.update(iconTitleBean);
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
