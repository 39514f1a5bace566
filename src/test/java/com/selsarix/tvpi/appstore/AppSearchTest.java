package com.selsarix.tvpi.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.search.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** App search: typed words, results, installing from the results, no-match empty state, the search history. */
@RunWith(RobolectricTestRunner.class)
public class AppSearchTest {

    @Rule
    public final TvAppsRig rig = new TvAppsRig();

    private static ActivityController<SearchActivity> openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        TvAppsRig.idle();
        return c;
    }

    /** Types the word into the search box and presses the keyboard's search key. */
    private static void search(SearchActivity a, String word) {
        EditText box = a.findViewById(R.id.et_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TvAppsRig.idle();
    }

    /** Job: search the store for an app and install it on the TV from the results. */
    @Test
    public void findsAppsByNameAndInstallsOne() throws Exception {
        rig.connect();
        ActivityController<SearchActivity> c = openSearch();
        search(c.get(), "tv");
        RecyclerView list = c.get().findViewById(R.id.search_app_result_recyclerview);
        TvAppsRig.waitFor("results", 10000, () -> list.getAdapter().getItemCount() == 3);
        assertTrue(TvAppsRig.row(list, "音悦台TV") != null);
        assertTrue(TvAppsRig.row(list, "欢乐斗地主TV") != null);
        assertTrue(TvAppsRig.row(list, "天气预报TV") != null);

        TvAppsRig.row(list, "天气预报TV").findViewById(R.id.bt_app_item_state).performClick();
        TvAppsRig.waitFor("installed from the results", 10000,
                () -> TvAppsRig.texts(TvAppsRig.row(list, "天气预报TV")).contains("打开"));
        assertTrue(rig.tv.getInstalledPackages().contains("com.standin.tool.weather"));
        c.pause().stop().destroy();
    }

    /** Turning the phone recreates the screen: the results of the word stay, under the same search box. */
    @Test
    public void resultsStayWhenTheScreenIsRecreated() throws Exception {
        ActivityController<SearchActivity> c = openSearch();
        search(c.get(), "tv");
        c.recreate();
        TvAppsRig.idle();
        RecyclerView list = c.get().findViewById(R.id.search_app_result_recyclerview);
        TvAppsRig.waitFor("results after recreating", 10000, () -> list.getAdapter().getItemCount() == 3);
        assertEquals("tv", ((EditText) c.get().findViewById(R.id.et_search)).getText().toString());
        c.pause().stop().destroy();
    }

    /** A word no app has shows the results' empty state, not a list. */
    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() throws Exception {
        ActivityController<SearchActivity> c = openSearch();
        search(c.get(), "没有这个应用");
        View tips = c.get().findViewById(R.id.search_app_result_loadtipsview);
        TvAppsRig.waitFor("empty state", 10000, () -> tips.getVisibility() == View.VISIBLE
                && tips.findViewById(R.id.load_tips_layout).getVisibility() == View.VISIBLE);
        RecyclerView list = c.get().findViewById(R.id.search_app_result_recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
        c.pause().stop().destroy();
    }

    /** Searched words come back as history, newest first; tapping one searches it again. */
    @Test
    public void theHistoryKeepsSearchedWords() throws Exception {
        ActivityController<SearchActivity> first = openSearch();
        search(first.get(), "消消乐");
        search(first.get(), "影视");
        first.pause().stop().destroy();

        ActivityController<SearchActivity> c = openSearch();
        GridView grid = c.get().findViewById(R.id.searching_history_grid);
        assertEquals(2, grid.getAdapter().getCount());
        TvAppsRig.layout(grid);
        assertEquals("[影视]", TvAppsRig.texts(grid.getChildAt(0)).toString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TvAppsRig.idle();
        RecyclerView list = c.get().findViewById(R.id.search_app_result_recyclerview);
        TvAppsRig.waitFor("results of the history word", 10000, () -> list.getAdapter().getItemCount() == 1);
        assertTrue(TvAppsRig.row(list, "消消乐大师") != null);
        assertEquals("消消乐", ((EditText) c.get().findViewById(R.id.et_search)).getText().toString());
        c.pause().stop().destroy();
    }
}
