/*
 * A bottom-anchored, full-width dialog that works as a TV remote. Buttons and the touch pad send
 * key codes, seek and volume requests through the ServiceConnector singleton. Device callbacks are
 * registered in onCreateView and removed in onDestroy. Play-data replies from those callbacks fill
 * the labels and the shared fields (currentTime, totalTimeValue, volumeValue, isMute) that seed
 * the drag gestures. Each remote action first checks for a connected device; with none, it opens
 * ConnectActivity instead, and it logs an analytics event whose status records which path was
 * taken.
 */
package com.selsarix.tvpi.home.widget;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.module.remote.ConnectActivity;
import com.selsarix.tvpi.utils.AnimUtils;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.utils.TimeUtils;
import com.selsarix.tvpi.views.commondialog.CommonDialogFragment;
import com.selsarix.tvpi.views.commondialog.CommonModel;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.obbetia.lafite.connect.ServiceConnector;
import com.obbetia.lafite.service.DeviceInfo;
import com.obbetia.lafite.service.PlayDataParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds both view references and gesture state, so one instance serves one dialog window; every
 * handler runs on the main thread through view listeners or connector callbacks.
 */
public class RemoteDialogFragment extends DialogFragment {

    private static final String TAG = RemoteDialogFragment.class.getSimpleName();

    private static final String DIALOG_SERIALIZE_KEY = "COMMON_DIALOG_SERIALIZE_KEY";
    /**
     * dismissDialog looks the fragment up by this tag, so it only finds the dialog if it was shown
     * under this exact tag.
     */
    public static final String DIALOG_TAG = RemoteDialogFragment.class.getSimpleName();

    private View rootView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView resourceNameText;

    private View centerView;
    private View upView;
    private View downView;
    private View leftView;
    private View rightView;
    private ImageView directionAnimView;

    private ImageView centerAnimView;

    private View muteView;
    private View backView;
    private View settingsView;
    private View homeView;
    private View powerOffView;

    private String resourceName;

