/*
 * Lists photo albums, one row per name in the album list. Each row looks up that album's images in
 * a map keyed by album name, shows how many there are, and uses the first image as a cropped
 * cover. Tapping a row starts PictureActivity with the album name as the KEY_ALBUM_NAME extra and
 * finishes the current activity, so the context must be an Activity. Rows follow the list's order,
 * not the map's.
 */
package com.selsarix.tvpi.module.local.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.pelvalix.mirror.dlna.bean.ImageData;
import com.selsarix.tvpi.module.local.PictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

  private static final String LOG_TAG = "AlbumAdapter";
  private Context context;
  private List<String> albums = new ArrayList<>();
  /**
   * Keyed by album name; each name in the album list needs a non-empty entry here for its row to
   * be filled.
   */
  private HashMap<String, ArrayList<ImageData>> imagesByAlbum =
      new HashMap<String, ArrayList<ImageData>>();

  /**
   * The caller's list and map replace the field defaults as given; the map is raw-typed, so its
   * values are only assumed to hold ImageData lists.
   */
  public AlbumAdapter(Context context, List<String> albums,
      HashMap images) {
    this.context = context;
    this.albums = albums;
    this.imagesByAlbum = images;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.item_album, parent, false);
    RecyclerView.ViewHolder holder = new AlbumViewHolder(itemView);
    return holder;
  }

  @Override
  public int getItemCount() {
    // A null album list shows no rows.
    return albums == null ? 0 : albums.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
    albumHolder.setData(position);
  }

  private class AlbumViewHolder extends RecyclerView.ViewHolder {

    public View itemView;
    // item中显示的是每个相册的第一个图片
    public ImageView coverImage;
    public TextView nameText, countText;

    public AlbumViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      nameText = (TextView) itemView.findViewById(R.id.item_album_name);
      countText = (TextView) itemView.findViewById(R.id.item_album_num);
      coverImage = (ImageView) itemView.findViewById(R.id.item_album_cover);
    }

    public void setData(int position) {
      // Any failure here, such as a name missing from the map or an album with no images, is
      // caught and printed, and the row keeps whatever was set before the failure.
      try {
        final String albumName = albums.get(position);
        nameText.setText(albumName);

        ArrayList<ImageData> images = imagesByAlbum.get(albumName);
        countText.setText(images.size() + "");
        ImageLoader2.with(context).load(images.get(0).data).centerCrop().into(coverImage);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            context.startActivity(
                new Intent(context, PictureActivity.class).putExtra("KEY_ALBUM_NAME",
                    albumName));
            ((Activity) context).finish();
          }
        });

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
