package com.selsarix.videocall.roomcontrol;

public final class R {
        private R() {
        }

        public static final class mipmap {

                public static final int onepx = 0x7f0e0003;

                private mipmap() {
                }
        }

        public static final class string {

                public static final int app_name = 0x7f11008a;

                private string() {
                }
        }

}
