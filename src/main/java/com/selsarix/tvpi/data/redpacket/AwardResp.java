package com.selsarix.tvpi.data.redpacket;

import java.util.List;

/**
 * {'msg': 'success',
 * 'code': 200,
 * 'data': {}
 * }
 *  或
 * {'data': [{'avatar': '',  //头像
 *            'insert_tick': 1534496280000,
 *            'mobile': '', //手机号
 *            'address': '',//收货地址，暂时为空
 *            'award_pic': '',
 *            'award_type': 1,
 *            'award_speech': '未中奖',
 *            'coin': 0},
 *           {'avatar': '',
 *            'insert_tick': 1534493354000,
 *            'mobile': '',
 *            'address': '',
 *            'award_pic': '',
 *            'award_type': 3,
 *            'award_speech': '3元',
 *            'coin': 3},
 *            ...
 *          ],
 *  'msg': 'success',
 *  'code': 200
 * }
 */

public class AwardResp {

    public String msg;
    public int code;
    /**
     * Per the sample notes, data arrives either as an empty object or as an array of Award
     * entries. Entries with coin 0 carry award_speech "未中奖".
     */
    public List<Award> data;
}
