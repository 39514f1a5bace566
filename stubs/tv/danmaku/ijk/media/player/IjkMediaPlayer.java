// Stand-in for ijkplayer (tv.danmaku.ijk, native engine, not served): a plain player over android.media.MediaPlayer; only the members this app calls.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Like ijk, start() may be called while still preparing: playback then begins once prepared. */
public class IjkMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private boolean startWhenPrepared;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (startWhenPrepared) {
                startWhenPrepared = false;
                mp.start();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            startWhenPrepared = false;
            return true;
        });
    }

    /** No native libraries to load. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** No native profiler. */
    public static void native_profileBegin(String libName) {
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        Map<String, String> clean = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) clean.put(e.getKey(), e.getValue());
            }
        }
        try {
            player.setDataSource(context, uri, clean);
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            throw new IOException(e);
        }
    }

    public void prepareAsync() throws IllegalStateException {
        prepared = false;
        player.prepareAsync();
    }

    public void setDisplay(SurfaceHolder sh) {
        try {
            player.setDisplay(sh);
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            // surface not ready / released
        }
    }

    public void start() throws IllegalStateException {
        if (prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() throws IllegalStateException {
        startWhenPrepared = false;
        if (prepared) player.pause();
    }

    public void reset() {
        prepared = false;
        startWhenPrepared = false;
        player.reset();
    }

    public void release() {
        prepared = false;
        startWhenPrepared = false;
        player.release();
    }
}
