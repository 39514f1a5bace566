/*
 * Runs the sign-in page in two modes, toggled in place by one link. The phone mode asks for an
 * image captcha before an SMS code can be requested. The other mode takes an account name and
 * password. Text watchers keep per-field validity flags and enable or pale the get-code and login
 * buttons as the user types. A successful login saves the returned token, then fetches user info
 * and the video-call credentials side by side; the page closes only after both agoraReady and
 * userInfoReady are set, whichever arrives last. Any failure resets the button, shows the message
 * and clears stored user info.
 */
package com.selsarix.tvpi.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wellaren.videocall.base.VersionLevelManager;
import com.wellaren.videocall.manager.VideoCallManager;
import com.wellaren.videocall.util.FriendUtil;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActivity;
import com.selsarix.tvpi.agreement.AgreementUtil;
import com.selsarix.tvpi.data.device.TVSourceModel;
import com.selsarix.tvpi.data.device.TVSourceResp;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.user.AgoraUserInfo;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.event.BoolFlag;
import com.selsarix.tvpi.library.utils.SharedPrefs;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.WebRemoteManager;
import com.selsarix.tvpi.service.ServiceLocator;
import com.selsarix.tvpi.service.api.AccountApi;
import com.selsarix.tvpi.service.callback.Callback2;
import com.selsarix.tvpi.utils.NetworkUtils3;
import com.selsarix.tvpi.utils.StringWidthUtils;
import com.selsarix.tvpi.utils.umeng.UmengUtils;
import com.selsarix.videocall.rtm.RtmManager;
import com.selsarix.videocall.rtm.callback.ResultCallback2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

public class SelsarixLoginActivity extends BaseActivity {
    private static final String TAG = SelsarixLoginActivity.class.getSimpleName();
    /**
     * Intent extra read in onCreate to pick the starting mode; true or absent opens the
     * phone-and-code form, false opens the account form.
     */
    public static final String IN_CAPTCHA_KEY = "is_in_captcha";

    private Context context;
    private Handler handler = new Handler();
    /**
     * Seconds left on the resend timer. The value 60 also stands for "never started", so the
     * watchers allow the get-code button at 60 or at 0 and below; startCountdown runs it from 60
     * down to -1, one step per second.
     */
    private int countdown = 60;

    /**
     * True while the phone form is shown; it decides which submit method the login button runs and
     * which label resetLoginButton writes.
     */
    private boolean captchaMode = true;

    /**
     * Cached results of the phone-form checks, written only by the text watchers; the login button
     * needs all three, the get-code button only the first two.
     */
    private boolean phoneValid = false;
    private boolean imgCaptchaValid = false;
    private boolean captchaValid = false;

    private TextView pageBackView;
    private RelativeLayout phoneLoginLayout;
    private RelativeLayout accountLoginLayout;
    private RelativeLayout phoneNumLayout;
    private EditText phoneEdit;
    private ImageView phoneDeleteButton;
    private RelativeLayout imgCaptchaLayout;
    private EditText imgCaptchaEdit;
    private ImageView imgCaptchaDeleteButton;
    private ImageView imgCaptchaView;

    private RelativeLayout captchaLayout;
    private EditText captchaEdit;
    private ImageView captchaDeleteButton;
    private TextView getCaptchaView;

    private RelativeLayout accountLayout;
    private EditText accountEdit;
    private ImageView accountDeleteButton;
    private RelativeLayout pwdLayout;
    private EditText pwdEdit;
    private ImageView pwdDeleteButton;
    private ImageView pwdEyeButton;

    private TextView loginTextView;
    private TextView otherLoginView;
    private ProgressBar progressBar;
    private View loginMask;

    private ImageView privacyButton;
    private TextView privacyTips;

    /**
     * Mirrors the eye icon: true means the password field uses the password input type.
     */
    private boolean pwdHidden = true;

    /**
     * Starts checked, so login is allowed until the user unticks the agreement box.
     */
    private boolean privacyChecked = true;



    /**
     * Both must be true before onLoginComplete closes the page; volatile because they are written
     * from request and RTM callbacks and read whenever either side finishes.
     */
    private volatile boolean agoraReady = false;
    private volatile boolean userInfoReady = false;

    /**
     * Holds the key_page_source extra, which is sent with the page-show event in onResume.
     */
    private String pageSource = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; the toasts later read their strings through this field.
        context = this;
        super.onCreate(savedInstanceState);
        setShowTvToolBar(false);
        setContentView(R.layout.activity_selsarix_captcha_login);
        // Must run first, because every later step uses the view fields it fills.
        bindViews();
        Intent intent = getIntent();
        // switchLoginMode runs only when an intent is present; otherwise captchaMode stays true
        // and the two layouts keep their XML visibility.
        if ( intent != null ) {
            pageSource = intent.getStringExtra("key_page_source");
            captchaMode = intent.getBooleanExtra(IN_CAPTCHA_KEY,true);
            switchLoginMode(captchaMode);
        }
        // Attaches the input limits and all listeners; the watchers react to typing only from here
        // on.
        setupInputs();

