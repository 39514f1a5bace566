package com.selsarix.tvpi.data.tvlive;

/*
 *    {
 *        "msg": "success",
 *        "ret": 200,
 *        "data": {
 *          "channels_class": "影视频道",  // 对应The6
 *          "channels": [{
 *            "channel": "CCTV6", //频道名称
 *            "channel_class":, //频道类型
 *            "channel_name": "CCTV6",//频道名称
 *            "channel_poster": "", //频道海报
 *            "program": {
 *              "channel": "CCTV6", //频道名称
 *              "channel_class":, //频道类型
 *              "channel_name": "CCTV6",//频道名称
 *              "content_name": "缉毒警察", //内容名称
 *              "end_time": 1531670735000,   //结束时间
 *              "pic": "", //节目海报
 *              "program_title": "缉毒警察", //节目标题
 *              "source": "cctv", //节目来源
 *              "start_time": 1531664400000,  //开始时间
 *              "tag": "cctv"              //节目标签
 *              }
 *            }]
 *        }
 *    }
 */
public class TVLiveProgramResp {

    public String msg;
    /**
     * Status is under ret, as in TVLiveCategoryResp.
     */
    public int ret;
    /**
     * A single channel category object, not a list. Per the sample notes, each channel inside
     * carries its program.
     */
    public TVLiveChannelListData data;
}
