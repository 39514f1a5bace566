package com.selsarix.tvpi.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsarix.tvpi.R;

/**
 * The home tab: the recommended feed.
 */
public class HomeFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home2, container, false);
    }

    /** Returns true when the tab handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }
}
