/*
 * Holds the current session's encoder resources in a static singleton: the codec, the virtual
 * display, the codec's input surface and an optional EncodeDecodeSurface. ClientController fills
 * them in startClient and releases and nulls them in stopClient.
 */
package app.screen.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.view.Surface;

import app.screen.egl.EncodeDecodeSurface;

@SuppressLint("NewApi")
public class EncoderState {

    public MirrorState state;
    public static EncoderState instance;

    public MediaCodec codec = null;
    public VirtualDisplay virtualDisplay = null;
    public EncodeDecodeSurface surfaceEncoder = null;
    public Surface inputSurface = null;

    public EncoderState() {
        new MediaCodec.BufferInfo();
        state = MirrorState.getInstance();
        Context context = state.context;
    }
}
