/*
 * Defines string constants that identify the two video source types.
 */
package com.selsarix.tvpi.data.tvstation;

public class TvSourceTypeDefine {
    public static final String TvSourceTypeDefine_TENCENT = "qq";
    public static final String TvSourceTypeDefine_IQIYI = "iqiyi";
}
