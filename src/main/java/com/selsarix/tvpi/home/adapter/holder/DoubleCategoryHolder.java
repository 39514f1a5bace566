/*
 * Binds a row that can hold two category tiles side by side, each with a center-cropped picture
 * and a name. The two-model onBind fills the left tile, then fills the right tile, or blanks it
 * when the second model is null. A click on a tile opens that model's router URL and reports a
 * click_category_item event with the TV source and the category name. The one-model onBind fills
 * only the left views and puts its click handler on the whole item view. Errors are printed and
 * swallowed.
 */
package com.selsarix.tvpi.home.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class DoubleCategoryHolder  extends RecyclerView.ViewHolder {

    private static final String TAG = "f";

    private ImageView posterView;
    private TextView titleView;

    private ImageView secondPosterView;
    private TextView secondTitleView;

    /**
     * These are the click targets for the left and right tiles; the two-model bind sets its
     * listeners on them instead of on the whole item.
     */
    private View layoutView;
    private View secondLayoutView;

    private Context context;


    public DoubleCategoryHolder(View itemView) {
        super(itemView);

        context=itemView.getContext();

        layoutView = itemView.findViewById(R.id.layout);
        titleView = itemView.findViewById(R.id.title_tv);
        posterView = itemView.findViewById(R.id.poster_iv);

        secondTitleView = itemView.findViewById(R.id.title_tv1);
        secondPosterView = itemView.findViewById(R.id.poster_iv1);
        secondLayoutView = itemView.findViewById(R.id.layout1);
    }


    /**
     * A single try wraps both halves, so an exception while binding the left tile skips the right
     * tile, which keeps its earlier content.
     */
    public void onBind(final CategoryMainModel model, final CategoryMainModel secondModel) {
        try {
            ImageLoader2.with(context).load(model.classify_pic).centerCrop().into(posterView);
            titleView.setText(model.classify_name);
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The activity is started before the event is reported, so if starting it
                        // throws, no event is sent.
                        UIHelper.startActivityByURL(context, model.router);
                        Map<String, String> params = new HashMap<>();
                        // A null or empty TV source is sent as defaultSource.
                        params.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource())?"defaultSource":UserInfoCenter.getInstance().getTvSource());
                        params.put("video_class",model.classify_name);
                        EventReporter.reportEventToThird("click_category_item", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



            // With no second item, the right half shows a transparent image and an empty title,
            // and the click listener of an earlier bind is removed.
            if (secondModel==null){
                ImageLoader2.with(context).load(R.color.transparent).centerCrop().into(secondPosterView);
                secondTitleView.setText("");
                secondLayoutView.setOnClickListener(null);
                return;
            }
            ImageLoader2.with(context).load(secondModel.classify_pic).centerCrop().into(secondPosterView);
            secondTitleView.setText(secondModel.classify_name);

            // The listener captures secondModel, so a click reports the model bound at that time;
            // a later bind replaces it.
            secondLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UIHelper.startActivityByURL(context, secondModel.router);
                        Map<String, String> params = new HashMap<>();
                        params.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource())?"defaultSource":UserInfoCenter.getInstance().getTvSource());
                        params.put("video_class",secondModel.classify_name);
                        EventReporter.reportEventToThird("click_category_item", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * This single-model variant leaves the right-hand views untouched, so a recycled holder keeps
     * whatever they showed from an earlier bind.
     */
    public void onBind(final CategoryMainModel model) {
        try {
            ImageLoader2.with(context).load(model.classify_pic).centerCrop().into(posterView);
            titleView.setText(model.classify_name);
            // Here the listener goes on itemView rather than on layoutView, and any listener that
            // a two-model bind set on layoutView is not cleared.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UIHelper.startActivityByURL(context, model.router);
                        Map<String, String> params = new HashMap<>();
                        params.put("source", TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource())?"defaultSource":UserInfoCenter.getInstance().getTvSource());
                        params.put("video_class",model.classify_name);
                        EventReporter.reportEventToThird("click_category_item", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
