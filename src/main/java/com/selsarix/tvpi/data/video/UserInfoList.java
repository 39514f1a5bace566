/*
 * Pairs a list of UserInfo entries with the Page metadata that describes them.
 */
package com.selsarix.tvpi.data.video;

import java.util.List;

public class UserInfoList {
    public List<UserInfo> list;//推荐的主播列表
    public Page pager;
}
