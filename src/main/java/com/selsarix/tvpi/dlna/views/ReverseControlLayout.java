/*
 * A black full-screen frame that hosts a ReverseScreenView and overlays remote-control buttons on
 * it. The constructor adds only the screen view, sized full-width and capped to a 16:9 height. The
 * back, home and menu buttons, and an exit button, appear on the first setButtonOrientation call;
 * later calls reposition and rotate the existing ones for portrait or landscape. Back, home and
 * menu send key names through RemoteKeySender, and exit finishes the hosting Activity.
 * startReverse and stopReverse forward to the screen view behind a flag that ignores repeated
 * calls, and destroy releases the screen view.
 */
package com.selsarix.tvpi.dlna.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.dlna.remote.RemoteKeySender;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ScreenUtils2;

public class ReverseControlLayout extends FrameLayout {
    private static final String TAG = ReverseControlLayout.class.getSimpleName();


    private View backButton;
    private View homeButton;
    private View menuButton;
    private View exitButton;
    private ReverseScreenView reverseScreen = null;

    private static final float ASPECT_RATIO = 16f / 9;
    /**
     * These pixel sizes are computed once, when the class loads, from dp values through
     * ScreenUtils2.dip2px.
     */
    private static final int BUTTON_SIZE = ScreenUtils2.dip2px(46f);
    private static final int EXIT_BUTTON_SIZE = ScreenUtils2.dip2px(30f);
    private static final int BUTTON_SPACING = ScreenUtils2.dip2px(15f);
    private static final int EDGE_MARGIN = ScreenUtils2.dip2px(10f);

    /**
     * Tracks whether startReverse has been forwarded without a matching stopReverse. It makes a
     * second start or stop a no-op.
     */
    private boolean reversing = false;


    public ReverseControlLayout(@NonNull Context context) {
        super(context);
        init();

    }


    private void init() {
        addReverseScreen();
    }

    /**
     * Compares height/width against 16/9. For a 1080×2400 screen the ratio is 2.22, above 1.78, so
     * the view gets a height of 1080 × 16/9 = 1920 and is centred, with black bars above and
     * below. For a 1080×1920 screen the ratio is not greater, so the view fills the parent; -1 is
     * MATCH_PARENT.
     */
    private void addReverseScreen() {
        reverseScreen = new ReverseScreenView(getContext());

        reverseScreen.enableTouchControl();

        int screenWidth = ScreenUtils.getDeviceWidth(getContext());
        int screenHeight = ScreenUtils.getDeviceHeight(getContext());

        float screenAspectRatio = (float) screenHeight / screenWidth;

        //宽度占满，按16:9缩放高度
        if (screenAspectRatio > ASPECT_RATIO) {
            int viewHeight = (int) (screenWidth * ASPECT_RATIO);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, viewHeight,
                    Gravity.CENTER);
            addView(reverseScreen, layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            addView(reverseScreen, layoutParams);
        }

        setBackgroundColor(Color.parseColor("#000000"));

    }

