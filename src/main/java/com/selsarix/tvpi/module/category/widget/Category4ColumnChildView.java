/*
 * A wrap-content tile for one category that shows its cover picture and its name. All three
 * constructors inflate the same layout into this LinearLayout and look up the image and title
 * views. setData then loads classify_pic center-cropped into the image and writes classify_name
 * into the title.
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

public class Category4ColumnChildView extends LinearLayout{
    private static final String logTag = "Category4ColumnChildVi";

    private Context context;
    private CategoryMainModel categoryModel;

    private ImageView coverImage;
    private TextView titleView;

    public Category4ColumnChildView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public Category4ColumnChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public Category4ColumnChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView(){
        // Wrap-content is only a default; layout params given by a parent that adds this view take
        // its place.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached under this view as root, so the findViewById calls below search
        // it.
        inflater.inflate(R.layout.category_4_column_child_view, this);

        coverImage = (ImageView) findViewById(R.id.category_4_column_img);
        titleView = (TextView) findViewById(R.id.category_4_column_tv_title);
    }

    /**
     * Replaces the previous model. The model must not be null, since both fields are read directly
     * and the image load starts at once.
     */
    public void setData(CategoryMainModel model){
        categoryModel = model;


        ImageLoader2.with(context).load(categoryModel.classify_pic).centerCrop().into(coverImage);
        titleView.setText(categoryModel.classify_name);
    }
}
