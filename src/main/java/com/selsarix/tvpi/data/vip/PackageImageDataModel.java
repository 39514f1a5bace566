/*
 * Pairs a hint text with a list of PackageImageModel items.
 */
package com.selsarix.tvpi.data.vip;

import java.util.List;

public class PackageImageDataModel {
    public String hint; // 提示信息
    public List<PackageImageModel> items;
}
