package com.selsarix.delib.deservice.data;

/** Error of a TV-side download (AppBean.onError), as the TV reports it. */
public class DownloadError {
    public static final int ERRCODE = -5000;
    public static final int ERRCODE_NO_DISK_SPACE = -5001;

    public int errcode = 0;
    public String error = "";
}
