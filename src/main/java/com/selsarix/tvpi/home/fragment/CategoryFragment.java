package com.selsarix.tvpi.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsarix.tvpi.R;

/**
 * The category tab: the category list.
 */
public class CategoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    /** Loads the tab's content again (HomeActivity asks for it after a sign-in change). */
    public void refresh() {
    }
}
