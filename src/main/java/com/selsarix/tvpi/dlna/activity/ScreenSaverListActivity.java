package com.selsarix.tvpi.dlna.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.mirror.dlna.bean.ScreenSaverListBean;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.adapter.ScreenSaverAdapter;

import java.util.ArrayList;
import java.util.List;

/** Every screensaver of the list the cast page loaded (extra "recommendInfoList"), two per row. */
public class ScreenSaverListActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dlna_screen_savers);
        List<ScreenSaverListBean.RecommendInfoBean> list = null;
        if (getIntent().getExtras() != null) {
            list = (List<ScreenSaverListBean.RecommendInfoBean>) getIntent().getExtras().getSerializable("recommendInfoList");
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setId(R.id.dlna_media_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenSaverAdapter(this,
                list != null ? list : new ArrayList<ScreenSaverListBean.RecommendInfoBean>()));
        setContentView(recyclerView);
    }
}
