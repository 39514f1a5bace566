/*
 * Shows a grid of local images and turns a tap on a thumbnail into a push to a connected remote
 * device. Each bound cell loads its ImageData into the cover view and sets a click listener.
 * Through RemoteDeviceManager, the listener opens the connect dialog when no device is connected.
 * Otherwise it sends the image title with a URI built from this device's IP and the manager's
 * service port, shows a toast and logs an analytics event. The tapped view plays a short pulse
 * animation in both cases.
 */
package com.selsarix.tvpi.module.local.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.pelvalix.mirror.dlna.bean.ImageData;
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.module.remote.widget.ConnectDialogFragment;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureAdapter extends RecyclerView.Adapter {

    private static final String LOG_TAG = "PictureAdapter";
    private Context context;
    private List<ImageData> images = new ArrayList<>();

    public PictureAdapter(Context context, List<ImageData> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_picture, parent, false);
        RecyclerView.ViewHolder holder = new PictureViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null image list shows an empty grid.
        return images == null ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder itemViewHolder = (PictureViewHolder) holder;
        itemViewHolder.setData(position);
    }

    /**
     * Records a push event tagged with the local picture page, using the application context
     * rather than the adapter's context.
     */
    private void trackPushClick() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_name", "local_picture");
        MobclickAgent.onEvent(MyApplication.getContext(), "click_push_to_tv", params);
    }

    private class PictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;

        public PictureViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.item_picture_cover);
        }

        public void setData(final int position) {
            // The listener keeps the position from bind time and uses it to index the image list
            // when the tap arrives.
            ImageLoader2.with(context).load(images.get(position).data).centerCrop().into(coverImage);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushImageToTv(position, view);
                }
            });
        }

        private void pushImageToTv(final int position, View view) {
            final RemoteDeviceManager remoteDeviceManager = RemoteDeviceManager
                    .getInstance(context);
            ImageData imageData = images.get(position);
            String title = imageData.tittle;
            // With no connected device the connect dialog opens and nothing is pushed; the cast
            // requires the context to be an Activity.
            if (remoteDeviceManager.getConnectedDeviceInfo() == null) {
                ConnectDialogFragment.openConnectDialog((Activity) context, 5);
            } else {
                // The URI combines this device's current IP address with the manager's service
                // port, so the remote device is pointed at this device for the image.
                remoteDeviceManager.pushImage(title, imageData
                        .getURI(NetworkUtils3.getIpAddress(context), remoteDeviceManager
                                .getServicePort()));
                ToastHelper.showGlobalShort("推送成功", true);
                trackPushClick();
            }
            // Runs whether or not a push happened, as feedback for the tap.
            playPushAnimation(view);
        }

        private void playPushAnimation(View view) {
            view.setVisibility(View.VISIBLE);
            // Alpha has one target value, so it animates from the view's current alpha to fully
            // opaque. Both scales rise to 1.1 and return to 1.0 over the 400 ms duration.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f);
            PropertyValuesHolder scaleX = PropertyValuesHolder
                    .ofFloat("scaleX", 1.0f, 1.1f, 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder
                    .ofFloat("scaleY", 1.0f, 1.1f, 1.0f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha,
                    scaleX, scaleY);
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
        }
    }
}
