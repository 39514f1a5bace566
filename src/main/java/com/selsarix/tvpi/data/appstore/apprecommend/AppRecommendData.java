package com.selsarix.tvpi.data.appstore.apprecommend;

/**
 * One recommended app: what to show (showInfo) and what a tap opens (onclick).
 */
public class AppRecommendData {
    public ShowInfo showInfo;
    public OnClick onclick;

    public static class ShowInfo {
        public String title;
        public String icon;
        public long appDownloadCount;
    }

    public static class OnClick {
        public int appId;
        public String packagename;
    }
}
