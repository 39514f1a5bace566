package com.selsarix.tvpi.base;

/**
 * A screen with the custom action bar (title, back and right button) and the TV tool bar; its
 * activities use a theme with an action bar.
 */
public class BaseActionBarActivity extends BaseActivity {
}
