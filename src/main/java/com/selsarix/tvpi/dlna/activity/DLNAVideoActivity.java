package com.selsarix.tvpi.dlna.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.mirror.dlna.bean.VideoData;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.dlna.adapter.VideoListAdapter;
import com.selsarix.tvpi.module.local.utils.VideoSearchTask;

import java.util.List;

/**
 * The phone's videos (newest first) in VideoListAdapter's rows: a tap on a row plays it on the
 * phone (DLNALocalVideoPlayerActivity), a tap on its push area plays it on the TV.
 */
public class DLNAVideoActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dlna_videos);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.dlna_media_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        final VideoListAdapter adapter = new VideoListAdapter(this);
        list.setAdapter(adapter);
        setContentView(list);
        new VideoSearchTask(this, new VideoSearchTask.VideoSearchCallback() {
            @Override
            public void onResult(List<VideoData> videos) {
                if (!isFinishing()) {
                    adapter.addAll(videos);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
