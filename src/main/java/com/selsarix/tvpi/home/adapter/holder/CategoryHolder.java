/*
 * Binds one category tile of a RecyclerView: onBind loads the model's picture into the poster with
 * center crop, shows its name and installs a click handler. A click opens the model's router URL
 * through UIHelper, then reports a click_category_item event carrying the TV source and the
 * category name. Errors while binding or clicking are printed and swallowed, so a bad model leaves
 * the tile partly bound instead of stopping the list.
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

public class CategoryHolder  extends RecyclerView.ViewHolder {

    private static final String TAG = "e";

    private TextView titleView;
    private ImageView posterView;

    private View rootView;

    private Context context;


    public CategoryHolder(View itemView) {
        super(itemView);

        // The item view's context is kept for image loading and for starting activities from the
        // click handler.
        context=itemView.getContext();
        rootView = itemView;

        titleView = itemView.findViewById(R.id.title_tv);
        posterView = itemView.findViewById(R.id.poster_iv);
    }


    public void onBind(final CategoryMainModel model) {

        try {
            ImageLoader2.with(context).load(model.classify_pic).centerCrop().into(posterView);
            titleView.setText(model.classify_name);
            // Each bind sets a new listener, replacing the one from the holder's previous model
            // when the view is recycled.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UIHelper.startActivityByURL(context, model.router);
                        Map<String, String> params = new HashMap<>();

                        // A null or empty TV source is reported as defaultSource.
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
