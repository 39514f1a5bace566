/*
 * Shows nickname strings, one text view per row. The text of a tapped nickname is reported to the
 * listener set through setNicknameClickListener.
 */
package com.sf.ipcamera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.ipcamera.R;

import java.util.ArrayList;
import java.util.List;

public class NicknameAdapter extends RecyclerView.Adapter<NicknameAdapter.NicknameViewHolder> {

    private final Context context;
    private List<String> nicknames = new ArrayList<>();
    private OnNicknameClickListener listener;

    public interface OnNicknameClickListener {

        void onNicknameClick(String nickname);
    }

    @Override
    public int getItemCount() {
        return nicknames.size();
    }

    /**
     * Keeps the caller's list by reference instead of copying it. A null argument is ignored, so
     * the current list and rows stay as they were.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<String> res) {
        if (res != null) {
            this.nicknames = res;
            notifyDataSetChanged();
        }
    }

    public NicknameAdapter(Context context) {
        this.context = context;
    }

    public void setNicknameClickListener(OnNicknameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull NicknameViewHolder holder, int position) {
        String nickname = nicknames.get(position);
        holder.nicknameText.setText(nickname);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps. Only the text view, not the whole row, is clickable.
        holder.nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNicknameClick(nickname);
                }
            }
        });
    }

    @NonNull
    @Override
    public NicknameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View nicknameView = inflater.inflate(R.layout.ipc_item_nickname, parent, false);
        return new NicknameViewHolder(nicknameView);
    }

    public static class NicknameViewHolder extends RecyclerView.ViewHolder {

        private final TextView nicknameText;

        public NicknameViewHolder(@NonNull View itemView) {
            super(itemView);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
        }
    }
}
