package com.selsarix.tvpi.module.vip.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.data.vip.MemberProductsDataProductsModel;
import com.selsarix.tvpi.utils.PriceFormatter;

/**
 * One VIP package in the purchase list: name and description, the price (prices are in fen) with
 * the original price struck through, a mark when selected and a separator line under it.
 */
public class MemberPurchasePackageItemView extends LinearLayout {
    private final TextView nameView;
    private final TextView descView;
    private final TextView priceView;
    private final TextView originalPriceView;
    private final View separator;

    public MemberPurchasePackageItemView(Context context) {
        this(context, null);
    }

    public MemberPurchasePackageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(14);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(0xFF212121);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(nameView);
        descView = new TextView(context);
        descView.setTextColor(0xFF9E9E9E);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(descView);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout prices = new LinearLayout(context);
        prices.setOrientation(VERTICAL);
        prices.setGravity(Gravity.END);
        priceView = new TextView(context);
        priceView.setTextColor(0xFFE5A23A);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        prices.addView(priceView);
        originalPriceView = new TextView(context);
        originalPriceView.setTextColor(0xFF9E9E9E);
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        prices.addView(originalPriceView);
        row.addView(prices);
        addView(row);
        separator = new View(context);
        separator.setBackgroundColor(0xFFEEEEEE);
        addView(separator, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2)));
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setData(MemberProductsDataProductsModel model) {
        nameView.setText(model.product_name);
        descView.setText(model.desc != null ? model.desc : "");
        priceView.setText("¥" + PriceFormatter.getPrice(model.discount_price));
        if (model.original_price > model.discount_price) {
            originalPriceView.setText("¥" + PriceFormatter.getPrice(model.original_price));
            originalPriceView.setVisibility(VISIBLE);
        } else {
            originalPriceView.setVisibility(GONE);
        }
        setSelected(model.selected);
        setBackgroundColor(model.selected ? 0xFFFFF6E5 : 0xFFFFFFFF);
    }

    public void setSaparatorHidden(boolean hidden) {
        separator.setVisibility(hidden ? GONE : VISIBLE);
    }
}
