/*
 * Shows a row of app icons built from AppModel entries, and tapping an icon launches that app on
 * the connected remote device or opens the connect dialog when none is connected. When an entry
 * has no icon URL, binding clears the image and requests app details by package name; the parsed
 * AppDetailResp supplies the icon, which is written onto the AppModel before the row is refreshed.
 * The adapter owns its list: addAll replaces its contents and addMore appends, both followed by a
 * full rebind.
 */
package com.selsarix.tvpi.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.data.appstore.AppDetailResp;
import com.selsarix.tvpi.data.appstore.AppModel;
import com.selsarix.tvpi.module.remote.RemoteDeviceManager;
import com.selsarix.tvpi.module.remote.widget.ConnectDialogFragment;
import com.selsarix.tvpi.network.okhttp.HttpClient;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyAppListRecyclerAdapter extends RecyclerView.Adapter<MyAppListRecyclerAdapter.ViewHolder> {
    private static final String TAG = MyAppListRecyclerAdapter.class.getSimpleName();
    private Context context;
    /**
     * Created empty in the constructor and never reassigned, so it is never null; entries are
     * copied in by addAll and addMore.
     */
    private List<AppModel> apps;

    private RemoteDeviceManager remoteManager;

    public MyAppListRecyclerAdapter(Context context) {
        this.context = context;
        // The manager is looked up once with the application context and reused for every click.
        remoteManager = RemoteDeviceManager.getInstance(MyApplication.getContext());
        apps = new ArrayList<>();
    }

    public void addMore(List<AppModel> appModelList) {
        apps.addAll(appModelList);
        notifyDataSetChanged();
    }

    public void addAll(List<AppModel> appModelList) {
        apps.clear();
        apps.addAll(appModelList);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_applist_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppModel item = apps.get(position);
        if (item == null) {
            return;
        }
        // Clearing the drawable keeps a recycled view from showing the previous app's icon while
        // the detail request is in flight.
        if (!TextUtils.isEmpty(item.icon)) {
            ImageLoader2.with(context).load(item.icon).centerCrop().into(holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
            // Each bind of an entry without an icon starts another request, until one response
            // supplies a non-empty icon.
            getAppDetail(item, position);
        }

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushApp(item);
            }
        });
    }

    /**
     * Casts the adapter's context to Activity for the connect dialog, so the adapter must be
     * created with an Activity. With a device connected it starts the app by package name, passing
     * null as the second argument, and shows a toast with the app name.
     */
    private void pushApp(AppModel item){
        if(remoteManager.getConnectedDeviceInfo() == null){
            ConnectDialogFragment.openConnectDialog((Activity) context, 0);
        }else{
            remoteManager.startApp(item.pkg, null);
            ToastHelper.showGlobalShort("已在电视上打开: " + item.appName, true);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    /**
     * Errors are only logged. A successful response is written back only when its data carries a
     * non-empty icon; otherwise the item stays unchanged and the next bind asks again. The row is
     * found again with indexOf rather than by position, since the list may have changed while the
     * request was running.
     */
    public void getAppDetail(final AppModel item, final int position) {
        Map<String, String> par = new HashMap<>();
        par.put("pkg", item.pkg);
        HttpClient.get("http://tv-api.example/appstore/appstorev3/appDetail.html", par, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null) {
                    Logger2.e(TAG, "app detail onError: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    AppDetailResp appDetailResp = JsonParser.load(response, AppDetailResp.class);
                    if (appDetailResp != null && appDetailResp.data != null && !TextUtils.isEmpty(appDetailResp.data.icon)) {
                        item.icon = appDetailResp.data.icon;
                        int current = apps.indexOf(item);
                        if (current >= 0) {
                            notifyItemChanged(current);
                        }
                    }
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.my_applist_img_icon);
        }
    }
}
