/*
 * Wraps a string returnCode and message text around a list of VideoClass entries.
 */
package com.selsarix.tvpi.data.video;

import java.util.List;

public class VideoClassListResp {
    public String returnCode ;//返回状态码
    public String message ;//消息
    public List<VideoClass> data;
}
