package com.selsarix.tvpi.data.redpacket;

/**
 * 广告合作商详细信息
 */

public class PartnerInfo{

    /**
     * {'adver_id': '1193_apkaudit',   //广告的唯一标识符
     *  'adver_pic_url': '',           //广告图片url
     *  'adver_web_url': '',           //广告跳转网址
     *  'partner_logo': '',            //合作商logo
     *  'partner_name': '',}           //合作商名称
     */

    public String partner_name;
    /**
     * Unique advert identifier. It is text with non-digit parts in the sample, so do not parse it
     * as a number.
     */
    public String adver_id;
    public String adver_pic_url;
    public String adver_web_url;
    public String partner_logo;
}
