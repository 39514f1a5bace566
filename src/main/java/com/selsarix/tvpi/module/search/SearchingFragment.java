package com.selsarix.tvpi.module.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.search.Keyword;
import com.selsarix.tvpi.module.search.adapter.SearchHistoryGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search body before a search: the words searched before (newest first, at most
 * MAX_HISTORY, kept in the app's preferences) and a button that clears them. Tapping a word
 * searches it again through RecommendSearchCallback.
 */
public class SearchingFragment extends Fragment {

    /** Called when a history word is tapped. */
    public interface RecommendSearchCallback {
        void recommendSearch(String key);
    }

    static final String PREFS = "search_history";
    static final String KEY_HISTORY = "keywords";
    static final int MAX_HISTORY = 10;

    private RecommendSearchCallback callback;
    private SearchHistoryGridAdapter historyAdapter;
    private View historyLayout;
    private TextView emptyView;

    public void setRecommendItemClickCallback(RecommendSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_searching, container, false);
        historyLayout = root.findViewById(R.id.searching_history_layout);
        emptyView = root.findViewById(R.id.searching_history_empty);
        GridView grid = root.findViewById(R.id.searching_history_grid);
        historyAdapter = new SearchHistoryGridAdapter(getActivity());
        grid.setAdapter(historyAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String key = historyAdapter.getItem(position).keyword;
            if (callback != null && !TextUtils.isEmpty(key)) {
                callback.recommendSearch(key);
            }
        });
        root.findViewById(R.id.searching_history_clear).setOnClickListener(v -> {
            clearHistory(getActivity());
            showHistory();
        });
        showHistory();
        return root;
    }

    private void showHistory() {
        List<Keyword> history = loadHistory(getActivity());
        historyAdapter.setData(history);
        boolean empty = history.isEmpty();
        historyLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /** The saved words, newest first. */
    public static List<Keyword> loadHistory(Context context) {
        String json = prefs(context).getString(KEY_HISTORY, null);
        List<Keyword> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<Keyword>>() {
                }.getType());
            } catch (RuntimeException e) {
                list = null;
            }
        }
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Puts the word (trimmed) first; an equal word already saved moves to the front, and the
     * oldest falls off past MAX_HISTORY. Blank words are not saved.
     */
    public static void saveKeyword(Context context, String key) {
        if (context == null || key == null || key.trim().isEmpty()) {
            return;
        }
        String word = key.trim();
        List<Keyword> list = loadHistory(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null || word.equals(list.get(i).keyword)) {
                list.remove(i);
            }
        }
        Keyword k = new Keyword();
        k.keyword = word;
        list.add(0, k);
        while (list.size() > MAX_HISTORY) {
            list.remove(list.size() - 1);
        }
        prefs(context).edit().putString(KEY_HISTORY, new Gson().toJson(list)).apply();
    }

    public static void clearHistory(Context context) {
        prefs(context).edit().remove(KEY_HISTORY).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
