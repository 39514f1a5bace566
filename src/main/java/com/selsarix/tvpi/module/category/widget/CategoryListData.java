/*
 * Holds the category list that Category4ColumnViewBinder shows as one row of up to four cells.
 */
package com.selsarix.tvpi.module.category.widget;

import com.selsarix.tvpi.data.category.CategoryMainModel;

import java.util.List;

public class CategoryListData {

    public List<CategoryMainModel> categories;

    public CategoryListData(List<CategoryMainModel> categories) {
        this.categories = categories;
    }

}
