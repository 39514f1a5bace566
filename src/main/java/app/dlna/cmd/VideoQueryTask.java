package app.dlna.cmd;

import android.content.Context;

import app.dlna.callback.MediaListCallbacks.VideoListCallback;

/** Lists the phone's videos (MediaStore, newest first) for the DLNA controller: LocalVideoLoadTask's query. */
public class VideoQueryTask extends LocalVideoLoadTask {

    public VideoQueryTask(Context context, VideoListCallback callback) {
        super(context, callback);
    }
}
