/*
 * A wrap-content tile for one category that shows its cover picture and its name. All three
 * constructors inflate the same layout into this LinearLayout, log a debug line and look up the
 * image and title views. setData then loads the picture center-cropped and sets the title text.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.base.Logger2;

public class Category3ColumnChildView extends LinearLayout{
    private static final String logTag = "Category3ColumnChildVie";

    private Context context;
    private CategoryMainModel categoryModel;

    private ImageView coverImage;
    private TextView titleView;

    public Category3ColumnChildView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public Category3ColumnChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public Category3ColumnChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView(){
        Logger2.debug(logTag, "initView");

        // Wrap-content is only a default; params given when a parent adds this view replace it.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached under this view as root, so the lookups that follow search within
        // it.
        inflater.inflate(R.layout.category_3_column_child_view, this);

        coverImage = (ImageView) findViewById(R.id.category_3_column_img);
        titleView = (TextView) findViewById(R.id.category_3_column_tv_title);
    }

    /**
     * Replaces the previous model. The model must not be null, since classify_pic and
     * classify_name are read from it directly.
     */
    public void setData(CategoryMainModel model){
        categoryModel = model;


        ImageLoader2.with(context).load(categoryModel.classify_pic).centerCrop().into(coverImage);
        titleView.setText(categoryModel.classify_name);
    }
}
