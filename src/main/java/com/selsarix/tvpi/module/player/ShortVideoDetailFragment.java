/*
 * Shows one short video's detail as the header of a list whose rows are the related short videos,
 * with a footer view below them. onActivityCreated builds the list, header, footer and adapter,
 * and only after that can updataViews fill them from a detail response and setRelatedLongVideo
 * pass long videos to the header. onResume and onPause bracket the visible period as a page for
 * Umeng analytics, using the class's simple name as the page name.
 */
package com.selsarix.tvpi.module.player;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.data.shortvideo.discovery.ShortVideoDetailResp;
import com.selsarix.tvpi.module.player.adapter.ShortVideoDetailAdapter;
import com.selsarix.tvpi.module.player.widget.ListFooterView;
import com.selsarix.tvpi.module.player.widget.ShortVideoDetailView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoDetailFragment extends Fragment {
    private static final String TAG = ShortVideoDetailFragment.class.getSimpleName();
    private ShortVideoListModel shortVideoDetail;
    private List<ShortVideoListModel> relatedShortVideos = new ArrayList<>();
    private List<LongVideoListModel> relatedLongVideos = new ArrayList<>();
    private ListView listView;
    private ShortVideoDetailAdapter adapter;
    private ShortVideoDetailView headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        return inflater.inflate(R.layout.fragment_short_video_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * getView() is non-null here because onCreateView has already returned the inflated layout.
     * The header and footer are added before setAdapter, and the adapter is created here, so calls
     * to updataViews made before this runs would find headerView and adapter still null.
     */
    private void initViews() {
        listView = getView().findViewById(R.id.fragment_short_video_detail_lv);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        headerView = new ShortVideoDetailView(getActivity());
        listView.addHeaderView(headerView);
        listView.addFooterView(new ListFooterView(getActivity()));
        adapter = new ShortVideoDetailAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Reads only the first entry of data: its short_video_detail goes to the header, and its
     * relate list is copied into relatedShortVideos from index 1 on. The entry at index 0 is
     * skipped, so a relate list of 5 gives 4 rows and a list of 1 gives none. relatedShortVideos
     * is cleared first, so it holds only this response's items. A null response, null data or
     * empty data leaves every view unchanged.
     */
    public void updataViews(ShortVideoDetailResp shortVideoDetailResp) {
        if (shortVideoDetailResp != null && shortVideoDetailResp.data != null && !shortVideoDetailResp.data.isEmpty()) {
            shortVideoDetail = shortVideoDetailResp.data.get(0).short_video_detail;
            relatedShortVideos.clear();
            for (int i = 1; i < shortVideoDetailResp.data.get(0).short_video_relate_list.size(); i++) {
                relatedShortVideos.add(shortVideoDetailResp.data.get(0).short_video_relate_list.get(i));
            }
            headerView.setData(this.shortVideoDetail);
            adapter.addAll(relatedShortVideos);
        }
    }

    /**
     * Before initViews has created the header, the list is dropped, not stored, so this must be
     * called again once the views exist.
     */
    public void setRelatedLongVideo(List<LongVideoListModel> longVideoListModelList) {
        if (headerView != null) {
            headerView.setRelatedLongVideo(longVideoListModelList);
        }
    }
}
