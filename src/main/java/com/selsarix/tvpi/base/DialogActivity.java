package com.selsarix.tvpi.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity shown like a dialog over the previous screen: subclasses add their view to
 * {@link #container}, which fills the window.
 */
public class DialogActivity extends AppCompatActivity {

    protected ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
    }
}
