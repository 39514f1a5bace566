/*
 * Binds an article summary to a list row and opens the article on tap. onBind loads the poster
 * through ImageLoader2 and fills the title and the optional date, read-time and author labels. It
 * then installs a click listener that starts ArticleActivity with the article's id and reports an
 * analytics event. stampToDate converts the millisecond creation time into a month-day label.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleData;
import com.selsarix.tvpi.home.ArticleActivity;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArticleHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView posterView;
    private TextView titleView;
    private TextView dateView;
    private TextView readTimeView;
    private TextView authorView;

    public ArticleHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        posterView = itemView.findViewById(R.id.article_holder_poster);
        titleView = itemView.findViewById(R.id.article_holder_title);
        dateView = itemView.findViewById(R.id.article_holder_date);
        readTimeView = itemView.findViewById(R.id.article_holder_read_time);
        authorView = itemView.findViewById(R.id.article_holder_author);
    }

    /**
     * Returns without touching any view when article is null, so a recycled row keeps its earlier
     * content in that case.
     */
    public void onBind(ArticleData article) {
        if (article == null) {
            return;
        }
        ImageLoader2.with(context)
                .load(article.articlePicUrl)
                .into(posterView);

        titleView.setText(article.articleTitle);

        // Date, read time and author are set only when non-empty; an empty field clears the view's
        // text. Example: articleReadTime "5" shows "5分钟可以读完".
        if (!TextUtils.isEmpty(article.createTime)) {
            // A non-numeric createTime makes stampToDate throw, and the exception propagates out
            // of onBind.
            dateView.setText(stampToDate(article.createTime));
        } else {
            dateView.setText("");
        }

        if (!TextUtils.isEmpty(article.articleReadTime)) {
            readTimeView.setText(article.articleReadTime+"分钟可以读完");
        } else {
            readTimeView.setText("");
        }

        if (!TextUtils.isEmpty(article.articleAuthor)) {
            authorView.setText(" / 作者:"+article.articleAuthor);
        } else {
            authorView.setText("");
        }

        // The anonymous listener captures the article passed to this bind. Each bind replaces the
        // listener, so a recycled row opens the article it was last bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleActivity.class);
                // The id travels under the "article_id" extra key, the same key the banner holders
                // use. The event records the type "article", while banner clicks send "banner"
                // under the same event name.
                intent.putExtra("article_id", article.articleId);
                context.startActivity(intent);
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "article");
                MobclickAgent.onEvent(context, "article_click", map);
            }
        });
    }

    /**
     * The same conversion as in the detail holder: epoch milliseconds become a month-day string in
     * the default locale and time zone.
     */
    public String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        Long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }


}
