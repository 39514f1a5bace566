/*
 * A holder for a list of CategoryMainModel objects, stored in a public field by its constructor as
 * the given reference.
 */
package com.selsarix.tvpi.module.category.widget;

import com.selsarix.tvpi.data.category.CategoryMainModel;

import java.util.List;

public class CategoryMainBundle {
    public List<CategoryMainModel> categoryList;

    public CategoryMainBundle(List<CategoryMainModel> categoryList) {
        this.categoryList = categoryList;
    }
}
