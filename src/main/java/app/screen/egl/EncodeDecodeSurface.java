/*
 * Sets up EGL with two OpenGL ES 2 contexts: one current on an offscreen pbuffer, and a second
 * that shares its objects and goes with a window surface over the given Surface. The
 * TextureProgram's texture backs a SurfaceTexture, whose Surface is where producers draw; each
 * queued frame sets frameAvailable. Pixel arrays passed to FrameFlipTask are turned into a flipped
 * Bitmap and posted to the main looper, where the CutScreenCallback receives them.
 */
package app.screen.egl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EncodeDecodeSurface implements SurfaceTexture.OnFrameAvailableListener {

    public boolean running;

    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface pbufferSurface = EGL14.EGL_NO_SURFACE;
    public EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;

    public TextureProgram renderer;
    public CutScreenCallback callback;
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    /**
     * Starts true and is set again by onFrameAvailable; nothing in this class clears it.
     */
    public boolean frameAvailable = true;
    public int width;
    public int height;
    public int frameRate;
    public int frameIntervalMs;
    public long lastFrameTime = 0;
    public long startTime = 0;
    public long lastTimestamp;

    /**
     * Runs on the main looper, so the callback gets its bitmap on the UI thread. what 0 carries
     * the Bitmap from FrameFlipTask.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (callback != null && msg.obj != null) {
                    // The flipped frame goes to whoever asked for a screen cut.
                    Log.d("EncodeDecodeSurface", "onCutScreen en");
                    callback.onCutScreen((Bitmap) msg.obj);
                }
            }
        }
    };
    public boolean released = false;

    /**
     * A single worker runs flip tasks one at a time, in the order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public int bufferCount = 1;

    public EncodeDecodeSurface(Surface surface, int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        startTime = 0;
        this.frameRate = frameRate;
        // Integer division: 30 fps gives 33 ms, and a frameRate of 0 throws ArithmeticException.
        frameIntervalMs = 1000 / frameRate;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // On success, version[0] and version[1] receive the EGL major and minor version.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Configure EGL for pbuffer and OpenGL ES 2.0, 32-bit RGBA.
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        int[] numConfigs = new int[1];

        EGLConfig[] configs = new EGLConfig[1];
        // This config backs the main context and the pbuffer surface.
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            throw new RuntimeException(
                    "unable to find RGB888+recordable ES2 EGL config");
        }

        int[] configAttribs2 = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, 4,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };

        // Try to find RGB8888 config; stays null if none is found.
        EGLConfig configClient = null;

        EGLConfig[] configs2 = new EGLConfig[1];
        int[] numConfigs2 = new int[1];
        // This config is used for the shared context and the window surface.
        if (!EGL14.eglChooseConfig(display, configAttribs2, 0, configs2, 0,
                configs2.length, numConfigs2, 0)) {
            Log.w("EncodeDecodeSurface", "unable to find RGB8888 / " +
                    2 + " EGLConfig");
        } else {
            configClient = configs2[0];
        }
        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // Creates an ES 2 context with no sharing. checkEglError throws at the first pending EGL
        // error.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        checkEglError("eglCreateContext");
        if (this.context == null) {
            throw new RuntimeException("null context");
        }

        // Giving this.context as the share context lets the second context use the same textures,
        // such as renderer.textureId.
        this.sharedContext = EGL14.eglCreateContext(display, configClient, this.context, contextAttribs, 0);
        checkEglError("eglCreateContext");
        if (this.sharedContext == null) {
            throw new RuntimeException("null context2");
        }

        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, this.width,
                EGL14.EGL_HEIGHT, this.height,
                EGL14.EGL_NONE
        };

        // A width x height offscreen surface, so the main context can be made current without a
        // window.
        pbufferSurface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
        checkEglError("eglCreatePbufferSurface");

        if (pbufferSurface == null) {
            throw new RuntimeException("surface was null");
        }

        int[] attribs_list2 = { EGL14.EGL_NONE };
        this.windowSurface = EGL14.eglCreateWindowSurface(this.display, configClient, surface, attribs_list2, 0);
        checkEglError("eglCreateWindowSurface");

        if (windowSurface == null) {
            throw new RuntimeException("surface was null");
        }
        // The pbuffer is used for both draw and read, so the GL calls in TextureProgram init run
        // against the main context on this thread.
        if (!EGL14.eglMakeCurrent(display, pbufferSurface, pbufferSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }

        renderer = new TextureProgram(this.width, this.height);
        renderer.init();

        // The SurfaceTexture is built on the texture created by init, so it must come after init.
        // The default buffer size makes producers draw at width x height.
        surfaceTexture = new SurfaceTexture(renderer.textureId);
        surfaceTexture.setDefaultBufferSize(this.width, this.height);
        surfaceTexture.setOnFrameAvailableListener(this);
        this.surface = new Surface(surfaceTexture);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        // Uses the same integer division as the constructor, with the same failure on 0.
        frameIntervalMs = 1000 / frameRate;
    }

    public final void checkEglError(String op) {
        int error;
        // The loop body always throws, so only the first pending error is reported, with its code
        // in hex.
        while ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(op + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Only the flag is cleared; the EGL objects, surfaces and executor stay as they are.
     */
    public void stop() {
        running = false;
    }

    // Flips the frame vertically and swaps the red and blue channels.
    public class FrameFlipTask implements Runnable {

        /**
         * Must hold width*height values; a shorter array throws ArrayIndexOutOfBoundsException in
         * run.
         */
        public int[] pixels;

        public FrameFlipTask(int[] pixels) {
            this.pixels = pixels;
        }

        @Override
        public void run() {
            int[] resultPixels = new int[pixels.length];
            // With height 4, row 0 moves to row 3 in the same column. Bits 16-23 swap with the low
            // byte, so 0xFF112233 becomes 0xFF332211.
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int oldPosition = width * row + col;
                    int newRow = height - row - 1;
                    int newPosition = width * newRow + col;
                    int pixel = pixels[oldPosition];
                    int ca = (pixel >> 24) & 0xff;
                    int cb = (pixel >> 16) & 0xff;
                    int cg = (pixel >> 8) & 0xff;
                    int cr = pixel & 0xff;
                    pixel = ca << 24 | cr << 16 | cg << 8 | cb;
                    resultPixels[newPosition] = pixel;
                }
            }
            // ARGB_8888 reads each int as 0xAARRGGBB, which is the order the swap above produces.
            Bitmap bitmap = Bitmap.createBitmap(resultPixels, width, height, Bitmap.Config.ARGB_8888);
            // Dropping the reference lets the large array be collected while the bitmap waits in
            // the message queue.
            pixels = null;
            // what 0 matches the check in mainHandler.
            mainHandler.obtainMessage(0, bitmap).sendToTarget();
        }
    }

    /**
     * Receives the flipped bitmap on the main thread.
     */
    public interface CutScreenCallback {
        void onCutScreen(Bitmap bitmap);
    }
}
