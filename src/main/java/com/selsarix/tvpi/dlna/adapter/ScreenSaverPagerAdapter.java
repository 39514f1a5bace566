/*
 * Shows up to three recommendation pages in a ViewPager, each with a thumbnail whose top corners
 * are rounded. Tapping a page opens the details screen for its item. If the thumbnail URL was
 * empty when the page was bound, the tap instead fetches the list from the server again and passes
 * it to setList. setList refreshes the pager, and because getItemPosition returns POSITION_NONE,
 * every page is rebuilt with the new data. The two buttons on each page ask the connected device
 * to show the 720P image or to start the screen saver, and a toast reports the result.
 */
package com.selsarix.tvpi.dlna.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.activity.ScreenSaverDetailsActivity;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.google.gson.Gson;
import com.pelvalix.mirror.dlna.bean.ScreenSaverListBean;
import com.umeng.analytics.MobclickAgent;

import app.dlna.callback.PlaybackCallbacks;
import app.dlna.impl.DeviceControllerManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;

public class ScreenSaverPagerAdapter extends PagerAdapter {

    private Activity activity;
    /**
     * May be null; getCount then reports zero pages. setList replaces the list wholesale.
     */
    private List<ScreenSaverListBean.RecommendInfoBean> recommendInfos;

    public ScreenSaverPagerAdapter(Activity activity, List<ScreenSaverListBean.RecommendInfoBean> recommendInfos) {
        this.activity = activity;
        this.recommendInfos = recommendInfos;
    }

    /**
     * 描述      移除页卡
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough to match them.
        return view == object;
    }

    /**
     * Makes every existing page be destroyed and instantiated again after notifyDataSetChanged, so
     * pages that already exist pick up the list passed to setList.
     */
    @Override
    public int getItemPosition(Object object) {
        //只要状态变化 ，就更新adapter刷新ViewPager
        return POSITION_NONE;
    }

    /**
     * 描述          返回页卡的数量
     */
    @Override
    public int getCount() {
        // Caps the pages at three: five items give 3 pages, two items give 2.
        return recommendInfos == null ? 0 : Math.min(3, recommendInfos.size());
    }

    /**
     * 描述          添加页卡
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with no parent and bound before being attached; destroyItem later removes this
        // same view.
        View view = View.inflate(activity, R.layout.item_screen_saver_dlna, null);
        bindItem(view, position);
        container.addView(view);
        return view;
    }

    public void setList(List<ScreenSaverListBean.RecommendInfoBean> recommendInfos) {
        this.recommendInfos = recommendInfos;
        notifyDataSetChanged();
    }

    private void bindItem(View view, int position) {
        TextView screen_cast_perview = (TextView) view.findViewById(R.id.screen_cast_perview);
        TextView screen_saver_customized = (TextView) view.findViewById(R.id.screen_saver_customized);
        ImageView item_screen_saver_img = (ImageView) view.findViewById(R.id.item_screen_saver_img);
        ScreenSaverListBean.RecommendInfoBean bean = recommendInfos.get(position);
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCornersTransformation(ScreenUtils.dp2Px(activity, 8.0f), 0,
                        RoundedCornersTransformation.CornerType.TOP))
                .placeholder(R.drawable.icon_pic_network_failed)
                .error(R.drawable.icon_pic_network_failed);
        // Captured before the substitution below, so the click listener still knows whether the
        // thumbnail URL was originally missing.
        final String imageUrl = bean.getImgthumUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            bean.setImgthumUrl("");
        }
        Glide.with(activity).load(bean.getImgthumUrl()).apply(options).into(item_screen_saver_img);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //缩略图为空时重新加载列表
                if (TextUtils.isEmpty(imageUrl)) {
                    loadThemeList();
                    return;
                }
                Intent intent = new Intent(activity, ScreenSaverDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The item is put in the bundle under the key "recommendInfo". The cast throws at
                // runtime if the bean does not implement Serializable.
                bundle.putSerializable("recommendInfo", (Serializable) recommendInfos.get(position));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        screen_cast_perview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while the push is in flight to block repeat taps. It is
                // enabled again on every exit: a missing URL, a failure and a success.
                screen_cast_perview.setEnabled(false);
                if (TextUtils.isEmpty(bean.getImg720PUrl())) {
                    screen_cast_perview.setEnabled(true);
                    ToastHelper.showGlobalShort("网络异常，请稍后重试");
                    return;
                }
                MobclickAgent.onEvent(BaseApplication.getContext(), "TV_Screensaver");
                DeviceControllerManager.getInstance().pushInternetImg(bean.getImg720PUrl(), new PlaybackCallbacks.PlayCallback() {
                    @Override
                    public void onPlayFailure(Exception e) {
                        screen_cast_perview.setEnabled(true);
                        // On failure the connect dialog is opened as well as the toast being
                        // shown.
                        ConnectDialogActivity.openConnectDialog(8);
                        ToastHelper.showGlobalShort(R.string.push_failed);
                    }

                    @Override
                    public void onPlaySuccess() {
                        screen_cast_perview.setEnabled(true);
                        ToastHelper.showGlobalShort(R.string.push_success);
                    }
                });
            }
        });

        screen_saver_customized.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same disable and re-enable pattern as the preview button. The 720P URL
                // is checked here even though startScreenSaver is not given it.
                screen_saver_customized.setEnabled(false);
                if (TextUtils.isEmpty(bean.getImg720PUrl())) {
                    screen_saver_customized.setEnabled(true);
                    ToastHelper.showGlobalShort("网络异常，请稍后重试");
                    return;
                }
                DeviceControllerManager.getInstance().startScreenSaver(new PlaybackCallbacks.TransportCallback() {
                    @Override
                    public void onTransportFailure(Exception e) {
                        screen_saver_customized.setEnabled(true);
                        ConnectDialogActivity.openConnectDialog(8);
                        ToastHelper.showGlobalShort("操作失败，请重试", true);
                    }

                    @Override
                    public void onTransportSuccess() {
                        screen_saver_customized.setEnabled(true);
                        ToastHelper.showGlobalShort("电视正在启动定制屏保", true);
                    }
                });
            }
        });
    }

    private void loadThemeList() {
        // Both callbacks post their work with runOnUiThread, because they show toasts and setList
        // notifies the adapter.
        ApiClient.get("https://api.example/picsaver/atpapis/themelist/", new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showGlobalShort("网络异常，请稍后重试");
                            }
                        });
                    }

                    @Override
                    public void onResponse(final String json, int id) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The whole response is parsed and the list is replaced, which
                                // rebuilds every page. A URL that is still empty leaves the reload
                                // path in place for the next tap.
                                ScreenSaverListBean bean = new Gson().fromJson(json, ScreenSaverListBean.class);
                                setList(bean.getRecommendInfoBeans());
                            }
                        });
                    }
                }
        );
    }
}
