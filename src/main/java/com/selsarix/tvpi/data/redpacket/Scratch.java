package com.selsarix.tvpi.data.redpacket;

import java.util.List;

/**
 * 存储刮刮乐的结果数据
 */

public class Scratch {

    /**
     * {'is_win': True,
     *  'codes': [100, 0, 50],
     *  'result_desc': '你有一张刮刮卡已刮开（终身限一张）',
     *  'ttgua_id': '9_1114_TTGUA'}
     */

    public List<Integer> codes;
    public String ttgua_id;
    public String result_desc;
    /**
     * The sample pairs is_win true with codes [100, 0, 50].
     */
    public boolean is_win;
}
