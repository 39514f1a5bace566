package com.selsarix.tvpi.data.redpacket;

/**
 * "data": {'adver_id': '1193_apkaudit',
 *          'adver_pic_url': '',
 *          'adver_web_url': '',
 *          'partner_logo': '',
 *          'partner_name': '',},
 * "msg": "success",
 * "code": 200
 */

public class PartnerInfoResp {

    /**
     * A single partner object rather than a list.
     */
    public PartnerInfo data;
    public String msg;
    public int code;
}
