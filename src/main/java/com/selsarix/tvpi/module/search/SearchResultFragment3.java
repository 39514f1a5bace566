package com.selsarix.tvpi.module.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsarix.tvpi.R;

/**
 * The search body after a search: the app results of the word (AppSearchResultFragment, a new
 * one per word). The host may call startSearch before this fragment has its view (right after
 * committing it); the word then waits until the view exists. Every searched word goes into the
 * search history.
 */
public class SearchResultFragment3 extends Fragment {

    private String pendingKey;
    private String currentKey;
    private boolean viewReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        if (pendingKey != null) {
            String key = pendingKey;
            pendingKey = null;
            showResults(key);
        }
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        super.onDestroyView();
    }

    public void startSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!viewReady) {
            pendingKey = key;
            return;
        }
        showResults(key);
    }

    /** The word shown now, or null before the first search. */
    public String getKeyWord() {
        return currentKey;
    }

    private void showResults(String key) {
        currentKey = key;
        SearchingFragment.saveKeyword(requireContext(), key);
        AppSearchResultFragment apps = new AppSearchResultFragment();
        apps.setKeyWord(key);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.search_result_container, apps)
                .commitAllowingStateLoss();
    }
}
