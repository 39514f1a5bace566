package com.selsarix.tvpi.module.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsarix.tvpi.R;

/**
 * The "mine" tab: the signed-in user and the personal screens.
 */
public class MineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /** Shows the user again (HomeActivity asks for it after a sign-in change). */
    public void refresh() {
    }
}