    /**
     * The back button takes slot 2, the farthest of the three from the corner. On the first call
     * it is created and, in landscape, turned 270° about its centre. On later calls it is moved to
     * the slot for the new orientation and its rotation is reset.
     */
    private void setBackButton(boolean portrait) {
        if (backButton == null) {
            backButton = createButton(R.drawable.reverse_back_icon);
            addView(backButton, createButtonParams(2, portrait));

            if(!portrait){
                backButton.setPivotX(BUTTON_SIZE / 2);
                backButton.setPivotY(BUTTON_SIZE / 2);
                backButton.setRotation(270);
            }
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteKeySender.sendKey("key_back");
                }
            });
        } else {
            backButton.setLayoutParams(createButtonParams(2, portrait));

            backButton.setPivotX(BUTTON_SIZE / 2);
            backButton.setPivotY(BUTTON_SIZE / 2);
            // Portrait sets 0. Landscape derives rotation from the current value and maps both
            // 0 and 270 to 270.
            if (portrait) {
                backButton.setRotation(0);
            } else {
                if (backButton.getRotation() < 270) {
                    backButton.setRotation(270 - backButton.getRotation());
                } else {
                    backButton.setRotation(270 - (backButton.getRotation() - 270));
                }
            }
        }
    }

    /**
     * The exit button is smaller and never rotated. It sits in the bottom-left corner in portrait
     * and the bottom-right in landscape, with 10 dp margins.
     */
    private void setExitButton(boolean portrait) {
        if (exitButton == null) {
            exitButton = createButton(R.drawable.reverse_exit_icon);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(EXIT_BUTTON_SIZE, EXIT_BUTTON_SIZE);
            if (portrait) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.bottomMargin = ScreenUtils2.dip2px(10f);
                layoutParams.leftMargin = ScreenUtils2.dip2px(10f);
            }else {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.rightMargin = ScreenUtils2.dip2px(10f);
                layoutParams.bottomMargin = ScreenUtils2.dip2px(10f);
            }

            addView(exitButton, layoutParams);
            // The cast requires this layout to have been constructed with an Activity context;
            // finishing that Activity closes the whole reverse screen.
            exitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)getContext()).finish();
                }
            });
        } else {
            // Reuses and mutates the existing params object. setLayoutParams then makes the frame
            // lay the button out again with the new gravity.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) exitButton.getLayoutParams();
            if (portrait) {
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.bottomMargin = ScreenUtils2.dip2px(10f);
                lp.leftMargin = ScreenUtils2.dip2px(10f);
            }else {
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.bottomMargin = ScreenUtils2.dip2px(10f);
                lp.rightMargin = ScreenUtils2.dip2px(10f);
            }
            exitButton.setLayoutParams(lp);
        }
    }

    /**
     * The home button takes slot 1, between menu and back. Creation, landscape rotation and
     * relayout follow the same steps as the back button.
     */
    private void setHomeButton(boolean portrait) {
        if (homeButton == null) {
            homeButton = createButton(R.drawable.reverse_home_icon);
            addView(homeButton, createButtonParams(1, portrait));

            if(!portrait){
                homeButton.setPivotX(BUTTON_SIZE / 2);
                homeButton.setPivotY(BUTTON_SIZE / 2);
                homeButton.setRotation(270);
            }

            homeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteKeySender.sendKey("key_home");
                }
            });
        } else {
            homeButton.setLayoutParams(createButtonParams(1, portrait));

            homeButton.setPivotX(BUTTON_SIZE / 2);
            homeButton.setPivotY(BUTTON_SIZE / 2);
            if (portrait) {
                homeButton.setRotation(0);
            } else {
                if (homeButton.getRotation() < 270) {
                    homeButton.setRotation(270 - homeButton.getRotation());
                } else {
                    homeButton.setRotation(270 - (homeButton.getRotation() - 270));
                }
            }
        }
    }

    /**
     * The menu button takes slot 0, nearest the corner. It is handled like the other two key
     * buttons.
     */
    private void setMenuButton(boolean portrait) {
        if (menuButton == null) {
            menuButton = createButton(R.drawable.reverse_menu_icon);
            addView(menuButton, createButtonParams(0, portrait));

            if(!portrait){
                menuButton.setPivotX(BUTTON_SIZE / 2);
                menuButton.setPivotY(BUTTON_SIZE / 2);
                menuButton.setRotation(270);
            }

            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteKeySender.sendKey("key_menu");
                }
            });
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menuButton.getLayoutParams();
            menuButton.setLayoutParams(createButtonParams(0, portrait));

            menuButton.setPivotX(BUTTON_SIZE / 2);
            menuButton.setPivotY(BUTTON_SIZE / 2);
            if (portrait) {
                menuButton.setRotation(0);
            } else {
                if (menuButton.getRotation() < 270) {
                    menuButton.setRotation(270 - menuButton.getRotation());
                } else {
                    menuButton.setRotation(270 - (menuButton.getRotation() - 270));
                }
            }
        }
    }

    /**
     * Only the screen view holds capture resources. It stops capture and detaches its surface
     * listener; the buttons need no release.
     */
    public void destroy(){
        if(reverseScreen != null){
            reverseScreen.destroy();
        }
    }

    /**
     * Must be called at least once for any button to exist. Because each button is added after the
     * screen view, it is drawn above the screen view and receives touches first.
     */
    public void setButtonOrientation(boolean isPortrait) {
        setBackButton(isPortrait);
        setHomeButton(isPortrait);
        setMenuButton(isPortrait);
        setExitButton(isPortrait);
    }

    /**
     * Marks reversing even when the screen view defers the real capture until a device is
     * connected and its surface is ready.
     */
    public void startReverse() {
        if(reverseScreen == null){
            return;
        }

        if(reversing){
            return;
        }
        reverseScreen.startReverse();
        reversing = true;
    }

    /**
     * Calls the screen view only when a start was previously forwarded, so a stray stop without a
     * start sends nothing.
     */
    public void stopReverse(){
        if(reverseScreen == null){
            return;
        }

        if(!reversing){
            return;
        }

        reverseScreen.stopReverse();
        reversing = false;
    }

    /**
     * A plain View whose background is the icon.
     */
    private View createButton(int iconId) {
        View button = new View(getContext());
        button.setBackgroundResource(iconId);
        button.setClickable(true); //防止按钮事件穿透到ReverseScreenView
        return button;
    }

    /**
     * In portrait the buttons stack upward along the right edge from the bottom-right corner. In
     * landscape they run leftward along the top from the top-right corner, which together with the
     * 270° rotation keeps them aligned for a sideways-held device.
     */
    private FrameLayout.LayoutParams createButtonParams(int order, boolean isPortrait) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
        if (isPortrait) {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.bottomMargin = calcButtonOffset(order);
            params.rightMargin = ScreenUtils2.dip2px(10f);
        } else {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.rightMargin = calcButtonOffset(order);
            params.topMargin = ScreenUtils2.dip2px(10f);
        }
        return params;
    }

    /**
     * Distance of slot index from the corner. In dp terms, index 2 gives 10 + (46 + 15) × 2 = 132
     * dp; the real value adds pixel sizes that were each converted on their own.
     */
    private int calcButtonOffset(int index) {
        return EDGE_MARGIN + (BUTTON_SIZE + BUTTON_SPACING) * index;
    }

}
