package com.selsarix.tvpi.dlna.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.fragment.ScreenCastFragment;

/** Hosts the cast page (ScreenCastFragment): mirroring, photos/videos/music, screenshot, screensavers. */
public class ScreenCastActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.dlna_cast_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.dlna_cast_container, new ScreenCastFragment())
                    .commitNow();
        }
    }
}
