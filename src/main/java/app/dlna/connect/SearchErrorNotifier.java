/*
 * Runnable that DlnaController.onDeviceReset posts to its handler; when run, it calls
 * onSearchDeviceError on each DeviceInfoCallback registered with the controller at that moment.
 */
package app.dlna.connect;

import app.dlna.callback.DeviceInfoCallback;

public class SearchErrorNotifier implements Runnable {

        private final DlnaController controller;

        public SearchErrorNotifier(DlnaController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            for (DeviceInfoCallback deviceInfoCallback : controller.deviceInfoCallbacks) {
                deviceInfoCallback.onSearchDeviceError();
            }
        }
    }
