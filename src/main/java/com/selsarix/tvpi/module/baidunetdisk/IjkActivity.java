/*
 * Plays a network stream with IjkMediaPlayer on a SurfaceView, using the path and cookie passed in
 * the launching Intent. onCreate reads those extras, wires the start, pause and push buttons, and
 * registers itself as the surface callback. It then creates the player through initPlayer.
 * onViewClicked drives playback, and surfaceCreated attaches the display once the surface exists.
 * The playing flag tracks pause state and decides what the pause button does next. The player is
 * built once in onCreate and released in onDestroy, and the click and surface handlers assume it
 * exists.
 */
package com.selsarix.tvpi.module.baidunetdisk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.module.remote.RemoteManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkActivity extends AppCompatActivity implements SurfaceHolder.Callback{
    public static final String TAG = IjkActivity.class.getSimpleName();

    SurfaceView surfaceView;
    Button startButton;
    Button pauseButton;
    private IjkMediaPlayer player;
    /**
     * True after a start or resume and false initially or after a pause; the pause branch of
     * onViewClicked reads it to choose between pause and resume.
     */
    boolean playing;
    String videoUrl = "http://pan.baidu.com/api/streaming?path=%2F%E8%93%9D%E5%85%B0%E5%B2%9B%E6%BC%82%E6%B5%81%E8%AE%B0%20720P%2F%E8%93%9D%E5%85%B0%E5%B2%9B11%E8%A9%B1%E3%80%8C%E3%81%B2%E3%82%83%E3%81%A3%E3%81%93%E3%81%8F%E3%81%A6%E3%80%81%E6%B0%B7%E3%81%A8%E3%82%8A%E3%80%8D.mkv&type=M3U8_AUTO_720&adToken=AD_TOKEN_PLACEHOLDER";
    String netdiskCookie = "Cookie: BAIDUID=BAIDUID_PLACEHOLDER; BDUSS=BDUSS_PLACEHOLDER; STOKEN=STOKEN_PLACEHOLDER";

    /**
     * Stays null if the Intent or its "path" extra is missing, and the start branch passes it
     * straight to Uri.parse.
     */
    private String path;
    private String cookie;
    String videoTitle = "test for baidu netdisk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ijk);

        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
            cookie = intent.getStringExtra("cookie");
            Log.d(TAG, "mPath: " + path);
            // Only logs whether a cookie is present, so the cookie value itself never reaches the
            // log.
            Log.d(TAG, "mCookie: " + (cookie != null ? "***" : null));
        }

        surfaceView = findViewById(R.id.viedo_surface);

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IjkActivity.this.onViewClicked(v);
            }
        });

        pauseButton = findViewById(R.id.pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IjkActivity.this.onViewClicked(v);
            }
        });

        playing = false;
        // Stays disabled until a start press sets a data source, because pause and resume need a
        // prepared player.
        pauseButton.setEnabled(false);

        // Registering here lets surfaceCreated attach the player's display when the surface
        // becomes ready.
        surfaceView.getHolder().addCallback(this);

        // The player must exist before any button or surface callback runs, since those call it
        // without a null check.
        initPlayer();

        findViewById(R.id.push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current path, cookie and the fixed title to the RemoteManager
                // singleton, obtained with the application context.
                RemoteManager.getInstance(BaseApplication.getContext()).pushNetdiskVideo(path, cookie, videoTitle);
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start:
                // Resets first so a second start press can set a new data source on an already
                // used player.
                player.reset();
                try {
                    Uri uri = Uri.parse(path);
                    Map<String, String> headers = new HashMap();
                    // The cookie travels as an HTTP Cookie header on the stream request; a null
                    // cookie is stored as a null header value.
                    headers.put("Cookie", cookie);
                    player.setDataSource(IjkActivity.this, uri, headers);
                    player.prepareAsync();
                    player.setDisplay(surfaceView.getHolder());
                    player.start();
                    pauseButton.setText("暂停");
                    pauseButton.setEnabled(true);
                    playing = true;
                } catch (IOException e) {
                    Toast.makeText(IjkActivity.this, "发生错误", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.pause:
                // For example, right after start the flag is true, so the first press pauses and
                // clears it, and the second press resumes and sets it again.
                if (playing) {
                    pauseButton.setText("继续");
                    player.pause();
                    playing = false;
                } else {
                    player.start();
                    pauseButton.setText("暂停");
                    playing = true;
                }
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the display to whichever surface is created, in addition to the setDisplay call
        // made on start.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources when the activity is destroyed.
        player.release();
    }

    private void initPlayer() {
        // The native libraries must be loaded before an IjkMediaPlayer is constructed.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        player = new IjkMediaPlayer();
    }

}
