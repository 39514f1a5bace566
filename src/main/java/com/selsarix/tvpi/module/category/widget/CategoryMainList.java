/*
 * The row item for Category2ColumnViewBinder: a public list of categories, of which the binder
 * shows the first two.
 */
package com.selsarix.tvpi.module.category.widget;

import com.selsarix.tvpi.data.category.CategoryMainModel;

import java.util.List;

public class CategoryMainList {
    public List<CategoryMainModel> categoryList;

    public CategoryMainList(List<CategoryMainModel> categoryList) {
        this.categoryList = categoryList;
    }
}
