package com.chad.library.b.a.i;

import com.chad.library.R;

/**
 * Supplies the load-more layout and the ids of its loading, failed and end views.
 */
public final class b extends a_2 {
    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int c() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int b() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int a() {
        return R.id.load_more_load_end_view;
    }
}
