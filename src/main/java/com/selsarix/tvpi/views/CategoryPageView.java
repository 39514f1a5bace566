/*
 * Shows up to eight category tiles, each with an image, a name and a click action, inside one
 * inflated layout. The constructors inflate the layout and collect three parallel slot lists in
 * initViews. setData then fills one slot per list entry and hides the slots it did not fill.
 * Clicking a filled tile opens that category's router URL and reports a click event with the
 * current TV source and the category name.
 */
package com.selsarix.tvpi.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.CategoryMainModel;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryPageView extends RelativeLayout {
    /**
     * Kept for image loading and for launching the router URL from click listeners that run long
     * after construction.
     */
    private Context context;

    /**
     * The three lists run in parallel by slot index 0 to 7: index i in each list belongs to the
     * same tile, so the order of the add calls in initViews defines that mapping.
     */
    private List<ImageView> imageViews;
    private List<TextView> nameViews;
    private List<View> itemLayouts;

    public CategoryPageView(Context context) {
        this(context, null);
    }

    public CategoryPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // setData reads the slot lists, so they must be built here before any data arrives.
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, which lets the
        // findViewById calls below find them.
        inflater.inflate(R.layout.category_page_view, this);

        imageViews = new ArrayList<>();
        imageViews.add((ImageView)findViewById(R.id.category_iv_0));
        imageViews.add((ImageView)findViewById(R.id.category_iv_1));
        imageViews.add((ImageView)findViewById(R.id.category_iv_2));
        imageViews.add((ImageView)findViewById(R.id.category_iv_3));
        imageViews.add((ImageView)findViewById(R.id.category_iv_4));
        imageViews.add((ImageView)findViewById(R.id.category_iv_5));
        imageViews.add((ImageView)findViewById(R.id.category_iv_6));
        imageViews.add((ImageView)findViewById(R.id.category_iv_7));

        nameViews = new ArrayList<>();
        nameViews.add((TextView)findViewById(R.id.category_tv_0));
        nameViews.add((TextView)findViewById(R.id.category_tv_1));
        nameViews.add((TextView)findViewById(R.id.category_tv_2));
        nameViews.add((TextView)findViewById(R.id.category_tv_3));
        nameViews.add((TextView)findViewById(R.id.category_tv_4));
        nameViews.add((TextView)findViewById(R.id.category_tv_5));
        nameViews.add((TextView)findViewById(R.id.category_tv_6));
        nameViews.add((TextView)findViewById(R.id.category_tv_7));

        itemLayouts = new ArrayList<>();
        itemLayouts.add(findViewById(R.id.category_layout_0));
        itemLayouts.add(findViewById(R.id.category_layout_1));
        itemLayouts.add(findViewById(R.id.category_layout_2));
        itemLayouts.add(findViewById(R.id.category_layout_3));
        itemLayouts.add(findViewById(R.id.category_layout_4));
        itemLayouts.add(findViewById(R.id.category_layout_5));
        itemLayouts.add(findViewById(R.id.category_layout_6));
        itemLayouts.add(findViewById(R.id.category_layout_7));

    }

    public void setData(List<CategoryMainModel> category_video_list) {

        // A null or empty list returns without touching any slot, so tiles from an earlier call
        // stay visible.
        if (category_video_list == null || category_video_list.size() <= 0)
            return;

        // For a list of ten entries, indexes 8 and 9 make imageViews.get throw, and the catch
        // below absorbs it, so only the first eight entries are shown.
        for (int i = 0; i < category_video_list.size(); i ++) {
            try {
                ImageView imageView = imageViews.get(i);
                itemLayouts.get(i).setVisibility(View.VISIBLE);
                // Declared final so the click listener can capture this slot's model.
                final CategoryMainModel model = category_video_list.get(i);
                ImageLoader2.with(context).load(model.classify_pic).centerCrop().into(imageView);
                nameViews.get(i).setText(model.classify_name);

                // Each call replaces the listener, so a reused slot opens the router of the latest
                // model placed in it.
                itemLayouts.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            UIHelper.startActivityByURL(context, model.router);

                            Map<String,String> properties = new HashMap<>();
                            // An empty or null TV source is reported as "defaultSource", so the
                            // event always carries a source value.
                            properties.put("source",TextUtils.isEmpty(UserInfoCenter.getInstance().getTvSource())?"defaultSource":UserInfoCenter.getInstance().getTvSource() );
                            properties.put("video_class",model.classify_name);
                            EventReporter.reportEventToThird("click_category_item",properties);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With three entries, slots 3 to 7 become INVISIBLE and keep their space in the layout.
        // With eight or more entries this loop does not run.
        for (int i = category_video_list.size(); i < itemLayouts.size(); i ++) {
            itemLayouts.get(i).setVisibility(View.INVISIBLE);
        }
    }
}
