package app.dlna.callback;

import com.pelvalix.mirror.dlna.bean.AudioData;
import com.pelvalix.mirror.dlna.bean.VideoData;

import java.util.List;

/** The phone's own media lists, delivered on the main thread (a null list when the query failed). */
public interface MediaListCallbacks {

    interface AudioListCallback {
        void onResult(List<AudioData> audios);
    }

    interface VideoListCallback {
        void onResult(List<VideoData> videos);
    }
}
