package com.selsarix.videocall.rtm;

public final class R {

    public static final class mipmap {

        public static final int onepx = 2131623939;

        private mipmap() {

        }
    }

    public static final class string {
        public static final int app_name = 2131820682;
        private string() {
        }
    }

    private R() {

    }
}
