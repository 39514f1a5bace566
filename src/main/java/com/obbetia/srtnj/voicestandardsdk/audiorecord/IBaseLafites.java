package com.obbetia.srtnj.voicestandardsdk.audiorecord;

/** The voice SDK's error codes, sent to the app's handler in the "ERROR" extra / message arg. */
public interface IBaseLafites {

    enum ResultErrorType {
        AUDIOTASK_ERROR_IS_NULL(1),
        AUDIOTASK_ERROR_INITIALIZE_FAILED(2),
        AUDIOTASK_ERROR_START_FAILED(3),
        AUDIOTASK_ERROR_READ_FAILED(4),
        SKY_ERROR_LAFITE_INFO_NULL(10),
        SKY_ERROR_GET_WEATHER(11),
        SKY_ERROR_GET_SINA_STOCK(12),
        SKY_ERROR_GET_TV_STATION(13),
        SKY_ERROR_GET_APP_INFO(14),
        SKY_ERROR_GET_KANDIAN_SHOWTIME(15);

        private final int value;

        ResultErrorType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
