/*
 * A wrap-content tile that inflates a layout holding one cover image into itself. When setData
 * gets a category, the tile loads that category's picture into the image, center-cropped. All
 * three constructors run the same inflation, so the image view exists before setData can be
 * called.
 */
package com.selsarix.tvpi.module.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.library.base.ImageLoader2;

public class Category2ColumnChildView extends LinearLayout{
    private static final String logTag = "Category2ColumnChildView2";

    /**
     * Kept for the inflater lookup here and for ImageLoader2 in setData.
     */
    private Context context;
    private CategoryMainModel categoryModel;

    private ImageView coverImage;
    

    public Category2ColumnChildView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public Category2ColumnChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public Category2ColumnChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView(){
        // Wrap-content is only a default; layout params passed when a parent adds this view
        // replace it.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root puts the layout's views under this LinearLayout, so the
        // findViewById below can reach them.
        inflater.inflate(R.layout.category_2_column_child_view, this);

        coverImage = (ImageView) findViewById(R.id.category_2_column_img);
    }

    /**
     * Replaces the held model and starts the picture load. The model must not be null, since
     * classify_pic is read from it directly.
     */
    public void setData(CategoryMainModel model){
        categoryModel = model;


        ImageLoader2.with(context).load(categoryModel.classify_pic).centerCrop().into(coverImage);
    }
}
