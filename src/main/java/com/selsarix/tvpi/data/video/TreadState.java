package com.selsarix.tvpi.data.video;

/**
 * Holds a boolean tread flag, whereas Video.treadState uses 1 and -1.
 */
public class TreadState {
    public boolean isTread;//是否踩  true： 已踩   false： 未踩
}
