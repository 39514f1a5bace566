/*
 * Binds camera alarm messages to rows that show a time line, a message-type caption and a
 * snapshot. A month/day header appears only on rows whose index the caller lists in
 * headerPositions. Times arrive in seconds and are formatted by stampToDate in one of three
 * patterns. A long press or a snapshot tap goes to the OnMessageClickListener given to
 * setListener, while the check button opens IpcMonitorActivity for the message's source device
 * directly. The message and header lists are held by reference, so the caller changes them and
 * then calls updateAlarmDetectionMessage to redraw.
 */
package com.sf.ipcamera.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.sf.ipcamera.R;
import com.sf.ipcamera.module.monitor.IpcMonitorActivity;
import com.tuya.drawee.view.DecryptImageView;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmMessageAdapter extends RecyclerView.Adapter<AlarmMessageAdapter.MessageViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<CameraMessageBean> messages;
    private OnMessageClickListener listener;
    /**
     * Adapter positions that start a new day group. onBindViewHolder compares each bound position
     * with every entry, so order and duplicates make no difference.
     */
    private ArrayList<Integer> headerPositions;

    public AlarmMessageAdapter(Context context, List<CameraMessageBean> messages, ArrayList<Integer> headerPositions) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.headerPositions = headerPositions;
    }

    /**
     * Converts a time in seconds to text in the default time zone. Tag 0 gives HH:mm:ss, tag 1
     * gives MM-dd, and any other tag gives yyyy-MM-dd HH:mm:ss. A new SimpleDateFormat is built on
     * every call.
     */
    public static String stampToDate(long time, int tag) {
        //转换成毫秒
        long t = time * 1000;
        String res;
        //设置输出格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (tag == 0) {
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        }
        if (tag == 1) {
            simpleDateFormat = new SimpleDateFormat("MM-dd");
        }
        Date date = new Date(t);
        //按照设置好的输出格式输出
        res = simpleDateFormat.format(date);
        return res;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MessageViewHolder(inflater.inflate(R.layout.camera_newui_more_motion_recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        CameraMessageBean cameraMessageBean = messages.get(position);
        boolean check = false;
        // A match anywhere in the list shows the date header for this row. Otherwise the header is
        // hidden, which also resets recycled rows that showed one before.
        for (int i = 0; i < headerPositions.size(); i++) {
            if (position == headerPositions.get(i)) {
                check = true;
            }
        }
        //设置时间头部
        if (check) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            //头部一行输出月
            String str = stampToDate(cameraMessageBean.getTime(), 1).split("-")[0] + "月";
            if (str.startsWith("0")) {
                String month = str.replace("0", "");
                holder.monthText.setText(month);
            } else {
                holder.monthText.setText(str);
            }
            //头部一行输出日
            holder.dayText.setText(stampToDate(cameraMessageBean.getTime(), 1).split("-")[1]);
        } else {
            holder.dateLayout.setVisibility(View.GONE);
        }

        // The variable named time holds the message-type content and goes to the description view.
        // The HH:mm:ss time joined with the message content goes to the time view.
        String time = cameraMessageBean.getMsgTypeContent();
        String msgContent = stampToDate(cameraMessageBean.getTime(), 0) + " | " + cameraMessageBean.getMsgContent();

        holder.timeText.setText(msgContent);
        holder.descriptionText.setText(time);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(cameraMessageBean);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns silently when the camera SDK instance is unavailable. Monitoring opens
                // only when the source id is recognised as an IPC device, and the name comes from
                // the home data cache.
                if (TuyaIPCSdk.getCameraInstance() == null) {
                    return;
                }
                if (TuyaIPCSdk.getCameraInstance().isIPCDevice(cameraMessageBean.getMsgSrcId())) {
                    DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(cameraMessageBean.getMsgSrcId());
                    IpcMonitorActivity.start(context, cameraMessageBean.getMsgSrcId(), deviceBean.getName());
                }
            }
        });

        holder.snapshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // Passes the message-type content as the name and the HH:mm:ss form of the
                    // message time.
                    listener.onItemClick(cameraMessageBean,cameraMessageBean.getMsgTypeContent(),stampToDate(cameraMessageBean.getTime(), 0));
                }
            }
        });

        holder.loadAttachment(cameraMessageBean);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setListener(OnMessageClickListener listener1) {
        this.listener = listener1;
    }

    /**
     * Only asks the view to rebind, so rows reflect whatever has already changed in the list given
     * to the constructor.
     */
    public void updateAlarmDetectionMessage(List<CameraMessageBean> list) {
        if (this.messages != null) {
            this.notifyDataSetChanged();
        }
    }

    public interface OnMessageClickListener {
        void onLongClick(CameraMessageBean bean);

        void onItemClick(CameraMessageBean bean, String name, String time);
    }

    /**
     * Caches the row's views. The download button is always hidden by loadAttachment.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;

        private TextView descriptionText;
        private DecryptImageView snapshotView;
        private Button downloadButton;
        private LinearLayout dateLayout;
        private TextView monthText;
        private TextView dayText;
        private TextView checkButton;

        public MessageViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time_range_start_time);
            descriptionText = itemView.findViewById(R.id.tv_alarm_detection_description);
            snapshotView = itemView.findViewById(R.id.iv_time_range_snapshot);
            downloadButton = itemView.findViewById(R.id.btn_download_img);
            dateLayout = itemView.findViewById(R.id.date_layout);
            monthText = itemView.findViewById(R.id.month);
            dayText = itemView.findViewById(R.id.day);
            checkButton = itemView.findViewById(R.id.check_btn);
        }

        /**
         * 加载缩略图
         */
        private void loadAttachment(CameraMessageBean messageBean) {
            // An attachment containing @ is split at its last @. The part before it is the image
            // URL, and the part after it is a key whose bytes go to the decrypting view. Without
            // @, the whole string is loaded as a plain URI through a Fresco controller.
            String attachPics = messageBean.getAttachPics();
            snapshotView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            if (attachPics != null) {
                if (attachPics.contains("@")) {
                    // Because the split uses the last @, a string shaped like a@b@k keeps a@b as
                    // the URL and k as the key.
                    int urlIndex = attachPics.lastIndexOf("@");
                    try {
                        String key = attachPics.substring(urlIndex + 1);
                        String url = attachPics.substring(0, urlIndex);
                        snapshotView.setImageURI(url, key.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Uri uri = null;
                    // A parse failure is printed, and binding continues.
                    try {
                        uri = Uri.parse(attachPics);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(uri)
                            .build();
                    snapshotView.setController(draweeController);
                }
            }
        }
    }

}
