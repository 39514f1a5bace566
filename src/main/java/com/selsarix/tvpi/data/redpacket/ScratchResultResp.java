/*
 * Wraps a page of ScratchResult entries with a has_more int.
 */
package com.selsarix.tvpi.data.redpacket;

import java.util.List;

/**
 * 刮刮乐的数据存储和Item数据类似
 * 但是多了has_more字段
 */

public class ScratchResultResp {

    public List<ScratchResult> data;
    public int has_more;
    public int code;
    public String msg;
}
