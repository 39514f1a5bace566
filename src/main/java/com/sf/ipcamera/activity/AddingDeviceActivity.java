/*
 * Shows a progress page while a camera is being added: a spinning image, a two-minute mm:ss
 * countdown, and a hand-off to AddDeviceSuccessActivity once a result is known. A Timer thread
 * posts one message per second to a main-thread Handler, which updates the clock text. Results
 * come in three ways: activation extras in the launching intent, which open the result page after
 * three seconds; DeviceCodeInfo events on EventBus, which are applied at once if the page is
 * resumed and otherwise held until onResume; and two holder events that just close the page.
 * onCreate registers with EventBus and starts the timer, and onDestroy undoes both and drops any
 * pending delayed start.
 */
package com.sf.ipcamera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.sf.ipcamera.R;
import com.sf.ipcamera.model.AlternateMessageHolder;
import com.sf.ipcamera.model.DeviceCodeInfo;
import com.sf.ipcamera.model.MessageHolder;
import com.sf.ipcamera.utils.AnalyticsUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddingDeviceActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView findDeviceImage;
    private ImageView registCloudImage;
    private ImageView initDeviceImage;

    private View transportLineView;
    private View connectLineView;


    /**
     * The countdown starts at 2:00 and both fields are changed only on the main thread, by the
     * handler and by onDestroy.
     */
    private int minutes = 2;
    private int seconds = 0;


    private TextView timeText;
    private ImageView loadingBgImage;
    private ImageView addingDeviceImage;
    private Timer timer;
    private TimerTask timerTask;

    private String deviceId;
    private String deviceName;

    /**
     * Holds at most one pending event, so a second event that arrives before onResume replaces the
     * first.
     */
    private DeviceCodeInfo qrCodeEvent;


    /**
     * Read from the "onActiveResult" extra and decides whether openSuccessAfterDelay schedules
     * anything.
     */
    private boolean isActiveResult = false;
    private boolean isSuccess = false;

    /**
     * Its queue is cleared in onDestroy so a delayed start cannot open the result page after this
     * page is gone.
     */
    private final Handler successHandler = new Handler();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_return_adding_device_activity) {
            finish();
        }
    }

    @Subscribe
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adding_device);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give false for the flags and null for deviceId and deviceName, and
            // those values are passed on unchanged later.
            isSuccess = intent.getBooleanExtra("isSuccess", false);
            isActiveResult = intent.getBooleanExtra("onActiveResult", false);
            deviceId = intent.getStringExtra("deviceId");
            deviceName = intent.getStringExtra("deviceName");
        }
        findViewById(R.id.img_return_adding_device_activity).setOnClickListener(this);

        findDeviceImage = findViewById(R.id.img_find_device_adding_device_activity);
        registCloudImage = findViewById(R.id.img_regist_clound_adding_device_activity);
        initDeviceImage = findViewById(R.id.img_init_device_adding_device_activity);
        loadingBgImage = findViewById(R.id.img_loading_bg_adding_device_activity);
        transportLineView = findViewById(R.id.view_line_net_transport);
        connectLineView = findViewById(R.id.view_line_net_connect);
        addingDeviceImage = findViewById(R.id.img_adding_device_activity);
        timeText = findViewById(R.id.txt_time_adding_device_activity);


        // The task runs on the Timer's own thread, so it only sends a message and leaves the
        // TextView update to countdownHandler on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                countdownHandler.sendMessage(message);
            }
        };

        timer = new Timer();
        // The first tick has no delay, so the clock changes from 2:00 to "01:59" at once; the
        // 120th tick shows "00:00" and the next one stops the timer.
        timer.schedule(timerTask, 0, 1000);


        Animation ra = new RotateAnimation(
                0.f, 360.f,
                Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);

        ra.setDuration(1000);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setFillAfter(true);
        ra.setRepeatMode(RotateAnimation.RESTART);
        ra.setInterpolator(new LinearInterpolator());

        ra = new RotateAnimation(
                0.f, 360.f,
                Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);
        ra.setDuration(1000);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setRepeatMode(RotateAnimation.RESTART);
        ra.setFillAfter(false);
        ra.setInterpolator(new LinearInterpolator());
        // The image turns about its centre once per second, without end, until updateUIOfSuccess
        // clears the animation.
        addingDeviceImage.startAnimation(ra);

        openSuccessAfterDelay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null removes every posted runnable and message, including the three-second start
        // from openSuccessAfterDelay.
        successHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        minutes = -1;
        seconds = -1;
    }


    // Counts the mm:ss display down by one second per timer message
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The three branches cover the last minute, a minute rollover and an ordinary tick,
            // and each one zero-pads single digits; for example, 1:00 becomes minutes 0 and
            // seconds 59 and shows "00:59".
            if (minutes == 0) {
                if (seconds == 0) {
                    // Reached one tick after the display first shows "00:00", and it cancels the
                    // timer so no more messages are sent.
                    timeText.setText("00:00");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    seconds--;
                    if (seconds >= 10) {
                        timeText.setText("0" + minutes + ":" + seconds);
                    } else {
                        timeText.setText("0" + minutes + ":0" + seconds);
                    }

                }
            } else if (seconds == 0) {
                // After a rollover seconds is 59, which always has two digits, so only the minutes
                // need padding.
                seconds = 59;
                minutes--;
                if (minutes >= 10) {
                    timeText.setText(minutes + ":" + seconds);
                } else {
                    timeText.setText("0" + minutes + ":" + seconds);
                }

            } else {
                seconds--;
                if (seconds >= 10) {
                    if (minutes >= 10) {
                        timeText.setText(minutes + ":" + seconds);
                    } else {
                        timeText.setText("0" + minutes + ":" + seconds);
                    }
                } else {
                    if (minutes >= 10) {
                        timeText.setText(minutes + ":0" + seconds);
                    } else {
                        timeText.setText("0" + minutes + ":0" + seconds);
                    }
                }
            }
        }

    };

    /**
     * The message content is ignored, and any MessageHolder posted to the default bus closes the
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedAddPageEvent(MessageHolder messageHolder) {
        finish();
    }

    /**
     * Closes the page in the same way for any AlternateMessageHolder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAddPageEvent(AlternateMessageHolder messageHolder) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the analytics event on every pause, so it can be sent more than once per visit.
        AnalyticsUtils.submit("mobile_bd_adding_show");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrCodeConfigEvent(DeviceCodeInfo vent) {
        Log.e("IPCamera", "vent.getCod===========" + vent.getCode());

        // Stored while the page is not in front, so that onResume can apply it once.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            handleQrCodeConfig(vent);
        } else {
            qrCodeEvent = vent;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A code event that arrived while the page was not in front is applied once and cleared.
        if (qrCodeEvent != null) {
            DeviceCodeInfo pending = qrCodeEvent;
            qrCodeEvent = null;
            handleQrCodeConfig(pending);
        }
    }

    /**
     * Opens the result page as a success, then paints the step indicators and lines in one colour
     * and stops the spinner; this page is not finished, so it stays on the back stack.
     */
    public void updateUIOfSuccess(String deviceId, String deviceName) {
        Intent intent = new Intent(this, AddDeviceSuccessActivity.class);
        intent.putExtra("isSuccess", true);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        startActivity(intent);
        loadingBgImage.setBackgroundColor(Color.parseColor("#FFD71C"));
        initDeviceImage.setBackgroundColor(Color.parseColor("#FFD71C"));
        registCloudImage.setBackgroundColor(Color.parseColor("#FFD71C"));
        transportLineView.setBackgroundColor(Color.parseColor("#FFD71C"));
        connectLineView.setBackgroundColor(Color.parseColor("#FFD71C"));
        addingDeviceImage.clearAnimation();

    }

    // When started with an activation result, shows the result page after three seconds
    private void openSuccessAfterDelay() {
        if (isActiveResult) {
            // Created with the activity on the main thread, so the delayed start runs there.
            successHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(AddingDeviceActivity.this, AddDeviceSuccessActivity.class);
                    // Passes on the flags from the launching intent, so the result page opened
                    // here may report a failure.
                    intent.putExtra("isSuccess", isSuccess);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("deviceName", deviceName);
                    startActivity(intent);
                }
            }, 3000);
        }
    }

    // A code starting with "#" carries the device id of a successfully added device
    private void handleQrCodeConfig(DeviceCodeInfo vent) {
        // Every "#" is removed, not only the first one; for example "#A1#B2" gives the id "A1B2".
        if (vent.getCode().startsWith("#")) {
            deviceId = vent.getCode().replace("#", "");
            // This local name shadows the field, so the deviceId field is updated here but the
            // deviceName field is not.
            String deviceName = vent.getDeviceName();
            updateUIOfSuccess(deviceId, deviceName);
        } else {
            // Any code without the "#" mark opens the result page as a failure, with an empty
            // device id and the event's device name.
            Intent intent = new Intent(AddingDeviceActivity.this, AddDeviceSuccessActivity.class);
            intent.putExtra("isSuccess", false);
            intent.putExtra("deviceId", "");
            intent.putExtra("deviceName", vent.getDeviceName());
            startActivity(intent);
        }
    }
}
