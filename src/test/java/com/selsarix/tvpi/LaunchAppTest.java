package com.selsarix.tvpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.home.fragment.HomeFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The launcher from the manifest opens HomeActivity on its home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAppTest {

    @Test
    public void launcherOpensHomeTab() throws Exception {
        try (ActivityController<? extends Activity> controller = AppRunner.start("", "")) {
            Activity activity = controller.get();
            assertEquals(HomeActivity.class, activity.getClass());
            assertTrue(activity.findViewById(R.id.ll_home).isSelected());
            assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment2);
            assertTrue(AppRunner.screenshot(activity, "launcher").length() > 0);
        }
    }
}
