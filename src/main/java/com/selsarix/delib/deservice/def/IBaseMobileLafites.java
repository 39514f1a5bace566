package com.selsarix.delib.deservice.def;

/** Phone-side message kinds and app states of the TV voice app (Lafite). */
public interface IBaseMobileLafites {

    /** "type" of a SkyLafiteMobileInfo sent over the voice-text channel. */
    enum PhoneDataType {
        SCREENSHOT_START,
        DUEROS_REQUEST_START_SCREENSHOT
    }

    /** Sent as the ordinal. */
    enum LafiteAppStatus {
        UNINSTALL,
        INSTALLED,
        DOWNLOADING
    }

    enum LafiteAppDownloadStatus {
        DOWNLOAD_ON_READY,
        DOWNLOAD_ON_PREPARE,
        DOWNLOAD_ON_START,
        DOWNLOAD_ON_STOP,
        DOWNLOAD_ON_DELETE,
        DOWNLOAD_ON_FINISH,
        DOWNLOAD_ON_ERROR;

        public int value() {
            return ordinal();
        }
    }
}
