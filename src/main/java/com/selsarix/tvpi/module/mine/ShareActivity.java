/*
 * Presents a share screen with four buttons that send one web-link card to a chosen social
 * platform, and a fifth that copies the link to the clipboard. Each platform button stores its
 * target in shareMedia and then calls shareWebLink(). That method builds the card from the link,
 * title, description and a bundled logo thumbnail, and hands it to the share SDK with
 * shareListener as the callback. The resume and pause hooks mark the page's start and end for
 * analytics.
 */
package com.selsarix.tvpi.module.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.base.BaseActivity;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareActivity extends BaseActionBarActivity {

    /**
     * The same link is shared as the card's target and copied by the copy button, which trims it
     * first.
     */
    private static final String VIDEO_ADDRESS = "https://share.example";
    private static final String SHARE_TITLE = "\u5206\u4eab\u4e00\u4e2a\u6709\u8da3\u7684APP - \u7535\u89c6\u6d3e";
    private static final String SHARE_TXT = "\u667a\u80fdAI\u8bed\u97f3\u63a7\u5236\u7535\u89c6\uff0c\u4e00\u952e\u7535\u89c6\u622a\u5c4f\uff0c\u7cbe\u5f69\u6295\u5c4f\u6b22\u4e50\u591a\u2026";

    private LinearLayout wechatLayout;
    private LinearLayout wechatGroupLayout;
    private LinearLayout copyTxtLayout;
    private LinearLayout qqLayout;
    private LinearLayout qzoneLayout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous click listeners can reach the activity's clipboard service, since
        // `this` inside them is the listener.
        context = this;
        setContentView(R.layout.activity_share_tvpi);
        setTitle("\u5206\u4eab\u201c\u7535\u89c6\u6d3e\u201d");
        setShowTvToolBar(false);
        // Reports an app start to the push service each time this activity is created.
        PushAgent.getInstance(this).onAppStart();
        // Must follow setContentView(), because initViews() looks the buttons up in that layout;
        // before it, findViewById returns null and setOnClickListener would throw.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same shared static page name as onResume(), so each start recorded there is
        // paired with this end.
        MobclickAgent.onPageEnd(BaseActivity.pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BaseActivity.pageName);
    }

    private void initViews() {
        wechatLayout = (LinearLayout) findViewById(R.id.share_ll_wechat);
        wechatGroupLayout = (LinearLayout) findViewById(R.id.share_ll_wechat_group);
        copyTxtLayout = (LinearLayout) findViewById(R.id.share_ll_copy_txt);
        qqLayout = (LinearLayout) findViewById(R.id.share_ll_qq);
        qzoneLayout = (LinearLayout) findViewById(R.id.share_ll_qzone);

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be assigned before shareWebLink(), which reads this field rather than taking a
                // parameter.
                shareMedia = SHARE_MEDIA.WEIXIN;
                shareWebLink();
            }
        });

        wechatGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareWebLink();
            }
        });

        copyTxtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the android.content ClipboardManager and its plain-text setText(), so only
                // the link string is placed on the clipboard, with no label.
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(VIDEO_ADDRESS.trim());
                ToastHelper.showGlobalShort("\u5df2\u590d\u5236\u5230\u526a\u8d34\u677f", true);
            }
        });

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.QQ;
                shareWebLink();
            }
        });

        qzoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.QZONE;
                shareWebLink();
            }
        });
    }

    /**
     * Platform for the next shareWebLink() call. Every click handler except copy assigns it right before
     * calling shareWebLink(), so it is never read while still null.
     */
    SHARE_MEDIA shareMedia;

    private void shareWebLink() {
        // The logo bitmap is decoded again on every share click, on the UI thread, before the card
        // is built.
        UMImage thumb = new UMImage(context, BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_share_logo));
        UMWeb web = new UMWeb(VIDEO_ADDRESS);
        web.setTitle(SHARE_TITLE);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(SHARE_TXT);//描述
        // Hands the card to the SDK for the platform set by the click handler; the outcome comes
        // back later through shareListener rather than from this call.
        new ShareAction(this).setPlatform(shareMedia).setCallback(shareListener).withMedia(web).share();
    }

    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

}
