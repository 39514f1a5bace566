/*
 * Compound status view that inflates load_tips_layout into itself and switches between three
 * things: a looping Lottie loading animation, an icon-and-text tips layout for the error and empty
 * states, and a not-logged-in layout. setLoadTipsIV picks which of these is visible from one of
 * the four STATE_ constants, and setLoadTips sets the text before applying the state. Tapping the
 * not-logged-in layout opens login through UIHelper.toLogin, while callers can attach their own
 * click handler to the tips layout.
 */
package com.selsarix.tvpi.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.selsarix.tvpi.library.R;
import com.selsarix.tvpi.library.utils.UIHelper;

public class LoadTipsView extends LinearLayout {
    /**
     * 加载中
     */
    public static final int STATE_LOADING = 0;

    /**
     * 网络错误
     */
    public static final int STATE_NO_NETWORK = 1;
    /**
     * 无数据
     */
    public static final int STATE_NO_DATA = 2;
    /**
     * 未登录
     */
    public static final int STATE_NO_LOGIN = 3;

    private Context context;

    /**
     * 页面切换状态提示布局
     */
    private LinearLayout loadTipsLayout;
    private LinearLayout noLoginLayout;
    /**
     * 页面切换状态提示图标
     */
    private ImageView tipsImage;

    /**
     * 加载状态页动画
     */
    private LottieAnimationView loadingAnimation;

    /**
     * 页面切换状态提示文字
     */
    private TextView tipsText;


    public LoadTipsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoadTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LoadTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // Passing this as root attaches the inflated views as children, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.load_tips_layout, this);
        loadTipsLayout = (LinearLayout) findViewById(R.id.load_tips_layout);
        noLoginLayout = (LinearLayout) findViewById(R.id.load_tips_no_login_layout);
        tipsImage = (ImageView) findViewById(R.id.load_tips_iv);
        tipsText = (TextView) findViewById(R.id.load_tips_tv);
        loadingAnimation = findViewById(R.id.load_tips_loading_iv);
        // Lottie loads loading.json from the assets; the INFINITE repeat keeps it looping until a
        // non-loading state cancels it.
        loadingAnimation.setAnimation("loading.json");
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnimation.playAnimation();
        // Setting a listener makes the root clickable, so it consumes taps instead of letting them
        // reach views behind it.
        findViewById(R.id.load_tips_root_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        noLoginLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.toLogin(getContext());
            }
        });
    }

    public LinearLayout getLoadTipsLayout() {
        return loadTipsLayout;
    }

    /**
     * 设置loadTips，包括文字和图标
     */
    public void setLoadTips(String res, int state) {

        // The text is set first, so it is already in place when the state makes the tips layout
        // visible.
        setTipsText(res);
        setLoadTipsIV(state);
    }

    /**
     * 设置loadTips图标
     */
    public void setLoadTipsIV(int state) {
        // Unknown states fall to default and leave the visibility of every child unchanged.
        switch (state) {
            case STATE_LOADING:
                // Loading hides the tips and login layouts and restarts the animation, which the
                // other states cancel.
                if (loadTipsLayout != null) {
                    loadTipsLayout.setVisibility(GONE);
                }

                if (loadingAnimation != null) {
                    loadingAnimation.setVisibility(VISIBLE);
                    loadingAnimation.playAnimation();
                }

                if (noLoginLayout != null) {
                    noLoginLayout.setVisibility(GONE);
                }
                break;
            case STATE_NO_NETWORK:
                // The icon is set as the ImageView background, not its source, and only when both
                // the image and the tips layout exist.
                if (tipsImage != null) {
                    if (loadTipsLayout != null) {
                        loadTipsLayout.setVisibility(VISIBLE);
                        tipsImage.setBackgroundResource(R.drawable.icon_loadtips_no_network);
                    }
                }

                if (loadingAnimation != null) {
                    loadingAnimation.setVisibility(GONE);
                    loadingAnimation.cancelAnimation();
                }

                if (noLoginLayout != null) {
                    noLoginLayout.setVisibility(GONE);
                }

                break;
            case STATE_NO_DATA:
                if (tipsImage != null) {
                    if (loadTipsLayout != null) {
                        loadTipsLayout.setVisibility(VISIBLE);
                        tipsImage.setBackgroundResource(R.drawable.icon_loadtips_no_data);
                    }
                }


                if (loadingAnimation != null) {
                    loadingAnimation.setVisibility(GONE);
                    loadingAnimation.cancelAnimation();
                }
                if (noLoginLayout != null) {
                    noLoginLayout.setVisibility(GONE);
                }
                break;
            case STATE_NO_LOGIN:
                // The tips layout is hidden only when tipsImage is also present, following the
                // same nested checks as the other branches.
                if (tipsImage != null) {
                    if (loadTipsLayout != null) {
                        loadTipsLayout.setVisibility(GONE);
                    }
                }


                if (loadingAnimation != null) {
                    loadingAnimation.setVisibility(GONE);
                    loadingAnimation.cancelAnimation();
                }
                if (noLoginLayout != null) {
                    noLoginLayout.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置loadTips监听
     */
    public void setLoadTipsOnClickListener(OnClickListener listener) {

        // Only taps on the tips layout reach this listener; that layout is the one the no-network
        // and no-data states show.
        if (this.loadTipsLayout != null) {
            this.loadTipsLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置提示文字
     */
    public void setTipsText(String res) {
        if (this.tipsText != null) {
            this.tipsText.setText(res);
        }
    }

}
