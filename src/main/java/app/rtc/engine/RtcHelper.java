/*
 * Converts between the app's enums and plain values and the Agora SDK's types, in both directions.
 * Settings go into the encoder and canvas, and snapshot results and speaker data come back out.
 * All methods are static and keep no state; RtcEngineWrapper uses the setting and snapshot
 * mappings, and RtcEventDispatcher uses the speaker list.
 */
package app.rtc.engine;

import com.selsarix.videocall.rtc.other.OrientationMode;
import com.selsarix.videocall.rtc.other.RenderMode;
import com.selsarix.videocall.rtc.other.SnapShotResult;
import com.selsarix.videocall.rtc.other.VideoSize;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class RtcHelper {
    /**
     * Scans all FRAME_RATE constants in order and returns the first whose getValue equals the
     * argument. Null means no match, and the caller then leaves the frame rate unchanged.
     */
    public static VideoEncoderConfiguration.FRAME_RATE getFrameRate(int value) {
        VideoEncoderConfiguration.FRAME_RATE rate = null;
        for (VideoEncoderConfiguration.FRAME_RATE frame_rate : VideoEncoderConfiguration.FRAME_RATE.values()) {
            if (frame_rate.getValue() == value) {
                rate = frame_rate;
                break;
            }
        }
        return rate;
    }


    public static VideoEncoderConfiguration.ORIENTATION_MODE getOrientationMode(OrientationMode mode) {
        VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = null;
        // Switching on a null mode throws NullPointerException. A constant outside these cases
        // leaves the result null, which the caller treats as no change.
        switch (mode) {
            case ADAPTIVE:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
                break;
            case PORTRAIT:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            case LANDSCAPE:
                orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
        }
        return orientationMode;
    }

    public static int getRenderModeIntValue(RenderMode mode) {
        // Compared with ==, so a null mode reaches the default instead of throwing.
        if (mode == RenderMode.RENDER_MODE_FIT) {
            // 对应 VideoCanvas#RENDER_MODE_FIT
            return 2;
        } else if (mode == RenderMode.RENDER_MODE_HIDDEN) {
            // 对应 VideoCanvas#RENDER_MODE_HIDDEN
            return 1;
        }
        return 2; // Default value
    }

    public static SnapShotResult getSnapShotResult(int errCode) {
        // For example, 0 gives SUCCESS, -2 gives ERROR_NO_STREAM and -5 gives ERROR_UNKNOW.
        if (errCode >= 0) {
            return SnapShotResult.SUCCESS;
        } else if (errCode == -1) {
            return SnapShotResult.ERROR_OPEN_FAILED;
        } else if (errCode == -2) {
            return SnapShotResult.ERROR_NO_STREAM;
        } else {
            return SnapShotResult.ERROR_UNKNOW;
        }
    }

    /**
     * Packs each speaker into a VideoSize, with the uid in width and the volume in height, keeping
     * the SDK order. An empty array gives an empty list.
     */
    public static List<VideoSize> getSpeakerList(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        List<VideoSize> speakerList = new ArrayList<>();
        for (IRtcEngineEventHandler.AudioVolumeInfo s : speakers) {
            VideoSize size = new VideoSize();
            size.width = s.uid;
            size.height = s.volume;
            speakerList.add(size);
        }
        return speakerList;
    }
}
