/*
 * Shows one camera message: its title, its time and an encrypted image, all passed in through the
 * intent extras TITLE, TIME, URL and DECRYPTION. The image view is sized from the screen width,
 * centred, and then loaded with the decryption key bytes.
 */
package com.sf.ipcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.ipcamera.R;
import com.tuya.drawee.view.DecryptImageView;

public class CameraMessagePreviewActivity extends Activity implements View.OnClickListener {

    ImageView returnButton;
    private DecryptImageView previewImage;
    TextView titleText;
    TextView timeText;

    /**
     * Used as height = width * 9 / 16 for the preview image.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;

    // 导航栏，返回上一级
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_btn) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_camera_message_preview);
        returnButton = findViewById(R.id.return_btn);
        titleText = findViewById(R.id.title);
        timeText = findViewById(R.id.time);
        previewImage = findViewById(R.id.image);
        returnButton.setOnClickListener(this);

        String title = this.getIntent().getStringExtra("TITLE");
        String time = this.getIntent().getStringExtra("TIME");
        String url = this.getIntent().getStringExtra("URL");
        String decryption = this.getIntent().getStringExtra("DECRYPTION");

        titleText.setText(title);
        timeText.setText(time);

        // 界面的图片默认按照手机的宽度进行比例调整
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels high,
        // since 607.5 is truncated.
        int screenHeight = screenWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewImage.setLayoutParams(relativeParams);
        // DECRYPTION must be present, otherwise getBytes throws NullPointerException. Its bytes in
        // the platform default charset are passed to the view as the key, together with URL.
        previewImage.setImageURI(url, decryption.getBytes());// 加载加密图片
    }
}
