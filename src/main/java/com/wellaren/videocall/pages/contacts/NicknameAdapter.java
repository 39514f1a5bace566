/*
 * Shows a list of nickname strings as tappable rows and hands the tapped string to a
 * NicknameClickListener.
 */
package com.wellaren.videocall.pages.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;

import java.util.ArrayList;
import java.util.List;

public class NicknameAdapter extends RecyclerView.Adapter<NicknameAdapter.NicknameViewHolder> {

    private Context context;

    /**
     * Empty until setNicknameList is called; after that the caller's list object is held directly.
     */
    private List<String> nicknames = new ArrayList<>();

    public NicknameAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return nicknames.size();
    }

    public void setNicknameList(List<String> nicknameList) {
        // A null list keeps the current one; otherwise all rows are redrawn.
        if (nicknameList != null) {
            this.nicknames = nicknameList;
            notifyDataSetChanged();
        }
    }

    public void setOnNicknameClickListener(NicknameClickListener nicknameClickListener) {
        this.nicknameClickListener = nicknameClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final NicknameViewHolder holder, int position) {
        // Takes the holder's adapter position at bind time; it serves both as the index for the
        // text and as the index read again when the row is tapped.
        final int pos = holder.getAdapterPosition();
        holder.nickname.setText(nicknames.get(pos));
        holder.nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nicknameClickListener != null) {
                    // Reads the list at tap time, so the string sent is whatever sits at pos in
                    // the list held at that moment.
                    nicknameClickListener.onNicknameClicked(nicknames.get(pos));
                }
            }
        });
    }

    /**
     * Null until setOnNicknameClickListener is called; taps are ignored while it is null.
     */
    private NicknameClickListener nicknameClickListener;

    @NonNull
    @Override
    public NicknameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View nickname = LayoutInflater.from(context).inflate(R.layout.item_contacts_nickname, parent, false);
        return new NicknameViewHolder(nickname);
    }

    public class NicknameViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;

        TextView nickname;

        public NicknameViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            nickname = itemView.findViewById(R.id.tv_nickname);
        }
    }

    public interface NicknameClickListener {

        void onNicknameClicked(String nickname);
    }
}
