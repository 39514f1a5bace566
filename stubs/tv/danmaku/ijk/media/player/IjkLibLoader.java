// Stand-in for ijkplayer (tv.danmaku.ijk, native engine, not served): a plain player over android.media.MediaPlayer; only the members this app calls.
package tv.danmaku.ijk.media.player;

/** Loads the native libraries; unused by this stand-in (no native code). */
public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
