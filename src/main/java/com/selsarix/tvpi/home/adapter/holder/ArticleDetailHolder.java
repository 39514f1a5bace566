/*
 * Binds one article's detail data to a list row: title, formatted creation date, read-time and
 * author labels, and the HTML body rendered in a WebView. onBind is the only entry point; it reads
 * fields straight from the data object and uses stampToDate to turn the creation time into a
 * month-day label.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.kuyingping.ArticleDetailData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleDetailHolder extends RecyclerView.ViewHolder {
    private Context context;
    private TextView titleView;
    private TextView dateView;
    private TextView readTimeView;
    private TextView authorView;
    private WebView contentView;

    public ArticleDetailHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        titleView = itemView.findViewById(R.id.title_tv);
        dateView = itemView.findViewById(R.id.date_tv);
        readTimeView = itemView.findViewById(R.id.read_time_tv);
        authorView = itemView.findViewById(R.id.author_tv);
        contentView = itemView.findViewById(R.id.webview);

    }

    /**
     * A null data object leaves every view untouched. The date, read-time and author labels are
     * written only when their source strings are non-empty.
     */
    public void onBind(ArticleDetailData data) {
        if (data == null) {
            return;
        }
        titleView.setText(data.articleTitle);

        if (!TextUtils.isEmpty(data.createTime)) {
            dateView.setText(stampToDate(data.createTime));
        }

        if (!TextUtils.isEmpty(data.readTime)) {
            readTimeView.setText(data.readTime + "分钟可以读完");
        }

        if (!TextUtils.isEmpty(data.author)) {
            authorView.setText(" / 作者:" + data.author);
        }

        // The body string is loaded as UTF-8 HTML with no base URL and no history URL.
        contentView.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null);

        // The listener does nothing, but setting it still makes the row view clickable.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Parses s as epoch milliseconds and formats it as month and day in the default locale and
     * time zone. A non-numeric string makes the Long constructor throw NumberFormatException,
     * which reaches the caller.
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
