package com.selsarix.tvpi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the Android host would: the manifest's MAIN/LAUNCHER activity, or the activity
 * named by -Dapp.activity (with -Dapp.extras=key=value,...), runs its main looper for a while, saves
 * a PNG of the window (target/screenshots/) and prints the texts it shows. The backend stand-in
 * (stubs/standin/backend) serves the app. tools/run-app.sh runs it.
 * Like the Android host, it serves the app's own services to bindService (see hostBindsServices).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /**
     * The host's part for bound services, as on a phone: a bindService that resolves (by action or
     * component) to a service the manifest declares builds that service once and hands back its
     * onBind (Robolectric's real bound services). It is on before the host creates the Application,
     * so the Application's own start-up binds are served too; a test class that starts the app this
     * way calls it in its @BeforeClass.
     */
    @BeforeClass
    public static void hostBindsServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void run() throws Exception {
        // the app's backend: the stand-in on this machine
        System.setProperty("tvpi.base.url", standin.backend.BackendServer.withDefaultData().start(0).baseUrl());
        ActivityController<? extends Activity> controller = start(System.getProperty("app.activity", ""),
                System.getProperty("app.extras", ""));
        Activity activity = controller.get();
        File png = screenshot(activity, activity.getClass().getSimpleName());
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("screenshot: " + png.getAbsolutePath());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("text: " + text);
        }
    }

    /**
     * For a test that starts the app without the host's bound services: the app's DLNA services
     * are created and their binders registered, as the host would bind them.
     */
    public static void bindDlnaServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends android.app.Service> cls : java.util.Arrays.asList(
                com.pelvalix.mirror.dlna.services.SkyUpnpService.class,
                com.pelvalix.mirror.dlna.services.MainService.class,
                com.pelvalix.mirror.dlna.services.DLNAService.class)) {
            android.os.IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent(app, cls));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                    new android.content.ComponentName(app, cls), binder);
        }
    }

    /** Runs the main looper (real time passes for the stand-ins' threads) until cond holds, or fails saying what. */
    public static void waitFor(String what, long timeoutMs, java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!cond.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Starts the launcher activity (className empty) or the named one, and idles its looper. */
    public static ActivityController<? extends Activity> start(String className, String extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        if (className.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            className = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(context, className);
        }
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<? extends Activity> activityClass = Class.forName(className).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * A finger's tap on the middle of view, dispatched to within (an ancestor of view, or the window's decor view) as
     * the window would: the touch reaches whatever the layout puts at that point. False when the point lies outside within.
     */
    public static boolean tap(View within, View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (View v = view; v != within; v = (View) v.getParent()) {
            x += v.getLeft() - ((View) v.getParent()).getScrollX();
            y += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        if (x < 0 || y < 0 || x >= within.getWidth() || y >= within.getHeight()) {
            return false;
        }
        long t = SystemClock.uptimeMillis();
        within.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        within.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