        // Only the phone form needs the image captcha, so it is fetched up front in that mode
        // alone.
        if ( captchaMode ) {
            phoneEdit.requestFocus();
            loadImageCaptcha();
        } else {
            accountEdit.requestFocus();
        }
        PushAgent.getInstance(this).onAppStart();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick, so the self-reposting runnable stops touching views,
        // and unregisters the RTM listener that fetchAgoraUserInfo adds.
        handler.removeCallbacksAndMessages(null);
        RtmManager.instance().removeInitListener(rtmInitListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Sent on every resume, not only on the first show, carrying the source passed in by the
        // caller.
        EventReporter.submit("mobile_login_page_show","source",pageSource);
    }

    /**
     * Accepts 4 to 8 characters, but the 6-character filter from setupInputs means a typed code
     * passes at length 4, 5 or 6. For example, "12345" is valid and "123" is not. Characters are
     * not checked here; the number input type limits them.
     */
    private boolean isCaptchaValid() {
        boolean result = false;
        String captcha = captchaEdit.getText().toString();
        if (!TextUtils.isEmpty(captcha)) {
            int textLen = captcha.length();
            result = textLen >= 4 && textLen <= 8;
        }
        return result;
    }

    /**
     * Returns 0 when both checks pass, 1 for a bad phone number and 2 for a bad SMS code, and
     * moves focus to the failing field; submitSmsCaptchaLogin maps each code to a toast. The image
     * captcha is not rechecked here.
     */
    private int validateInputs() {

        if ( !isPhoneValid() ) {
            Log.e(TAG, "PhoneNumber invalid.");
            phoneEdit.requestFocus();
            return 1;
        }
        if ( !isCaptchaValid() ) {
            Log.e(TAG, "Captcha invalid.");
            captchaEdit.requestFocus();
            return 2;
        }
        return 0;
    }

    /**
     * Shared by all five edit fields; the view id picks which row gets the stroked background and
     * the visible clear button.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.login_phone_number_edt:
                    setPhoneFocusStyle(hasFocus);
                    break;
                case R.id.login_captcha_edt:
                    setCaptchaFocusStyle(hasFocus);
                    break;
                case R.id.login_img_captcha_edt:
                    setImgCaptchaFocusStyle(hasFocus);
                    break;
                case R.id.login_account_edit:
                    setAccountFocusStyle(hasFocus);
                    break;
                case R.id.login_pwd_edt:
                    setPwdFocusStyle(hasFocus);
                    break;
            }
        }
    };


    /**
     * Checks for 4 to 6 characters, but the field's length filter is 4, so typed input passes only
     * at exactly 4 characters.
     */
    private boolean isImgCaptchaValid() {
        boolean result = false;
        String captcha = imgCaptchaEdit.getText().toString();
        if (!TextUtils.isEmpty(captcha)) {
            int textLen = captcha.length();
            result = textLen >= 4 && textLen <= 6;
        }
        return result;
    }


    /**
     * Full format check through StringWidthUtils.isMobileNO; the phone watcher skips it until 11
     * characters are entered.
     */
    private boolean isPhoneValid() {
        return StringWidthUtils.isMobileNO(phoneEdit.getText().toString());
    }

