/*
 * Wraps one page of Program entries with a code, a message and the has_more flag.
 */
package com.selsarix.tvpi.data.tvstation;

import java.util.List;

public class ProgramResp {
    public int code;
    public String msg;
    public int has_more;  //"是否有更过 0 无 1 有",
    public List<Program> data;
}
