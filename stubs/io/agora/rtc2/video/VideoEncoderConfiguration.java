// Stand-in for the Agora RTC 4.x SDK (native engine, not served): only the members this app calls; no media, engines meet in RtcRelay on this machine.
package io.agora.rtc2.video;

public class VideoEncoderConfiguration {
    public static final int STANDARD_BITRATE = 0;

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions() {
        }
    }

    public enum FRAME_RATE {
        FRAME_RATE_FPS_1(1), FRAME_RATE_FPS_7(7), FRAME_RATE_FPS_10(10), FRAME_RATE_FPS_15(15),
        FRAME_RATE_FPS_24(24), FRAME_RATE_FPS_30(30), FRAME_RATE_FPS_60(60);

        private final int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE, ORIENTATION_MODE_FIXED_LANDSCAPE, ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public enum DEGRADATION_PREFERENCE {
        MAINTAIN_QUALITY, MAINTAIN_FRAMERATE, MAINTAIN_BALANCED
    }

    public enum MIRROR_MODE_TYPE {
        MIRROR_MODE_AUTO(0), MIRROR_MODE_ENABLED(1), MIRROR_MODE_DISABLED(2);

        private final int value;

        MIRROR_MODE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public VideoDimensions dimensions;
    public FRAME_RATE frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;
    public DEGRADATION_PREFERENCE degradationPrefer = DEGRADATION_PREFERENCE.MAINTAIN_QUALITY;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