    /**
     * Single click handler for every tappable view on the page, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_page_back:
                    finish();
                    break;
                case R.id.login_privacy_button:
                    // Only the icon changes here; privacyChecked is read again when login is
                    // tapped.
                    privacyChecked = !privacyChecked;
                    refreshPrivacyIcon();
                    break;
                case R.id.login_phone_number_delete_button:
                    phoneEdit.setText("");
                    break;
                case R.id.login_img_captcha_delete_button:
                    imgCaptchaEdit.setText("");
                    break;
                case R.id.login_captcha_delete_button:
                    captchaEdit.setText("");
                    break;
                case R.id.login_account_delete_button:
                    accountEdit.setText("");
                    break;
                case R.id.login_pwd_delete_button:
                    pwdEdit.setText("");
                    break;
                case R.id.login_pwd_eye:
                    // setInputType moves the cursor, so the selection is put back at the end of
                    // the text afterwards.
                    pwdHidden = !pwdHidden;
                    if ( pwdHidden ) {
                        pwdEyeButton.setImageResource(R.drawable.login_pwd_invisible);
                        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        pwdEyeButton.setImageResource(R.drawable.login_pwd_visible);
                        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    pwdEdit.setSelection(pwdEdit.length());
                    break;
                // Tapping the picture fetches a fresh image captcha, but only while the phone form
                // is shown.
                case R.id.login_img_captcha:
                    if ( captchaMode ) {
                        loadImageCaptcha();
                    }
                    break;
                case R.id.login_tv_get_captcha:
                    // startCountdown also sends the SMS request, and it ignores taps while the
                    // button is disabled.
                    startCountdown();
                    break;
                case R.id.login_tv_login:
                    // The keyboard is dismissed before anything else, even when the unticked
                    // agreement box then blocks the login.
                    hideKeyboard();
                    if (privacyChecked) {
                        if ( captchaMode ) {
                            submitSmsCaptchaLogin();
                        } else {
                            submitAccountLogin();
                        }
                    } else {
                        // Login stays blocked while the agreement box is unticked; only this toast
                        // tells the user why.
                        ToastHelper.showGlobalShort("请先同意：用户许可协议和隐私政策", true);
                    }
                    break;
                case R.id.login_tv_other_login:
                    // resetLoginButton hides a running spinner, and switchLoginMode replaces its
                    // label after the flip. Focus moves to the phone field in both directions, and
                    // a new image captcha is fetched only when switching into the phone form.
                    resetLoginButton();
                    captchaMode = !captchaMode;
                    focusEditText(phoneEdit);
                    switchLoginMode(captchaMode);
                    if ( captchaMode ) {
                        loadImageCaptcha();
                    }
                    break;
            }
        }
    };

    /**
     * Registered only after the video-call credentials arrive; runOnUiThread moves each result
     * onto the main thread before loginCallback touches views.
     */
    private ResultCallback2 rtmInitListener = new ResultCallback2() {
        @Override
        public void fail() {
            Log.i(TAG, "RtmManager init fail: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The RTM failure carries the fixed message "fail", which onLoginFailed shows
                    // as the toast text.
                    loginCallback.onFailed(new Exception("fail") );
                }
            });
        }

        @Override
        public void success() {
            Log.i(TAG, "RtmManager init success: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginCallback.onSuccess();
                }
            });
        }
    };

    private TextWatcher phoneTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The length filter caps the field at 11, so the full number check runs only at
            // exactly 11 characters, and shorter input is invalid without a call. Both buttons are
            // then recomputed from all cached flags; for example, a valid phone with a 3-digit
            // image code leaves both disabled.
            if ( s.length() < 11 ) {
                phoneValid = false;
            } else {
                phoneValid = isPhoneValid();
            }
            // Get-code is allowed only when no countdown is running: countdown is 60 before the
            // first request and -1 once a countdown ends.
            setGetCaptchaEnabled(phoneValid && imgCaptchaValid && (countdown <= 0 || countdown == 60));
            setLoginButtonEnabled( phoneValid && imgCaptchaValid && captchaValid);

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher imgCaptchaTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if ( s.length() < 4 ) {
                imgCaptchaValid = false;
            } else {
                imgCaptchaValid = isImgCaptchaValid();
            }
            setGetCaptchaEnabled(phoneValid && imgCaptchaValid && (countdown <= 0 || countdown == 60));
            setLoginButtonEnabled( phoneValid && imgCaptchaValid && captchaValid);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher captchaTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Unlike the phone and image watchers, this one always runs the full check, which also
            // covers the empty case.
            captchaValid = isCaptchaValid();
            setLoginButtonEnabled( phoneValid && imgCaptchaValid && captchaValid);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher accountTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enabled whenever both fields are non-empty. Whitespace-only input still enables the
            // button, and submitAccountLogin rejects it after trimming.
            if ((s.length() > 0) && !TextUtils.isEmpty(pwdEdit.getText().toString())) {
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher pwdTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirror of the account watcher: the new password text plus a non-empty account
            // enables the button.
            if (s.length() > 0 && !TextUtils.isEmpty(accountEdit.getText().toString()) ) {
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Routes the video-call login outcome: onStart and onFailed clear agoraReady, and onSuccess
     * sets it and then tries to finish. A failure here also clears user info already saved by the
     * other branch.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onFailed(Exception error) {
            Log.d(TAG, "loginAgora onFailed: " + error.toString());
            agoraReady = false;
            SelsarixLoginActivity.this.onLoginFailed(error.getMessage());
        }

        @Override
        public void onStart() {
            Log.d(TAG, "loginAgora onStart: ");
            agoraReady = false;
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "loginAgora onSuccess: ");
            agoraReady = true;
            SelsarixLoginActivity.this.onLoginComplete();
        }
    };

    private void bindViews() {
        pageBackView = (TextView) this.findViewById(R.id.login_page_back);

        phoneLoginLayout = (RelativeLayout) this.findViewById(R.id.login_with_phone_num);
        accountLoginLayout = (RelativeLayout) this.findViewById(R.id.login_with_account);

        phoneNumLayout = (RelativeLayout) this.findViewById(R.id.login_phone_num_rl);
        phoneEdit = (EditText) this.findViewById(R.id.login_phone_number_edt);
        phoneDeleteButton = (ImageView) this.findViewById(R.id.login_phone_number_delete_button);
        imgCaptchaLayout = (RelativeLayout) this.findViewById(R.id.login_img_captcha_rl);
        imgCaptchaEdit = (EditText) this.findViewById(R.id.login_img_captcha_edt);
        imgCaptchaDeleteButton = (ImageView) this.findViewById(R.id.login_img_captcha_delete_button);
        imgCaptchaView = (ImageView) this.findViewById(R.id.login_img_captcha);
        captchaLayout = (RelativeLayout) this.findViewById(R.id.login_captcha_rl);
        captchaEdit = (EditText) this.findViewById(R.id.login_captcha_edt);
        captchaDeleteButton = (ImageView) this.findViewById(R.id.login_captcha_delete_button);
        getCaptchaView = (TextView) this.findViewById(R.id.login_tv_get_captcha);

        accountLayout = (RelativeLayout) this.findViewById(R.id.login_account_rl);
        accountEdit = (EditText) this.findViewById(R.id.login_account_edit);
        accountDeleteButton = (ImageView) this.findViewById(R.id.login_account_delete_button);
        pwdLayout = (RelativeLayout) this.findViewById(R.id.login_pwd_rl);
        pwdEdit = (EditText) this.findViewById(R.id.login_pwd_edt);
        pwdDeleteButton = (ImageView) findViewById(R.id.login_pwd_delete_button);
        pwdEyeButton = (ImageView) findViewById(R.id.login_pwd_eye);

        loginTextView = (TextView) this.findViewById(R.id.login_tv_login);
        otherLoginView = (TextView) this.findViewById(R.id.login_tv_other_login);
        progressBar = (ProgressBar) this.findViewById(R.id.login_tv_progress);
        loginMask = this.findViewById(R.id.login_tv_login_mask);

        privacyButton = (ImageView) findViewById(R.id.login_privacy_button);
        privacyTips = (TextView) findViewById(R.id.login_privacy_tips);

        // buildAgreementText puts clickable spans in the text, and the LinkMovementMethod below is
        // what makes them respond to taps. The transparent highlight color hides the background
        // drawn on a tapped link.
        privacyTips.setText(buildAgreementText());

        privacyTips.setHighlightColor(getResources().getColor(R.color.transparent));
        privacyTips.setMovementMethod(LinkMovementMethod.getInstance());

        focusEditText(phoneEdit);

        // Both buttons start disabled; only the watchers and the countdown turn them on.
        setGetCaptchaEnabled(false);
        setLoginButtonEnabled(false);
    }

    /**
     * Length caps: phone 11, image code 4, SMS code 6, account and password 40. The validity
     * checks above depend on these caps.
     */
    private void setupInputs() {
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        imgCaptchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter[] phoneFilters = {new InputFilter.LengthFilter(11)};
        InputFilter[] imgCaptchaFilters = {new InputFilter.LengthFilter(4)};
        InputFilter[] captchaFilters = {new InputFilter.LengthFilter(6)};
        phoneEdit.setFilters(phoneFilters);
        imgCaptchaEdit.setFilters(imgCaptchaFilters);
        captchaEdit.setFilters(captchaFilters);

        InputFilter[] usernameFilters = {new InputFilter.LengthFilter(40)};
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        accountEdit.setFilters(usernameFilters);

        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        InputFilter[] passwordFilters = {new InputFilter.LengthFilter(40)};
        pwdEdit.setFilters(passwordFilters);

        phoneEdit.setOnFocusChangeListener(focusListener);
        imgCaptchaEdit.setOnFocusChangeListener(focusListener);
        captchaEdit.setOnFocusChangeListener(focusListener);
        accountEdit.setOnFocusChangeListener(focusListener);
        pwdEdit.setOnFocusChangeListener(focusListener);

        imgCaptchaView.setOnClickListener(clickListener);
        getCaptchaView.setOnClickListener(clickListener);
        loginTextView.setOnClickListener(clickListener);
        otherLoginView.setOnClickListener(clickListener);
        pageBackView.setOnClickListener(clickListener);
        privacyButton.setOnClickListener(clickListener);

        phoneDeleteButton.setOnClickListener(clickListener);
        imgCaptchaDeleteButton.setOnClickListener(clickListener);
        captchaDeleteButton.setOnClickListener(clickListener);
        accountDeleteButton.setOnClickListener(clickListener);
        pwdDeleteButton.setOnClickListener(clickListener);

        pwdEyeButton.setOnClickListener(clickListener);

        phoneEdit.addTextChangedListener(phoneTextChangedListener);
        imgCaptchaEdit.addTextChangedListener(imgCaptchaTextChangedListener);
        captchaEdit.addTextChangedListener(captchaTextChangedListener);

        accountEdit.addTextChangedListener(accountTextChangedListener);
        pwdEdit.addTextChangedListener(pwdTextChangedListener);
    }

    /**
     * The parameter shadows the field, and callers pass the field's value. Only the labels and the
     * visible form change; field contents and validity flags are left as they were.
     */
    private void switchLoginMode(boolean captchaMode) {
        if ( captchaMode ) {
            loginTextView.setText("登录/注册");
            otherLoginView.setText("账号密码登录");
            phoneLoginLayout.setVisibility(View.VISIBLE);
            accountLoginLayout.setVisibility(View.GONE);
        } else {
            loginTextView.setText("登录");
            otherLoginView.setText("短信验证码登录/注册");
            phoneLoginLayout.setVisibility(View.GONE);
            accountLoginLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Checks the network, then validateInputs, before sending. The image captcha text goes only
     * with the SMS request, not with this login.
     */
    private void submitSmsCaptchaLogin() {
        if (!NetworkUtils3.isNetworkConnected(this)) {
            ToastHelper.showGlobalShort(context.getString(R.string.network_check), false);
            return;
        }

        int result = validateInputs();
        if ( result != 0) {
            if ( result == 1) {
                ToastHelper.showGlobalShort( context.getString(R.string.phone_num_error), false);
            } else if ( result == 2) {
                ToastHelper.showGlobalShort(context.getString(R.string.captcha_error), false);
            } else {
                ToastHelper.showGlobalShort(context.getString(R.string.str_usr_error), false);
            }
            return;
        }

        String phoneNum = phoneEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();

        // On success the token is saved and then passed to both fetches, which run side by side.
        // reportConnectedDevice runs without waiting for them. The loading state set in onStart
        // lasts until onLoginComplete or onLoginFailed resets it.
        ServiceLocator.get(AccountApi.class).smsCaptchaLogin(phoneNum, captcha).setCallback(new Callback2<String>() {

            @Override
            public void onStart() {
                showLoginLoading();
            }

            @Override
            public void onException(Exception e) {
                SelsarixLoginActivity.this.onLoginFailed(e.getMessage());
            }

            @Override
            public void onSuccess(String token) {
                UserInfoCenter.getInstance().saveAccessToken(token);
                fetchUserInfo(token);
                fetchAgoraUserInfo(token);
                reportConnectedDevice();
            }
        });
    }

    /**
     * Blank or whitespace-only values are refused with a toast after trimming, yet the untrimmed
     * strings are what get sent.
     */
    private void submitAccountLogin() {
        String account = accountEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        if ( account.trim().length() == 0 ) {
            ToastHelper.showGlobalShort(context.getString(R.string.str_usr_empty), false);
            return;
        }
        if ( password.trim().length() == 0 ) {
            ToastHelper.showGlobalShort(context.getString(R.string.str_pwd_empty), false);
            return;
        }
        ServiceLocator.get(AccountApi.class).accountLogin(account, password).setCallback(new Callback2<String>() {

            @Override
            public void onStart() {
                showLoginLoading();
            }

            @Override
            public void onException(Exception e) {
                SelsarixLoginActivity.this.onLoginFailed(e.getMessage());
            }

            @Override
            public void onSuccess(String token) {
                UserInfoCenter.getInstance().saveAccessToken(token);
                fetchUserInfo(token);
                fetchAgoraUserInfo(token);
                reportConnectedDevice();
            }
        });
    }

    /**
     * Calls loginCallback.onStart first, so agoraReady is false for this attempt. On success it
     * stores the info, registers rtmInitListener and logs in with rtmToken. agoraReady is set only
     * when RtmManager reports init success, not when this request returns.
     */
    private void fetchAgoraUserInfo(String token) {
        loginCallback.onStart();
        ServiceLocator.get(AccountApi.class).getAgoraUserInfo(token).setCallback(new Callback2.BaseCallback<AgoraUserInfo>() {
            @Override
            public void onException(Exception e) {
                Log.d(TAG, "getUserInfo onFailed: " + e.toString());
                loginCallback.onFailed( e);
            }

            @Override
            public void onSuccess(AgoraUserInfo agoraUserInfo) {
                Log.d(TAG, "getUserInfo onSuccess: 声网userInfo" + agoraUserInfo.toString());
                UserInfoCenter.getInstance().saveAgoraUserInfo(agoraUserInfo);
                VersionLevelManager.checkUpdateUserExtData(agoraUserInfo);
                // Added before the login call, so a result reported during that call still reaches
                // the listener.
                RtmManager.instance().addInitListener(SelsarixLoginActivity.this.rtmInitListener);
                VideoCallManager.getInstance().login(agoraUserInfo.rtmToken);
            }
        });
    }

    /**
     * Runs alongside fetchAgoraUserInfo. Each success calls onLoginComplete, and only the call
     * made once both flags are true has any effect.
     */
    private void fetchUserInfo(String token) {
        ServiceLocator.get(AccountApi.class).getUserInfo(token).setCallback(new Callback2<SelsarixUserInfo>() {
            @Override
            public void onStart() {
                userInfoReady = false;
            }

            @Override
            public void onException(Exception e) {
                userInfoReady = false;
                SelsarixLoginActivity.this.onLoginFailed(e.getMessage());
            }

            @Override
            public void onSuccess(SelsarixUserInfo selsarixUserInfo) {
                // The ready flag is set and completion is attempted only with a non-null user,
                // so a null body leaves the page waiting.
                if ( selsarixUserInfo != null ) {
                    userInfoReady = true;
                    UserInfoCenter.getInstance().saveSelsarixUserInfo(selsarixUserInfo);
                    UmengUtils.umengTokenReport(SelsarixLoginActivity.this);
                    SelsarixLoginActivity.this.onLoginComplete();
                }
            }
        });
    }

    private void onLoginFinished() {
    }

    private void refreshPrivacyIcon() {
        privacyButton.setImageResource( privacyChecked ? R.drawable.login_privacy_checked : R.drawable.login_privacy_unchecked );
    }

    /**
     * The isEnabled check makes repeat taps during a countdown do nothing. The SMS request is sent
     * and the timer starts at once, without waiting for the reply.
     */
    private void startCountdown() {
        if (!NetworkUtils3.isNetworkConnected(this)) {
            ToastHelper.showGlobalShort(context.getString(R.string.network_check), false);
            return;
        }

        if (getCaptchaView.isEnabled()) {
            if ( !isPhoneValid() ) {
                ToastHelper.showGlobalShort(context.getString(R.string.phone_num_error), false);
                Log.e(TAG, "PhoneNumber invalid!");
                return;
            }
            requestSmsCaptcha();
            getCaptchaView.setEnabled(false);
            getCaptchaView.setTextColor(getResources().getColor(R.color.c_5));
            countdown = 60;
            final String hint = getString(R.string.request_captcha_after);
            getCaptchaView.setText(String.format(hint, "" + countdown));

            // Ticks once per second. The value 60 is shown immediately; the runnable then
            // decrements countdown and reposts itself through this, showing 59 down to 0. The tick
            // after 0 brings countdown to -1 and restores the button, so the wait lasts about 61
            // seconds.
            handler.postDelayed(new Runnable() {
                public void run() {
                    countdown--;
                    if (countdown >= 0) {
                        getCaptchaView.setText(String.format(hint, "" + countdown));
                        handler.postDelayed(this, 1000);
                    } else {
                        getCaptchaView.setEnabled(true);
                        getCaptchaView.setTextColor(getResources().getColor(R.color.c_2));
                        getCaptchaView.setText(R.string.request_captcha);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Clears the label so only the spinner shows; the button's enabled state is not changed.
     */
    private void showLoginLoading() {
        loginTextView.setText("");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * While focused, the row gets a stroked background and a visible clear button. Unfocused, the
     * button becomes INVISIBLE rather than GONE, so the row keeps its size.
     */
    private void setPhoneFocusStyle(boolean isFocus) {
        if (isFocus) {
            Log.d(TAG, "phoneNumEditFoucs: hasfocus true");
            phoneNumLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25_stroke));
            phoneDeleteButton.setVisibility(View.VISIBLE);
        } else {
            phoneNumLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25));
            phoneDeleteButton.setVisibility(View.INVISIBLE);
        }
    }


    private void setImgCaptchaFocusStyle(boolean isFocus) {
        if (isFocus) {
            imgCaptchaLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25_stroke));
            imgCaptchaDeleteButton.setVisibility(View.VISIBLE);
        } else {
            imgCaptchaLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25));
            imgCaptchaDeleteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setCaptchaFocusStyle(boolean isFocus) {
        if (isFocus) {
            captchaLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25_stroke));
            captchaDeleteButton.setVisibility(View.VISIBLE);
        } else {
            captchaLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25));
            captchaDeleteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setAccountFocusStyle(boolean isFocus) {
        if ( isFocus ) {
            accountLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25_stroke));
            accountDeleteButton.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25));
            accountDeleteButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On gaining focus the password is masked again and the eye shows the hidden icon, whatever
     * pwdHidden holds. The eye is shown only while the field is focused.
     */
    private void setPwdFocusStyle(boolean isFocus) {
        if ( isFocus ) {
            pwdLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25_stroke));
            pwdDeleteButton.setVisibility(View.VISIBLE);
            pwdEyeButton.setImageResource(R.drawable.login_pwd_invisible);
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdEyeButton.setVisibility(View.VISIBLE);
        } else {
            pwdLayout.setBackground(getResources().getDrawable(R.drawable.bg_b_2_round_25));
            pwdDeleteButton.setVisibility(View.INVISIBLE);
            pwdEyeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both flags are needed, so the branch that finishes first returns here without effect. On
     * success it posts BoolFlag(true) on the default EventBus and closes the page.
     */
    private void onLoginComplete() {
        if ( agoraReady && userInfoReady ) {
            resetLoginButton();
            ToastHelper.showGlobalShort("登录成功", true);
            EventBus.getDefault().post(new BoolFlag(true));
            onLoginFinished();
            FriendUtil.showTvFirstFriend();
            finish();
        }
    }

    /**
     * Called from every failing branch. Clearing stored user info also drops what the other branch
     * may already have saved.
     */
    private void onLoginFailed(String error) {
        resetLoginButton();
        ToastHelper.showGlobalShort(error);
        UserInfoCenter.getInstance().clearUserInfo();
    }

    /**
     * Restores the label for the current mode and hides the spinner; the enabled state is not
     * touched.
     */
    private void resetLoginButton() {
        if ( captchaMode ) {
            loginTextView.setText("登录/注册");
        } else {
            loginTextView.setText("登录");
        }
        progressBar.setVisibility(View.GONE);
    }



    /**
     * The mask view is shown over the button while it is disabled and pales it; the text is then
     * set darker, so that it still reads through the mask.
     */
    private void setLoginButtonEnabled(boolean isEnabled) {
        loginTextView.setEnabled(isEnabled);
        if (isEnabled) {
            loginTextView.setTextColor(getResources().getColor(R.color.c_2));
            loginMask.setVisibility(View.GONE);
        } else {
            loginTextView.setTextColor(getResources().getColor(R.color.c_1));
            loginMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The color follows the enabled state: c_2 when usable and c_5 when not, the same colors
     * startCountdown sets directly.
     */
    private void setGetCaptchaEnabled(boolean isEnabled) {
        getCaptchaView.setEnabled(isEnabled);
        if (isEnabled) {
            getCaptchaView.setTextColor(getResources().getColor(R.color.c_2));
        } else {
            getCaptchaView.setTextColor(getResources().getColor(R.color.c_5));
        }
    }

    /**
     * Needs a network. On success the bitmap replaces the shown image captcha; on error the
     * exception message is toasted.
     */
    private void loadImageCaptcha() {
        if (!NetworkUtils3.isNetworkConnected(this)) {
            ToastHelper.showGlobalShort(context.getString(R.string.network_check), false);
            return;
        }
        ServiceLocator.get(AccountApi.class).getImageCaptcha(88, 33).setCallback(new Callback2.BaseCallback<Bitmap>() {
            @Override
            public void onException(Exception e) {
                ToastHelper.showGlobalShort(e.getMessage());
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                imgCaptchaView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Sends the phone number and the typed image code. The server's answer only shows as a toast
     * and does not stop the countdown that has already started.
     */
    private void requestSmsCaptcha() {
        String phoneNum = phoneEdit.getText().toString();
        String imgCode = imgCaptchaEdit.getText().toString();

        ServiceLocator.get(AccountApi.class).getSmsCaptcha(phoneNum, imgCode).setCallback(new Callback2.BaseCallback<Boolean>() {
            @Override
            public void onException(Exception e) {
                ToastHelper.showGlobalShort(e.getMessage());
            }

            @Override
            public void onSuccess(Boolean success) {
                ToastHelper.showGlobalLong("验证码已发送");
            }
        });
    }

    /**
     * Makes the field focusable in touch mode before asking for focus, then asks the window to
     * keep the soft keyboard shown.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Uses the decor view's window token, so it works whichever field has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Offsets are counted in chars. The prefix "我已阅读并同意《" is 8 long, so the first link covers 8 to
     * 12, and the three-char separator moves the second to 15 to 19. Changing any text piece means
     * these numbers must change with it.
     */
    private SpannableStringBuilder buildAgreementText() {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        String userAgreeTips = "用户协议";
        String privacyTips = "隐私条款";

        spannableStringBuilder.append("我已阅读并同意《").append(userAgreeTips).append("》及《").append(privacyTips).append("》");

        int userAgreeStart = 8;
        int userAgreeEnd = userAgreeStart + userAgreeTips.length();

        // skip the "》及《" separator
        int privacyStart = userAgreeEnd + 3;
        int privacyEnd = privacyStart + privacyTips.length();

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementUtil.INSTANCE.startUserAgreementPage(SelsarixLoginActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super drops both the default link color and the
                // underline, so the ForegroundColorSpan set next decides the color.
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(userAgreementSpan, userAgreeStart, userAgreeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorText_4a90e2)), userAgreeStart, userAgreeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementUtil.INSTANCE.startPrivacyPolicyPage(SelsarixLoginActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(privacySpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorText_4a90e2)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;

    }


    /**
     * Implemented only by the loginCallback field, which is driven by fetchAgoraUserInfo and
     * rtmInitListener.
     */
    interface LoginCallback {
        void onStart();

        void onSuccess();

        void onFailed(Exception error);
    }

    /**
     * The result is only logged: the first entry's source and history flag, or an error when the
     * list is empty.
     */
    private void queryTvSource(String mac) {
        ServiceLocator.get(AccountApi.class).getTVSource(mac)
                .setCallback(new Callback2.BaseCallback<TVSourceResp>() {
                    @Override
                    public void onException(Exception e) {
                        Log.e(TAG, "onException: " + e.toString());
                    }

                    @Override
                    public void onSuccess(TVSourceResp sourceResp) {
                        if (sourceResp != null && sourceResp.data != null && sourceResp.data.size() > 0) {
                            TVSourceModel model = sourceResp.data.get(0);
                            Log.d(TAG, "onResponse: hello activity tv_source:" + model.tv_source + " (1:历史的记录, 2:当前mac查询)" + "isHistory:" + model.is_history);
                        } else {
                            Log.e(TAG, "sourceResp is null or data is empty ");
                        }
                    }
                });
    }

    /**
     * Two independent checks, and both can fire. A web-remote connection is looked up by its
     * connected id. A device from RemoteManager is reported with four values stored in
     * SharedPrefs, but only when none of them is empty.
     */
    private void reportConnectedDevice() {
        if (WebRemoteManager.getInstance(BaseApplication.getContext()).hasConnected()
                && !TextUtils.isEmpty(WebRemoteManager.getInstance(BaseApplication.getContext()).getConnectedId())) {
            queryTvSource(WebRemoteManager.getInstance(BaseApplication.getContext()).getConnectedId());
        }
        if (null != RemoteManager.getInstance(BaseApplication.getContext().getApplicationContext()).getConnectedDeviceInfo()) {
            String macConnect = SharedPrefs.getInstance().getString("MAC_DEVICE_CONNECT", "");
            String modelConnect = SharedPrefs.getInstance().getString("MODEL_DEVICE_CONNECT", "");
            String versionConnect = SharedPrefs.getInstance().getString("VERSION_DEVICE_CONNECT", "");
            String tvnameConnect = SharedPrefs.getInstance().getString("TVNAME_DEVICE_CONNECT", "");
            if (!TextUtils.isEmpty(macConnect)
                    && !TextUtils.isEmpty(modelConnect)
                    && !TextUtils.isEmpty(versionConnect)
                    && !TextUtils.isEmpty(tvnameConnect)) {
                reportTvSource(macConnect, modelConnect, versionConnect, tvnameConnect);
            } else {
                Log.d(TAG, "reportConnectedDeviceInfo: empty parameter");
            }

        }
    }

    /**
     * Logs the same way as queryTvSource, but this overload sends the model, version and name
     * along with the MAC.
     */
    private void reportTvSource(String mac, String model, String version, String tvname) {
        ServiceLocator.get(AccountApi.class).getTVSource(mac, model, version, tvname)
                .setCallback(new Callback2.BaseCallback<TVSourceResp>() {
                    @Override
                    public void onException(Exception e) {
                        Log.e(TAG, "onException: " + e.toString());
                    }

                    @Override
                    public void onSuccess(TVSourceResp sourceResp) {
                        if (sourceResp != null && sourceResp.data != null && sourceResp.data.size() > 0) {
                            TVSourceModel model = sourceResp.data.get(0);
                            Log.d(TAG, "onResponse: hello activity tv_source:" + model.tv_source + " (1:历史的记录, 2:当前mac查询)" + "isHistory:" + model.is_history);
                        } else {
                            Log.e(TAG, "sourceResp is null or data is empty ");
                        }
                    }
                });
    }
}
