/*
 * Dialog base class whose showAllowingStateLoss shows the dialog even after the host activity has
 * saved its state, by setting the shown flags itself and committing with state loss allowed.
 */
package com.selsarix.tvpi.home.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.lang.reflect.Field;

public class CustomDialogFragment extends DialogFragment  {

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            //通过反射设置 DialogFragment 内部的显示状态
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this,false);
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this,true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss avoids the exception a plain commit throws after
        // onSaveInstanceState, but the add can be lost if state is later restored; a reflection
        // failure is only printed, and the add still happens.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
