/*
 * Shows an article's HTML body in a WebView, together with a card for the related video: poster,
 * title, highlighted score and a short tag line. onBind fills everything inside one try block, so
 * a missing piece of the nested video data hides the card. The article text, which is loaded
 * first, still shows in that case. Tapping the card opens the video's detail screen through a
 * route URL.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.data.kuyingping.ArticleMoviesData;
import com.selsarix.tvpi.library.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ArticleMovieHolder extends RecyclerView.ViewHolder {

    private Context context;
    private WebView webView;
    private View infoLayout;
    private ImageView posterView;
    private TextView titleView;
    private TextView scoreView;
    private TextView tagsView;

    public ArticleMovieHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        webView = (WebView) itemView.findViewById(R.id.webview);
        infoLayout = itemView.findViewById(R.id.video_info_layout);
        posterView = (ImageView) itemView.findViewById(R.id.poster_iv);
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
        scoreView = (TextView) itemView.findViewById(R.id.score_tv);
        tagsView = (TextView) itemView.findViewById(R.id.tags_tv);
    }

    public void onBind(final ArticleMoviesData data) {
        if (data == null) {
            return;
        }

        try {
            webView.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null);

            ImageLoader2.with(context).load(data.moviesDetail.videoData.show_info.images.get(0).url).centerCrop().into(posterView);

            titleView.setText(data.moviesDetail.videoData.base_info.title);

            // The score text always has a space right after the label, and setHighlightedText
            // relies on that space to split the label from the value.
            setHighlightedText("评分 " + data.moviesDetail.videoData.base_info.score, scoreView);

            // The tag line joins the date, the area and the first video tag with " · ", skipping
            // empty parts; for example date D, area A and tags "x,y" give "D · A · x".
            String tag = "";

            String[] arr = data.moviesDetail.videoData.base_info.video_tags.split(",");

            if (!TextUtils.isEmpty(data.moviesDetail.videoData.base_info.publish_date)) {
                tag += data.moviesDetail.videoData.base_info.publish_date;
            }
            if (!TextUtils.isEmpty(data.moviesDetail.videoData.base_info.publish_area)) {
                tag += " · " + data.moviesDetail.videoData.base_info.publish_area;
            }
            if (arr != null && arr.length > 0 && !TextUtils.isEmpty(arr[0])) {
                tag += " · " + arr[0];
            }

            tagsView.setText(tag);

            infoLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            infoLayout.setVisibility(View.GONE);
        }

        // The listener is set even when the card was hidden, and its own try block catches a
        // missing video id at click time.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The album detail screen (third_album_id) is opened through the router.
                    UIHelper.startActivityByURL(context, "route://videodetail/" + data.moviesDetail.videoData.base_info.id);

                    HashMap<String, String> map = new HashMap<String, String>();
                    MobclickAgent.onEvent(context, "article_relate_video_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setHighlightedText(String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Everything from the first space to the end gets the highlight color, so the label before
        // it keeps the default color; for the score text with score 8.5, the space is at index 2
        // and the span covers indexes 2 to 6.
        int spaceIndex = text.indexOf(" ");

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textView.getResources().getColor(R.color.c_8));
        spannableString.setSpan(foregroundColorSpan, spaceIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }
}
