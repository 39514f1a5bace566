/*
 * FrameLayout that holds a tag view as its first child and exposes a checked flag through
 * Checkable, so drawables can react to state_checked. setChecked and toggle change the flag and
 * refresh the drawable state, which calls onCreateDrawableState to add the checked state.
 */
package com.selsarix.tvpi.views.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableTagLayout extends FrameLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked;

    public CheckableTagLayout(Context context) {
        super(context);
    }


    public View getTagView() {
        return getChildAt(0);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the state refresh when the value does not change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    // Reserves one extra slot for the checked state
    @Override
    public int[] onCreateDrawableState(int extraSpace) {

        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            // The merge writes state_checked into the extra slot reserved above. Without that slot
            // the array would have no room for it.
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
