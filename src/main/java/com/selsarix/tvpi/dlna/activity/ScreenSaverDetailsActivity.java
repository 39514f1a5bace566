package com.selsarix.tvpi.dlna.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvalix.mirror.dlna.bean.ScreenSaverListBean;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.adapter.ScreenSaverPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One screensaver (extra "recommendInfo"): its picture with "show on TV" (pushes the 720p image)
 * and "start screensaver" (opens the TV's screensaver page) on a page of ScreenSaverPagerAdapter.
 */
public class ScreenSaverDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dlna_screen_savers);
        List<ScreenSaverListBean.RecommendInfoBean> list = new ArrayList<>();
        if (getIntent().getExtras() != null) {
            Object bean = getIntent().getExtras().getSerializable("recommendInfo");
            if (bean instanceof ScreenSaverListBean.RecommendInfoBean) {
                list.add((ScreenSaverListBean.RecommendInfoBean) bean);
            }
        }
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.dlna_media_list);
        pager.setAdapter(new ScreenSaverPagerAdapter(this, list));
        setContentView(pager);
    }
}
