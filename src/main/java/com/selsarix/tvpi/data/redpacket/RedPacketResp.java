package com.selsarix.tvpi.data.redpacket;

import java.util.List;

/*
 * {'msg': 'success',
 *  'code': 200,
 *  'data': [{'avatar': '',  //头像
 *            'insert_tick': 1534496280000,
 *            'mobile': '', //手机号
 *            'redpack_type': 0,
 *            'coin': 0,
 *            'address': '',//收货地址，暂时为空
 *            },
 *           {'avatar': '',
 *            'insert_tick': 1534493354000,
 *            'mobile': '',
 *            'redpack_type': 1,
 *            'coin': 3,
 *            'address': '',
 *            },
 *            ...
 *          ],
 * }
 */
//{"code":200,"data":[{"avatar":"","insert_tick":1535007288000,"mobile":"","redpack_type":4,"coin":4,"address":""}],"msg":"success"}
public class RedPacketResp {

    public String msg;
    public int code;
    /**
     * Each entry holds redpack_type and coin. The samples show redpack_type values 0, 1 and 4, and
     * address is noted as empty for now.
     */
    public List<RedPacket> data;
}
