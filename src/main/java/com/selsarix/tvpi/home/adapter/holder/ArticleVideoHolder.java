/*
 * Binds an article that embeds a related video. The HTML body goes into a WebView, and an info
 * card shows the poster, title, score and a "year · area · genre" line. Every card field comes
 * from a deep chain under moviesDetail.videoData. Any exception while filling the card hides it
 * instead of crashing the bind. Tapping the card routes to the video detail screen by the video's
 * id through UIHelper.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleMoviesData;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ArticleVideoHolder extends RecyclerView.ViewHolder {
    private Context context;
    private WebView webView;
    private View infoLayout;

    private ImageView posterView;
    private TextView titleView;
    private TextView scoreView;
    private TextView tagsView;

    public ArticleVideoHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        webView = itemView.findViewById(R.id.webview);
        infoLayout = itemView.findViewById(R.id.video_info_layout);
        posterView = itemView.findViewById(R.id.poster_iv);
        titleView = itemView.findViewById(R.id.title_tv);
        scoreView = itemView.findViewById(R.id.score_tv);
        tagsView = itemView.findViewById(R.id.tags_tv);
    }

    public void onBind(ArticleMoviesData data) {
        if (data == null) {
            return;
        }

        // The body is loaded first, so it still shows when a later step throws, for example on an
        // empty images list or a null field in the chain. The catch then hides infoLayout.
        try {
            // content
            webView.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null);
            // poster
            ImageLoader2.with(context)
                    .load(data.moviesDetail.videoData.show_info.images.get(0).url)
                    .centerCrop()
                    .into(posterView);
            // title
            titleView.setText(data.moviesDetail.videoData.base_info.title);
            // score
            setTextWithColoredSuffix("评分 " + data.moviesDetail.videoData.base_info.score, scoreView);
            // 年份 · 地区 · 类型
            String info = "";
            String tags = data.moviesDetail.videoData.base_info.video_tags;
            // A null video_tags makes split throw; that lands in the catch and hides the card.
            // Only the first tag is used.
            String[] tagsList = tags.split(",");

            // Parts are joined with " · " only when they are present. Example: publish_date "A",
            // publish_area "B" and tags "x,y" give "A · B · x". With an empty publish_date the
            // text starts with " · B".
            if (!TextUtils.isEmpty(data.moviesDetail.videoData.base_info.publish_date)) {
                info += data.moviesDetail.videoData.base_info.publish_date;
            }

            if (!TextUtils.isEmpty(data.moviesDetail.videoData.base_info.publish_area)) {
                info += " · " + data.moviesDetail.videoData.base_info.publish_area;
            }

            if (tagsList != null && tagsList.length>0 && !TextUtils.isEmpty(tagsList[0])) {
                info += " · " + tagsList[0];
            }

            tagsView.setText(info);

            // Visibility is set on both the success and failure paths, so a reused holder whose
            // card was hidden earlier shows it again.
            infoLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();

            infoLayout.setVisibility(View.GONE);
        }

        // The listener reads the id from data at tap time, not at bind time. Any exception from
        // the id lookup or the routing call is caught and printed.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The album detail screen (third_album_id) is opened through the router.
                    UIHelper.startActivityByURL(context, "route://videodetail/" + data.moviesDetail.videoData.base_info.id);
                    Map<String, String> map = new HashMap<String, String>();
                    MobclickAgent.onEvent(context, "article_relate_video_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Colors the text from its first space to the end with R.color.c_8. Example: "评分 8.5" has its
     * space at index 2, so " 8.5" is colored and "评分" keeps the default color. The caller always
     * prefixes "评分 ", so a space is present. Empty text returns without changing the view.
     */
    private void setTextWithColoredSuffix(String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int mid = text.indexOf(" ");
        SpannableString styledText = new SpannableString(text);
        ForegroundColorSpan span =  new ForegroundColorSpan(textView.getResources().getColor(R.color.c_8));
        styledText.setSpan(span, mid, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText);
    }
}
