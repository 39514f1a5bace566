/*
 * Plays a URL in a VideoView with a system MediaController, sending a Cookie header along with the
 * request. onCreate reads the path and cookie from the launching Intent and shows the path in the
 * input field. The play button calls loadView with that Intent path. loadView sets the URI and
 * headers, starts the view, and registers prepared and completion listeners that start playback
 * and show toasts.
 */
package com.selsarix.tvpi.module.baidunetdisk;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.R;

import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends AppCompatActivity {
    private static final String TAG = PlayerActivity.class.getSimpleName();

    private Button goButton;
    private EditText urlInput;
    private Button playButton;
    private VideoView videoView;
    private MediaController mediaController;

    private String path;
    private String cookie;

    private String sampleMp4Url = "http://flashmedia.eastday.com/newdate/news/2016-11/shznews1125-19.mp4";
    private String sampleRtspUrl = "rtsp://184.72.239.149/vod/mp4:BigBuckBunny_115k.mov";
    private String sampleHlsUrl = "http://203.0.113.1/live/388.m3u8";
    private String sampleWebUrl = "http://203.0.113.2/ThroughTrain/download.html?id=4035&flag=-org-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Both values stay null when the Intent lacks these extras.
            path = intent.getStringExtra("path");
            cookie = intent.getStringExtra("cookie");
            Log.d(TAG, "mPath: " + path);
            Log.d(TAG, "mCookie: " + (cookie != null ? "***" : null));
        }

        setContentView(R.layout.activity_player);

        goButton = findViewById(R.id.go);
        urlInput = findViewById(R.id.url);
        playButton = findViewById(R.id.play);
        videoView = findViewById(R.id.video);

        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        // Shows the incoming path in the input field.
        urlInput.setText(path);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the path from the Intent, not the current text of the input field, so
                // edits to the field do not change what plays.
                loadView(path);
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * setVideoURI with a headers map is only available from API 21, which this annotation marks
     * for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void loadView(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> headers = new HashMap();
        // Attaches the cookie from the Intent as the Cookie request header; it is null when no
        // cookie extra was passed.
        headers.put("Cookie", cookie);
        videoView.setVideoURI(uri, headers);
        videoView.start();

        // Fires after the media is prepared asynchronously, then starts playback and shows a
        // toast.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                Toast.makeText(PlayerActivity.this, "开始播放！", Toast.LENGTH_LONG).show();
            }
        });

        // Shows a short toast when playback reaches the end.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(PlayerActivity.this, "播放完毕", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
