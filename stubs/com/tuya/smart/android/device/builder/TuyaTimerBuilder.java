// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.device.builder;

import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;

/** Plain value holder for a timer request. */
public class TuyaTimerBuilder {
    public final String taskName;
    public final String aliasName;
    public final String devId;
    public final TimerDeviceTypeEnum deviceType;
    public final String actions;
    public final String loops;
    public final int status;
    public final boolean appPush;

    private TuyaTimerBuilder(Builder b) {
        taskName = b.taskName;
        aliasName = b.aliasName;
        devId = b.devId;
        deviceType = b.deviceType;
        actions = b.actions;
        loops = b.loops;
        status = b.status;
        appPush = b.appPush;
    }

    public static class Builder {
        private String taskName;
        private String aliasName;
        private String devId;
        private TimerDeviceTypeEnum deviceType;
        private String actions;
        private String loops;
        private int status;
        private boolean appPush;

        public Builder() {
        }

        public Builder taskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public Builder aliasName(String aliasName) {
            this.aliasName = aliasName;
            return this;
        }

        public Builder devId(String devId) {
            this.devId = devId;
            return this;
        }

        public Builder deviceType(TimerDeviceTypeEnum deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder actions(String actions) {
            this.actions = actions;
            return this;
        }

        public Builder loops(String loops) {
            this.loops = loops;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder appPush(boolean appPush) {
            this.appPush = appPush;
            return this;
        }

        public TuyaTimerBuilder build() {
            return new TuyaTimerBuilder(this);
        }
    }
}
