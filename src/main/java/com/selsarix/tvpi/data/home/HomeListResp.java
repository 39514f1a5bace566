/*
 * Home list response: a list of containers plus a message and a code.
 */
package com.selsarix.tvpi.data.home;

import java.util.List;

public class HomeListResp {
    public List<HomeListData> data;
    public String msg;
    public int code;
}
