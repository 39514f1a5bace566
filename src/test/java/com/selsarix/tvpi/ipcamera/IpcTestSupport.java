package com.selsarix.tvpi.ipcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.sf.ipcamera.manager.IpcLoginManager;
import com.sf.ipcamera.manager.TuyaHomeCache;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the camera-module tests: the app user, waiting for the stand-in cloud, following started screens. */
final class IpcTestSupport {
    private IpcTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the app user in as the app's login does (UserInfoCenter), after the camera cloud is signed out. */
    static void signInAppUser(String openId) {
        signOutCameraCloud();
        UserInfoCenter.getInstance().clearUserInfo();
        if (openId == null) return;
        SelsarixUserInfo user = new SelsarixUserInfo();
        user.open_id = openId;
        user.nick_name = "tester";
        UserInfoCenter.getInstance().saveAccessToken("token-" + openId);
        UserInfoCenter.getInstance().saveSelsarixUserInfo(user);
    }

    /** The app's log-out of the camera cloud (what LogoutHelper runs), waited for. */
    static void signOutCameraCloud() {
        if (!TuyaHomeSdk.getUserInstance().isLogin() && TuyaHomeCache.INSTANCE.getCurrHomeBean() == null) return;
        IpcLoginManager.INSTANCE.logoutIpc(app());
        waitFor(() -> !TuyaHomeSdk.getUserInstance().isLogin() && TuyaHomeCache.INSTANCE.getCurrHomeBean() == null, 10_000);
        if (TuyaHomeCache.INSTANCE.getCurrHomeBean() != null) TuyaHomeCache.INSTANCE.clearCurrHomeBean();
    }

    /** Runs the main looper (and lets background coroutines run) until cond holds or maxMs of looper time pass. */
    static boolean waitFor(BooleanSupplier cond, long maxMs) {
        for (long t = 0; t <= maxMs; t += 50) {
            if (cond.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return cond.getAsBoolean();
    }

    static void idle(long ms) {
        waitFor(() -> false, ms);
    }

    /** A screen of the host app from which the module's entry is started. */
    static Activity hostScreen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds and shows the activity the given one (or the application) started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = from != null ? shadowOf(from).getNextStartedActivity() : shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle(500);
        return c.get();
    }

    static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** All texts shown under the view (visible views only). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Lays out a recycler view so that its items are bound. */
    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
