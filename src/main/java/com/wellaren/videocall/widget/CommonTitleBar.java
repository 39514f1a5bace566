/*
 * Title bar view that inflates its own layout and reads title, subtitle, right-button text and
 * right-button image from XML attributes. It shows only the parts that are set. refreshViews is
 * the one place that derives visibility, title placement and title size from the four stored
 * values, and both the constructor path and setText end in it. A tap on the back image reports
 * LEFT, and a tap on either right view reports RIGHT, to one optional TitleBarClickListener.
 */
package com.wellaren.videocall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaren.videocall.R;

/**
 * 通用Header组件，放在每个需要TitleBar的页面头部位置
 */
public class CommonTitleBar extends RelativeLayout {

    private ImageView backButton;

    /**
     * LEFT comes from the back button. RIGHT comes from either the right image or the right text,
     * so the listener cannot tell those two apart.
     */
    public enum ClickPosition {
        LEFT, RIGHT
    }

    public enum TextPosition {
        TITLE, SUBTITLE, RIGHT_BUTTON
    }

    public interface TitleBarClickListener {
        void onClick(ClickPosition clickPosition);
    }


    private TitleBarClickListener clickListener;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView rightImageView;
    private TextView rightTextView;

    private String titleText;
    private String subtitleText;
    private String rightText;
    private int rightImageRes;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initViews, because initViews ends with refreshViews, which
     * uses the stored values.
     */
    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        initViews();
    }

    private void readAttributes(final Context context, final AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(
                attrs,R.styleable.CommonTitleBar, defStyleAttr, 0);
        titleText = ta.getString(R.styleable.CommonTitleBar_videocall_title_title);
        subtitleText = ta.getString(R.styleable.CommonTitleBar_videocall_title_subtitle);
        subtitleText = ta.getString(R.styleable.CommonTitleBar_videocall_title_subtitle);

        rightText = ta.getString(R.styleable.CommonTitleBar_videocall_title_right_text);
        rightText = ta.getString(R.styleable.CommonTitleBar_videocall_title_right_text);

        // 0 is the "no image" value that refreshViews tests for.
        rightImageRes = ta.getResourceId(R.styleable.CommonTitleBar_videocall_title_right_image, 0);
        ta.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_videocall_titlebar, this, true);

        titleView = findViewById(R.id.tvTitle);
        subtitleView = findViewById(R.id.tvSubTitle);
        backButton = findViewById(R.id.ivBack);
        rightImageView = findViewById(R.id.ivRightButton);
        rightTextView = findViewById(R.id.tvRightButton);
        setFitsSystemWindows(true);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so taps before setOnClickListener is called are
                // ignored.
                if(clickListener != null){
                    clickListener.onClick(ClickPosition.LEFT);
                }
            }
        });

        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(ClickPosition.RIGHT);
                }
            }
        });

        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(ClickPosition.RIGHT);
                }
            }
        });

        refreshViews();
    }

    /**
     * Null or empty text hides a view with GONE, so it takes no space in the layout.
     */
    private void refreshViews() {
        if(!TextUtils.isEmpty(titleText)){
            titleView.setVisibility(View.VISIBLE);

            LayoutParams params = (LayoutParams) titleView.getLayoutParams();
            // With a subtitle, the title loses CENTER_IN_PARENT (passing 0 removes the rule) and
            // keeps only horizontal centering at size 15. Without one, it is centered both ways at
            // size 18.
            if(!TextUtils.isEmpty(subtitleText)){
                params.addRule(CENTER_IN_PARENT, 0);
                params.addRule(CENTER_HORIZONTAL);
                titleView.setTextSize(15);
            }else {
                params.addRule(CENTER_IN_PARENT);
                titleView.setTextSize(18);
            }
            titleView.setLayoutParams(params);

            titleView.setText(titleText);
        }else {
            titleView.setVisibility(GONE);
        }


        if(!TextUtils.isEmpty(subtitleText)){
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitleText);
        }else {
            subtitleView.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(rightText)){
            rightImageView.setVisibility(GONE);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
        }else {
            rightTextView.setVisibility(GONE);
        }

        // The image check runs after the text check. When both a right text and a right image are
        // set, the image is shown and the text is hidden.
        if(rightImageRes != 0){
            rightTextView.setVisibility(GONE);
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setBackgroundResource(rightImageRes);
        }else {
            rightImageView.setVisibility(GONE);
        }
    }

    /**
     * This overload takes a TitleBarClickListener, not a View.OnClickListener, so the view's own
     * click handling stays in place.
     */
    public void setOnClickListener(TitleBarClickListener clickListener){
        this.clickListener = clickListener;
    }


    /**
     * Stores the text so later refreshes keep it, then calls refreshViews, which also shows or
     * hides the view. For example, setting SUBTITLE to "" hides the subtitle and centers the title
     * at size 18.
     */
    public void setText(TextPosition position, String text){
        switch (position){
            case TITLE:
                titleText = text;
                titleView.setText(text);
                break;
            case SUBTITLE:
                subtitleText = text;
                subtitleView.setText(text);
                break;
            case RIGHT_BUTTON:
                rightText = text;
                rightTextView.setText(text);
                break;
            default:
               break;
        }
        refreshViews();
    }


}