    /**
     * Last playback position parsed from the TV, in the units TimeUtils.getSeekString formats; 0
     * when missing. A horizontal drag starts its seek from this value.
     */
    private int currentTime = 0;
    /**
     * Total length from the latest play data; only positive values are copied into totalTimeValue,
     * which bounds seeking.
     */
    private int totalTime = 0;
    private boolean unusedFlag = false;
    private int unusedValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置点空白是否消失
        setCancelable(true);
    }

    /**
     * Layout parameters are applied in onStart because the dialog window exists by then; the
     * window spans the display width, wraps its content height and sits at the bottom of the
     * screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity= Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * The title feature has to be requested before the dialog's content view is set, which the
     * fragment does with the returned view after this method.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both callbacks are added to the application-wide singleton, so onDestroy has to remove
        // them, or the connector keeps calling into a dead fragment.
        ServiceConnector.getInstance(getActivity().getApplicationContext()).addDeviceInfoCallbacks(
                deviceInfoCallback
        );
        ServiceConnector.getInstance(
                getActivity().getApplicationContext()).addDeviceConnectCallback(
                connectCallback
        );
        // Asks the TV for its current play data at once; the reply comes back through
        // deviceInfoCallback and fills the name, times and mute state.
        sendTextCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());
        rootView = inflater.inflate(R.layout.remote_dialog_layout, container);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Pairs with the registrations in onCreateView; the same application context is used to reach
     * the same singleton instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceConnector.getInstance(getActivity().getApplicationContext()).removeDeviceInfoCallbacks(
                deviceInfoCallback);
        ServiceConnector.getInstance(
                getActivity().getApplicationContext()).removeDeviceConnectCallback(
                connectCallback);
    }

    /**
     * Looks the dialog up through the fragment manager instead of dismissing this instance
     * directly; when nothing is registered under DIALOG_TAG it does nothing.
     */
    public void dismissDialog() {
        Fragment prev = getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Caches every view once and wires the listeners. Only the direction image and the center view
     * get the touch listener, so only those two handle drags and taps; the other buttons use plain
     * click listeners.
     */
    private void initViews() {
        progressLayout = (LinearLayout) rootView.findViewById(R.id.remote_view_progress_layout);
        progressText = (TextView) rootView.findViewById(R.id.remote_view_progress);
        progressForwardIcon = (ImageView) rootView.findViewById(R.id.remote_view_progress_forward);
        progressBackIcon = (ImageView) rootView.findViewById(R.id.remote_view_progress_back);
        noMediaInfoText = (TextView) rootView.findViewById(R.id.remote_view_no_media_info);
        volumeLayout = (LinearLayout) rootView.findViewById(R.id.remote_view_volume_layout);
        volumeText = (TextView) rootView.findViewById(R.id.remote_view_volume);
        volumeIcon = (ImageView) rootView.findViewById(R.id.remote_view_volume_iv);
        // 50 dp converted to pixels for the current screen density.
        margin = ScreenUtils.dp2Px(getActivity(), 50f);
        resourceNameText = (TextView) rootView.findViewById(R.id.remote_view_resouce_name);
        currentTimeText = (TextView) rootView.findViewById(R.id.remote_view_current_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.remote_view_total_time);

        centerView = rootView.findViewById(R.id.remote_view_center);
        centerAnimView = (ImageView) rootView.findViewById(R.id.remote_view_center_anim);

        upView = rootView.findViewById(R.id.remote_view_up);
        downView = rootView.findViewById(R.id.remote_view_down);
        leftView = rootView.findViewById(R.id.remote_view_left);
        rightView = rootView.findViewById(R.id.remote_view_right);
        directionAnimView = (ImageView) rootView.findViewById(R.id.remote_view_anim);
        directionAnimView.setOnTouchListener(touchListener);
        centerView.setOnTouchListener(touchListener);

        muteView = rootView.findViewById(R.id.remote_view_mute);
        backView = rootView.findViewById(R.id.remote_view_back);
        settingsView = rootView.findViewById(R.id.remote_view_settings);
        homeView = rootView.findViewById(R.id.remote_view_home);
        powerOffView = rootView.findViewById(R.id.remote_view_power_off);

        // The local flag flips before setMute runs, so the icon changes even when no device is
        // connected and setMute only opens the connect screen.
        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMute = !isMute;
                setMute(isMute);
                updateMuteIcon(isMute);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.ordinal());
            }
        });

        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MENU.ordinal());
            }
        });

        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_HOME.ordinal());
            }
        });

        powerOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPowerOffDialog();
            }
        });

    }

    /**
     * Builds the analytics map from the connection state at the moment of the key press, then
     * picks an event name by key code; a code with no case sends no event.
     */
    private void reportKeyEvent(int keyCode) {

        Map<String, String> map = new HashMap<>();
        if (ServiceConnector.getInstance(
                MyApplication.getContext()).getConnectedDeviceInfo()
                == null) {
            map.put("status", "jumpToConnect");
        } else {
            map.put("status", "normal");
        }

        // key codes are the ObbetiaKey ordinals
        switch (keyCode) {
            case 0:
                MobclickAgent.onEvent(getActivity(), "click_remote_power_off", map);
                break;
            case 19:
                MobclickAgent.onEvent(getActivity(), "remote_click_center", map);
                break;
            case 21:
                MobclickAgent.onEvent(getActivity(), "remote_click_up", map);
                break;
            case 22:
                MobclickAgent.onEvent(getActivity(), "remote_click_down", map);
                break;
            case 23:
                MobclickAgent.onEvent(getActivity(), "remote_click_left", map);
                break;
            case 24:
                MobclickAgent.onEvent(getActivity(), "remote_click_right", map);
                break;
            case 25:
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_back", map);
                break;
            case 26:
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_setting", map);
                break;
            case 27:
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_home", map);
                break;
            default:
                break;
        }
    }

    /**
     * The event is reported before the connection check, so a press while disconnected is still
     * logged, with status jumpToConnect. The key itself is then dropped and the connect screen is
     * opened, and nothing queues it for later.
     */
    private void sendKey(int keyCode) {

        reportKeyEvent(keyCode);

        if (ServiceConnector.getInstance(
                MyApplication.getContext()).getConnectedDeviceInfo()
                == null) {
            startActivity(new Intent(getActivity(), ConnectActivity.class).putExtra("fromMethod",
                                                                                    0));
            return;
        }
        ServiceConnector
                connectionManager =
                ServiceConnector.getInstance(
                        getActivity().getApplicationContext());
        connectionManager.sendKeyCommand(keyCode);
    }

    /**
     * Same pattern as sendKey: log remote_touch_progress, then either open ConnectActivity and
     * return, or forward the target time and the isExecute flag to the connector.
     */
    private void seekTo(int time, boolean isExecute) {
        if (ServiceConnector.getInstance(
                MyApplication.getContext()).getConnectedDeviceInfo()
                == null) {
            Map<String, String> map = new HashMap<>();
            map.put("status", "jumpToConnect");
            MobclickAgent.onEvent(getActivity(), "remote_touch_progress", map);
            startActivity(new Intent(getActivity(), ConnectActivity.class).putExtra("fromMethod",
                                                                                    0));
            return;
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("status", "normal");
            MobclickAgent.onEvent(getActivity(), "remote_touch_progress", map);
        }
        ServiceConnector
                connectionManager =
                ServiceConnector.getInstance(
                        getActivity().getApplicationContext());
        connectionManager.seekTo(time, isExecute);
    }

    /**
     * onTouchMove calls this only while a device is connected, but onTouchUp calls it
     * unconditionally. A volume drag while disconnected therefore opens the connect screen once,
     * on release.
     */
    private void setVolume(int volume) {
        if (ServiceConnector.getInstance(
                MyApplication.getContext()).getConnectedDeviceInfo()
                == null) {
            Map<String, String> map = new HashMap<>();
            map.put("status", "jumpToConnect");
            MobclickAgent.onEvent(getActivity(), "remote_touch_volume", map);
            startActivity(new Intent(getActivity(), ConnectActivity.class).putExtra("fromMethod",
                                                                                    0));
            return;
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("status", "normal");
            MobclickAgent.onEvent(getActivity(), "remote_touch_volume", map);
        }
        ServiceConnector
                connectionManager =
                ServiceConnector.getInstance(
                        getActivity().getApplicationContext());
        connectionManager.setVolume(volume);
    }

    /**
     * Sends the mute state only; the caller keeps isMute and the icon in step.
     */
    private void setMute(boolean voiceMute) {
        if (ServiceConnector.getInstance(
                MyApplication.getContext()).getConnectedDeviceInfo()
                == null) {
            Map<String, String> map = new HashMap<>();
            map.put("status", "jumpToConnect");
            MobclickAgent.onEvent(getActivity(), "click_remote_mute", map);
            startActivity(new Intent(getActivity(), ConnectActivity.class).putExtra("fromMethod",
                                                                                    0));
            return;
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("status", "normal");
            MobclickAgent.onEvent(getActivity(), "click_remote_mute", map);
        }
        ServiceConnector
                connectionManager =
                ServiceConnector.getInstance(
                        getActivity().getApplicationContext());
        connectionManager.setVoiceMute(voiceMute);
    }

    /**
     * Unlike the other senders, this one does not check for a connected device and logs no event;
     * the command goes to the connector as is.
     */
    private void sendTextCommand(String cmd) {
        ServiceConnector
                connectionManager =
                ServiceConnector.getInstance(
                        getActivity().getApplicationContext());
        connectionManager.sendTextCommand(cmd);
    }

    /**
     * Integer.MIN_VALUE from the parser and any parse exception both count as a missing value and
     * give 0. The label is rewritten only for a positive time, so a 0 leaves the previous text on
     * screen.
     */
    private void onTimeDataReceived(String value) {
        int previousCurrentTime = currentTime;
        PlayDataParser timeData = new PlayDataParser(value);
        try {
            currentTime = timeData.getIntValue("curTime");
            if (currentTime == Integer.MIN_VALUE) {
                currentTime = 0;
            }
        } catch (Exception e) {
            currentTime = 0;
        }
        if (currentTime > 0) {
            currentTimeText.setText(TimeUtils.getSeekString(currentTime));
        }

    }

    /**
     * Parses one play-data payload section by section, each in its own try block, so a bad field
     * only skips its own section. Example: a payload with a name and totalTime but no isPlaying
     * key sets the name and the total label, and then the isPlaying default of false clears both
     * time labels again.
     */
    private void onPlayDataReceived(String value) {
        PlayDataParser playData = new PlayDataParser(value);

        // 播放名称
        try {
            resourceName = playData.getStringValue("resourceName");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The finally block also runs when parsing throws; resourceName then keeps its
            // previous value and falls back to the placeholder only if that value is empty.
            // showProgressLayout compares against this same placeholder text.
            if (TextUtils.isEmpty(resourceName)) {
                resourceName = "当前电视未播放视频";
            }

            if (!resourceName.equals(resourceNameText.getText())) {
                resourceNameText.setText(resourceName);
            }
        }

        // 播放进度
        try {
            currentTime = playData.getIntValue("curTime");
            if (currentTime == Integer.MIN_VALUE) {
                currentTime = 0;
            }
        } catch (Exception e) {
            currentTime = 0;
        }
        if (currentTime > 0) {
            currentTimeText.setText(TimeUtils.getSeekString(currentTime));
        }

        // 静音与音量
        try {
            // A missing volume keeps the previous volumeValue instead of resetting it, so the next
            // vertical drag still starts from the last known level.
            int parsedVolume = playData.getIntValue("volumeValue");
            if (parsedVolume != Integer.MIN_VALUE) {
                volumeValue = parsedVolume;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the mute field fails to parse, isMute and the icon keep their previous state.
        try {
            isMute = playData.getBooleanValue("isMute");
            updateMuteIcon(isMute);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 视频总长度
        try {
            totalTime = playData.getIntValue("totalTime");
            if (totalTime == Integer.MIN_VALUE) {
                totalTime = 0;
            }
        } catch (Exception e) {
            totalTime = 0;
        }

        // totalTimeValue is updated only here and only for a positive total, so after a report
        // with no total, seeking stays bounded by the last known length.
        if (totalTime > 0) {
            totalTimeValue = totalTime;
            totalTimeText.setText(" / " + TimeUtils.getSeekString(totalTime));
        }

        // clear the time texts unless the TV reports that it is playing
        try {
            // The labels were written earlier in this same call, so a non-playing report leaves
            // both empty. The parsed fields currentTime and totalTime keep their values.
            if (!playData.getBooleanValue("isPlaying", false)) {
                currentTimeText.setText("");
                totalTimeText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentTimeText.setText("");
            totalTimeText.setText("");
        }
    }

    /**
     * The power-off entry is added first, so it is index 0 in the callback; index 1 (cancel) and
     * any other index only get logged. The confirm dialog uses its own fragment tag, separate from
     * DIALOG_TAG.
     */
    private void showPowerOffDialog() {
        List<CommonModel> commonModelList = new ArrayList<CommonModel>();
        CommonModel model1 =
                new CommonModel(0, null, R.color.colorText_ff6686, "关机");
        CommonModel model2 = new CommonModel(0, null, 0, "取消");
        commonModelList.add(model1);
        commonModelList.add(model2);

        CommonDialogFragment dialogFragment = CommonDialogFragment.getCommonInstance(
                commonModelList);
        dialogFragment.setCallBack(new CommonDialogFragment.CommonDialogCallback() {

            @Override
            public void getSelectedIndex(int selectedIndex) {
                Log.d(TAG, "getSelectedIndex: " + selectedIndex);
                if (selectedIndex == 0) {
                    sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.ordinal());
                }
            }
        });
        dialogFragment.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
    }


    /**
     * Plays the arrow animation on the direction image; handleTap calls it before sendKey, so the
     * animation shows even when the key is dropped for lack of a connection.
     */
    private void playKeyAnim(OPTIONS option) {
        int animResId = 0;
        switch (option) {
            case KEY_UP:
                animResId = R.drawable.key_up_anim;
                break;
            case KEY_DOWN:
                animResId = R.drawable.key_down_anim;
                break;
            case KEY_LEFT:
                animResId = R.drawable.key_left_anim;
                break;
            case KEY_RIGHT:
                animResId = R.drawable.key_right_anim;
                break;
            default:
                break;
        }
        AnimUtils.animateRawManuallyFromXML(animResId, directionAnimView, null, null);
    }


    /**
     * Raw position of the last ACTION_DOWN; every move delta is measured from here, not from the
     * previous move event.
     */
    protected float touchDownX;
    protected float touchDownY;
    /**
     * At most one of these two mode flags is set per gesture. Once one is set, the listener stops
     * classifying until the next ACTION_DOWN clears both.
     */
    protected boolean isChangingPosition;
    protected boolean isChangingVolume;
    protected int margin;
    /**
     * Distance in pixels that either axis must pass before a drag is treated as seek or volume
     * instead of a tap.
     */
    protected int touchSlop = 80;
    /**
     * Divides the seek distance: a swipe across the full screen width moves the position by a
     * tenth of totalTimeValue.
     */
    protected float seekSensitivity = 10F;
    /**
     * currentTime captured when a seek drag starts; the target is computed from it on every move.
     */
    protected int seekStartPosition;
    protected int seekTargetPosition;
    protected int totalTimeValue;
    /**
     * Volume at the start of a drag; after a volume drag, onTouchUp sets it to the final percent.
     */
    protected int volumeStartValue;
    protected int volumePercent;
    protected int unusedLevel;
    // 媒体信息，包括进度条、音量、播放名称、播放时长
    private LinearLayout progressLayout;
    private TextView progressText;
    private ImageView progressForwardIcon;
    private ImageView progressBackIcon;
    private TextView noMediaInfoText;
    private LinearLayout volumeLayout;
    private TextView volumeText;
    private ImageView volumeIcon;

    /**
     * -1 outside a seek drag. During one it holds the start position, so the arrow icons compare
     * the target with where the drag began.
     */
    private int oldProgress = -1;
    private int volumeValue = 0;
    private boolean isMute = false;

    /**
     * Only an error code of 2 triggers a fresh play-data request; other results and the active and
     * inactive notices are ignored.
     */
    private ServiceConnector.DeviceConnectCallback connectCallback =
            new ServiceConnector.DeviceConnectCallback() {
                @Override
                public void onDeviceConnectResult(DeviceInfo device, int errorcode) {
                    if (errorcode
                            == 2) {
                        sendTextCommand(
                                SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());
                    }
                }

                @Override
                public void onDeviceActive(DeviceInfo device, int reason) {

                }

                @Override
                public void onDeviceInactive(DeviceInfo device, int reason) {

                }
            };

    private ServiceConnector.DeviceInfoCallback deviceInfoCallback =
            new ServiceConnector.DeviceInfoCallback() {
                // The info ID is matched against both enum names independently, so a payload is
                // routed to the handler whose name equals its ID.
                @Override
                public void onReceiveNotifyInfo(String sessionid, String infoID, String value) {
                    Log.d(TAG, "onReceiveNotifyInfo: cmd:" + infoID + "  value:" + value);
                    if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_TIMEDATA.toString().equals(
                            infoID)) {
                        onTimeDataReceived(value);
                    }
                    if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString().equals(
                            infoID)) {
                        onPlayDataReceived(value);
                    }
                }
            };

    /**
     * Returns true for down, up and move so the view keeps receiving the rest of the gesture. Any
     * other action, such as a cancel, returns false and leaves the mode flags as they were until
     * the next ACTION_DOWN.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean eventHandled = true;
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d(TAG, "ACTION_DOWN: ");
                    onTouchDown(x, y);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Log.d(TAG, "ACTION_UP: ");
                    onTouchUp(v, event);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    Log.d(TAG, "ACTION_MOVE: ");
                    float deltaX = x - touchDownX;
                    float deltaY = y - touchDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Classification is tried on each move until a mode is chosen; onTouchMove
                    // still runs on every move but does nothing while both flags are false.
                    if (!isChangingPosition && !isChangingVolume) {
                        handleMoveGesture(absDeltaX, absDeltaY);
                    }
                    onTouchMove(deltaX, deltaY);
                    break;
                }
                default:
                    eventHandled = false;
                    break;
            }
            return eventHandled;
        }
    };

    private enum OPTIONS {
        KEY_UP,
        KEY_DOWN,
        KEY_LEFT,
        KEY_RIGHT,
    }


    /**
     * Clears both modes, so a press that never passes touchSlop ends in handleTap on release.
     */
    private void onTouchDown(float x, float y) {
        touchDownX = x;
        touchDownY = y;
        isChangingPosition = false;
        isChangingVolume = false;
    }

    /**
     * The dominant axis decides the mode. Example: dx 100, dy 30 starts a seek; dx 50, dy 90
     * starts a volume drag. With dx and dy both 90 the outer test passes but neither strict
     * comparison does, so no mode is chosen yet and a later move decides.
     */
    private void handleMoveGesture(float absDeltaX, float absDeltaY) {
        if (absDeltaX > touchSlop || absDeltaY > touchSlop) {
            if (absDeltaX >= touchSlop && absDeltaX > absDeltaY) {
                isChangingPosition = true;
                showProgressLayout();
                oldProgress = currentTime;
                seekStartPosition = currentTime;
            } else if (absDeltaY >= touchSlop && absDeltaY > absDeltaX) {
                isChangingVolume = true;
                volumeStartValue = volumeValue;
                showVolumeLayout();
            }
        }
    }

    private void onTouchMove(float deltaX, float deltaY) {
        Log.d(TAG, "touchMove: ");
        int curWidth = ScreenUtils.getDeviceWidth(getActivity());
        int curHeight = ScreenUtils.getDeviceHeight(getActivity());

        if (isChangingPosition) {
            Log.d(TAG, "touchMove: mChangePosition");
            // Example: start 100, totalTimeValue 3600, deltaX 540 on a 1080 px wide screen gives
            // 100 + 3600*540/1080/10 = 280. Leftward drags give negative deltas. The result is
            // clamped to the range 0 to totalTimeValue, so with totalTimeValue still 0 every
            // target is 0.
            seekTargetPosition = (int) (seekStartPosition + (totalTimeValue * deltaX / curWidth
                                                                                       / seekSensitivity));
            if (seekTargetPosition > totalTimeValue) {
                seekTargetPosition = totalTimeValue;
            }
            if (seekTargetPosition < 0) {
                seekTargetPosition = 0;
            }
            // Only the overlay text and icons change while moving; the seek itself is sent once,
            // on release.
            updateProgressIcons(seekTargetPosition, oldProgress);
        } else if (isChangingVolume) {
            Log.d(TAG, "touchMove: mChangeVolume");
            deltaY = -deltaY;
            int max = 100;
            int deltav = (int) (max * deltaY * 2.0f / curHeight);
            Log.d(TAG, "touchMove: deltav"+deltav);
            // Upward drags are positive after the sign flip above. Example: curHeight 1080 and a
            // 648 px upward drag give 100*648/1080/6 = 10, so the start value rises by 10. Both
            // scales use the screen height. The deltav value is only
            // logged.
            volumePercent = (int) ((volumeStartValue * 100 / max) + (100.0f * deltaY / curHeight / 6.0f));
            // Clamped to 0..100 before display, so the overlay and the values sent to the TV stay
            // in range.
            if (volumePercent > 100) {
                volumePercent = 100;
            }
            if (volumePercent < 0) {
                volumePercent = 0;
            }
            Log.d(TAG, "touchMove: volumePercent"+volumePercent);

            volumeText.setText("" + volumePercent);

            // Dragging the volume to 0 turns mute on, and any value above 0 turns it off. While a
            // device is connected, both volume and mute are sent on every move event, not only on
            // release.
            if ((volumePercent) > 0 && isMute) {
                isMute = false;
            } else if ((volumePercent) <= 0) {
                isMute = true;
            }
            showVolumeLayout();
            if (ServiceConnector.getInstance(
                    MyApplication.getContext()).getConnectedDeviceInfo()
                    != null) {
                setVolume(volumePercent);
                setMute(isMute);
            }
            updateMuteIcon(isMute);
        }
    }

    /**
     * Finishes whichever mode the gesture chose. A seek is sent with isExecute true and the
     * overlay hidden. A volume drag resends the final percent. With no mode chosen, the release
     * counts as a tap.
     */
    private void onTouchUp(View v, MotionEvent event) {
        if (isChangingPosition) {
            Log.d(TAG, "touchUp: mChangePosition");
            seekTo(seekTargetPosition, true);
            hideProgressLayout();
            oldProgress = -1;
        } else if (isChangingVolume) {
            Log.d(TAG, "touchUp: mChangeVolume");
            setVolume(volumePercent);
            hideVolumeLayout();
            volumeStartValue = volumePercent;
        } else {
            handleTap(v, event);
        }
    }

    /**
     * For the direction image, the two diagonals of the view split it into four triangles. Example
     * for a 200 by 200 view: a tap at x 100, y 20 gives y/x 0.2 < 1 and x+y 120 < 200, which is
     * up. A tap at x 20, y 100 gives y/x 5 > 1 and x+y 120 < 200, which is left. A point lying
     * exactly on a diagonal matches no branch and sends nothing.
     */
    private void handleTap(View v, MotionEvent event) {
        if (v.getId() == R.id.remote_view_anim) {
            int width = directionAnimView.getWidth();
            int height = directionAnimView.getHeight();
            float x = event.getX();
            float y = event.getY();
            // 上
            if (y / x < height / width && height * x / width + y < height) {
                playKeyAnim(OPTIONS.KEY_UP);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal());
            }
            // 下
            else if (y / x > height / width && height * x / width + y > height) {
                playKeyAnim(OPTIONS.KEY_DOWN);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal());
                HashMap<String, String> map = new HashMap<>();
                map.put("direct", "onMoveBottom");
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_direct", map);
            }
            // 左
            else if (y / x > height / width && height * x / width + y < height) {
                playKeyAnim(OPTIONS.KEY_LEFT);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());
                HashMap<String, String> map = new HashMap<>();
                map.put("direct", "onMoveLeft");
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_direct", map);
            }
            // 右
            else if (y / x < height / width && height * x / width + y > height) {
                playKeyAnim(OPTIONS.KEY_RIGHT);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());
                HashMap<String, String> map = new HashMap<>();
                map.put("direct", "onMoveRight");
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_direct", map);
            }
        } else if (v.getId() == R.id.remote_view_center) {
            sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
            AnimUtils.animateRawManuallyFromXML(
                    R.drawable.key_center_anim, centerAnimView, null, null);
        }

    }

    private void showVolumeLayout() {
        volumeLayout.setVisibility(View.VISIBLE);
    }

    private void hideVolumeLayout() {
        volumeLayout.setVisibility(View.GONE);
    }

    /**
     * Mute shows the voice-off drawables on both the overlay and the mute button and switches the
     * volume text colour; unmuted restores the voice-on drawables and the other colour.
     */
    private void updateMuteIcon(boolean isMute) {
        if (isMute) {
            volumeText.setTextColor(getActivity().getResources().getColor(
                    R.color.colorBack_ff6686));
            volumeIcon.setBackgroundResource(
                    R.drawable.icon_remote_voice_off_red);
            muteView.setBackgroundResource(R.drawable.icon_remote_voice_off);
        } else {
            volumeText.setTextColor(getActivity().getResources().getColor(
                    R.color.colorBack_ffd71c));
            volumeIcon.setBackgroundResource(
                    R.drawable.icon_remote_voice_on_yellow);
            muteView.setBackgroundResource(R.drawable.icon_remote_voice_on);
        }
    }

    /**
     * The progress overlay appears only when a real resource name is known; when the name is empty
     * or the placeholder, a no-media text shows instead, though the seek drag still runs and is
     * sent on release.
     */
    private void showProgressLayout() {
        if (!TextUtils.isEmpty(resourceName) && !resourceName.equals("当前电视未播放视频")) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            noMediaInfoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both possible seek overlays, since showProgressLayout shows only one of them.
     */
    private void hideProgressLayout() {
        progressLayout.setVisibility(View.GONE);
        noMediaInfoText.setVisibility(View.GONE);
    }

    /**
     * Highlights the forward arrow when the target is past the drag's start, the back arrow when
     * it is before it, and neither when they are equal.
     */
    private void updateProgressIcons(int progress, int oldProgress) {
        String seekText = TimeUtils.getSeekString(progress);
        progressText.setText(seekText);

        if (progress > oldProgress) {
            progressForwardIcon.setBackgroundResource(R.drawable.icon_progress_forward_selected);
            progressBackIcon.setBackgroundResource(R.drawable.icon_progress_back);
        } else if (progress < oldProgress) {
            progressForwardIcon.setBackgroundResource(R.drawable.icon_progress_forward);
            progressBackIcon.setBackgroundResource(R.drawable.icon_progress_back_selected);
        } else {
            progressForwardIcon.setBackgroundResource(R.drawable.icon_progress_forward);
            progressBackIcon.setBackgroundResource(R.drawable.icon_progress_back);
        }
    }
}
