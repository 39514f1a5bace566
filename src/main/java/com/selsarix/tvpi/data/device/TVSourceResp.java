/*
 * Response envelope holding a status code, a message and a list of TVSourceModel entries.
 */
package com.selsarix.tvpi.data.device;

import java.util.List;

public class TVSourceResp {
    public int code;
    public String msg;
    public List<TVSourceModel> data;
}
