/*
 * Power-off panel with a top area and a bottom area: the power button sends the power key through
 * VoiceRemoteManager, and the cancel button hides the panel. show slides the bottom area up by
 * 122dp while the top area fades and scales in. hide slides the bottom area back down and fades
 * the top area out, then sets the whole view GONE and notifies the PowerOffCallback. show cancels
 * any hide still running, so a quick hide followed by show does not end hidden.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;

public class PowerOffView extends RelativeLayout {

    private Activity activity;

    private Context context;

    private View topLayout;
    private View bottomLayout;

    /**
     * Keeps only the latest hide fade so that show can cancel it. show sets it back to null.
     */
    private ObjectAnimator hideAnimator;

    public PowerOffView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PowerOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PowerOffView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void hide() {

        // Moves the bottom area over 200 ms from its resting place to 122dp below it, the reverse
        // of the slide in show.
        ObjectAnimator bottomLayoutAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0.0f,ScreenUtils.dp2Px(context,122));

        bottomLayoutAnimator.setDuration(200);
        bottomLayoutAnimator.start();



        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha",1.0f,0.0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f);

        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f);

        // The fade lasts 100 ms, shorter than the 200 ms slide, so the view goes GONE and onHide
        // fires before the bottom slide has finished.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(topLayout, holder1);
        hideAnimator = animator;

        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                setVisibility(View.GONE);

                if(callback!=null){

                    callback.onHide();
                }

            }
        });
        animator.start();


    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }



    private PowerOffCallback callback;



    public void setPowerOffCallback(PowerOffCallback callback) {
        this.callback = callback;
    }

    public interface  PowerOffCallback{

        void onHide();
    }

    public void show() {

        if (hideAnimator != null) {
            // Listeners are removed before cancel because cancel also delivers onAnimationEnd.
            // That would set the view GONE and call onHide just as it is being shown.
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }

        ObjectAnimator bottomLayoutAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", ScreenUtils.dp2Px(context,122),0.0f);
        bottomLayoutAnimator.setDuration(200);
        bottomLayoutAnimator.start();

        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha",0.0f,1.0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(topLayout, holder1,holder2,holder3);

        animator.setDuration(100);
        animator.start();

        // Visibility is set at once rather than when the animations end, so the fade and slide are
        // seen from their first frame.
        setVisibility(View.VISIBLE);

    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.power_off_view, this);



        findViewById(R.id.power_off).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

               // The enum constant's ordinal is sent as the key code, so reordering ObbetiaKey
               // constants changes what is sent.
               sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.ordinal());

            }
        });

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                hide();
            }
        });


        topLayout=findViewById(R.id.power_off_top_layout);
        bottomLayout=findViewById(R.id.power_off_bottom_layout);

    }



    /**
     * Passes the code unchanged to the shared VoiceRemoteManager instance.
     */
    private void sendKey(int obbetiaKey) {

        VoiceRemoteManager.getInstance().sendKeyCommand(obbetiaKey);
    }


}
