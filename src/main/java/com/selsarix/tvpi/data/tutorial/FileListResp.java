/*
 * Reads code, msg and a plain string list, file_list.
 */
package com.selsarix.tvpi.data.tutorial;

import java.util.List;

public class FileListResp {


    public int code;
    public String msg;
    public List<String> file_list;
}
