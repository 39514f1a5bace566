/*
 * Adds an icon to the clickable text row. After the parent binds the title and red dot, the icon
 * comes from an http or https URL when the bean has one, otherwise from a drawable resource id,
 * otherwise the image is cleared. The image is then tinted with a themed color. Only IconTitleBean
 * instances get the icon step; other ClickableTextBean values bind as plain text rows.
 */
package com.tuya.smart.uispec.list.plug.text.icontitle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispec.list.plug.text.clickable.ClickableTextBean;
import com.tuya.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader;

public class IconTitleViewHolder extends ClickableTextViewHolder {
    private SimpleDraweeView simpleDraweeView;
    /**
     * Context handed in by the delegate and used to resolve the tint color; the arrow drawable
     * uses the view's own context instead.
     */
    private Context mContext;

    public IconTitleViewHolder(Context context, View mView) {
        super(mView);

        mContext = context;
        this.simpleDraweeView = mView.findViewById(R.id.iv_menu_list_item_image);
        Drawable drawable = ContextCompat.getDrawable(mView.getContext(), R.drawable.baselist_text_more);
        TextViewDrawableShader.setDrawable(mView.findViewById(R.id.iv_more), new Drawable[]{null, null, drawable, null}, ColorStateList.valueOf(TyTheme.INSTANCE.B6().getN6()));
    }

    @Override
    public void update(ClickableTextBean clickableTextBean) {
        super.update(clickableTextBean);

        if (clickableTextBean instanceof IconTitleBean) {
            IconTitleBean item = (IconTitleBean) clickableTextBean;
            // Becomes true once a URL is handed to the image view, not when the image has actually
            // loaded.
            boolean loadSuccess = false;
            if (!TextUtils.isEmpty(item.getIconUrl())
                    && (item.getIconUrl().startsWith("https://") || item.getIconUrl().startsWith("http://"))) {
                simpleDraweeView.setImageURI(Uri.parse(item.getIconUrl()));
                loadSuccess = true;
            }
            if (!loadSuccess) {
                // With no usable URL and a resource id of 0, the image is cleared.
                if (item.getIconResId() != 0) {
                    simpleDraweeView.setActualImageResource(item.getIconResId());
                } else {
                    simpleDraweeView.setImageURI((Uri) null);
                }
            }
            // Applied on every bind, even when the image was cleared; SRC_IN keeps the icon's
            // alpha and replaces its colors with the themed one.
            simpleDraweeView.setColorFilter(ContextCompat.getColor(mContext, R.color.themed_personal_image_color), PorterDuff.Mode.SRC_IN);
        }
    }
}
