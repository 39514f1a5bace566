/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and birthday, all first
 * read from the UserInfoCenter record in initData. Each edit is sent on its own. The nickname is
 * sent when the soft keyboard hides, and gender and birthday are sent from the dialog callbacks;
 * all three go through submitUserInfo, which posts one field and, on a "true" reply, writes it
 * back to the shared record. The avatar goes from camera or gallery to the system crop activity.
 * onActivityResult then decodes the crop, saves it as a JPEG and hands it to uploadAvatar, which
 * posts it as Base64.
 */
package com.selsarix.tvpi.module.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.request.RequestOptions;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.event.BoolFlag;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.network.okhttp.media.SignedUrlBuilder;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.SoftKeyBoardListener;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.mine.widget.BirthdayDialogFragment;
import com.selsarix.tvpi.module.mine.widget.GenderDialogFragment;
import com.selsarix.tvpi.views.commondialog.CommonDialogFragment;
import com.selsarix.tvpi.views.commondialog.CommonModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActionBarActivity implements GenderDialogFragment.OnGenderSelectListener, BirthdayDialogFragment.OnBirthdaySetListener {

    private static final String TAG = "UserInfoActivity";
    private RelativeLayout avatarLayout;
    private ImageView avatarView;
    private EditText nameEdit;
    private TextView namePlaceholder;
    private TextView genderView;
    private TextView birthdayView;
    /**
     * Avatar URL read from the user record at start; currentAvatar begins equal to it and is
     * replaced by the URL the upload reply returns.
     */
    private String avatarUrl;
    private String nickName;
    /**
     * Last nickname known to be saved: a keyboard hide compares the field against it so unchanged
     * text is not resent, and it only moves forward after the server answers "true".
     */
    private String originalNickName;
    private String birthday;
    /**
     * Parts of birthday used to preset the birthday dialog; they stay null until parseBirthday
     * finds three parts or a date is picked.
     */
    private String birthYear;
    private String birthMonth;
    private String birthDay;
    /**
     * 1 is shown as male and 2 as female; any other value shows the prompt text (see
     * setGenderText).
     */
    private int gender;

    /**
     * Request codes that tell apart the camera, gallery and crop results in onActivityResult.
     */
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_PICK = 2;
    private final int REQUEST_CROP = 3;
    /**
     * Static, so the flag belongs to the class rather than to one screen instance; initData resets
     * it and only a successful upload that returns a new URL sets it.
     */
    protected static boolean avatarChanged;

    private Context context;
    /**
     * Decoded crop result, both written to avatarPath and shown in avatarView.
     */
    private Bitmap avatarBitmap;
    // 根据修改资料类型，避免生日、性别、昵称单项修改时，其他两项也被修改
    private int updateType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_user_info);
        setTitle("编辑资料");
        // bindViews must run before initData, which sets text and listeners on the views it finds.
        bindViews();
        initData();

    }

    private void initData() {

        // Per-screen state is reset first; with no user record the method returns before filling
        // views or attaching listeners, so the layout defaults stay and taps on gender, birthday
        // and avatar do nothing.
        avatarChanged = false;
        updateType = -1;

        SelsarixUserInfo selsarixUserInfo = UserInfoCenter.getInstance().getSelsarixUserInfo();
        if (selsarixUserInfo == null) {
            return;
        }

        avatarUrl = selsarixUserInfo.getAvatar();
        currentAvatar = avatarUrl;

        nickName = selsarixUserInfo.getNick_name();
        originalNickName = nickName;

        gender = selsarixUserInfo.getGender();

        birthday = selsarixUserInfo.getBirthday();


        // 头像绑定
        ImageLoader2.with(UserInfoActivity.this)
                .load(avatarUrl)
                // 显示圆角
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ScreenUtils.dp2Px(UserInfoActivity.this, 80.0F), 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(avatarView);

        // 昵称绑定
        if (TextUtils.isEmpty(originalNickName)) {
            // The placeholder is shown here only for an empty saved nickname; the watcher added
            // below keeps it in step afterwards.
            namePlaceholder.setVisibility(View.VISIBLE);
        }
        // The text is set before the watcher is attached, so filling in the saved name does not
        // run onTextChanged.
        nameEdit.setText(originalNickName);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The placeholder is visible exactly while the field is empty.
                if (TextUtils.isEmpty(s)) {
                    namePlaceholder.setVisibility(View.VISIBLE);
                } else {
                    namePlaceholder.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The cursor stays hidden until the first tap on the field.
        nameEdit.setCursorVisible(false);
        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setCursorVisible(true);
            }
        });

        // 性别绑定
        setGenderText(gender);

        // 生日绑定
        birthdayView.setText(TextUtils.isEmpty(birthday) ? "未设置" : birthday);
        // Fills birthYear, birthMonth and birthDay from the stored string so the birthday dialog
        // opens on the saved date.
        parseBirthday();


        genderView.setOnClickListener(genderClickListener);
        birthdayView.setOnClickListener(birthdayClickListener);
        avatarLayout.setOnClickListener(avatarClickListener);


        Log.d(TAG, "initData: preAvatar: " + avatarUrl);


        // Nickname changes are saved when the keyboard closes, not by a button.
        SoftKeyBoardListener.setListener(UserInfoActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // 键盘隐藏,更改昵称信息
                nickName = nameEdit.getText().toString();
                // An empty field or an unchanged name sends nothing; e.g. saved "Tom", typed
                // "Tom2", keyboard closed, gives submitUserInfo("Tom2", -1, null), whose -1 and
                // null make it take the name branch.
                if (!TextUtils.isEmpty(nickName) && !nickName.equals(originalNickName)) {
                    Log.d(TAG, "keyBoardHide: submit name");
                    submitUserInfo(nickName, -1, null);
                }

            }
        });
    }

    private void pickImageFromGallery() {
        // Asks for one image from the external images collection; the returned content URI goes to
        // cropPhoto from onActivityResult.
        Intent gallery = new Intent(Intent.ACTION_PICK, null);
        // 设置文件类型
        gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(gallery, REQUEST_PICK);


    }

    private void takePhoto() {

        // Without CAMERA permission this call only requests it with request code 100 and starts no
        // capture.
        int camera = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        if (camera != PackageManager.PERMISSION_GRANTED) {
            // Both branches request the permission; the second also shows a toast first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // 请求授权
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        100);
            } else {
                //显示声明权限
                ToastHelper.showGlobalShort("请先设置授权电视派拍照权限", true);

                //动态申请授权
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        100);
            }

        } else {

            // The camera writes its photo to avatarPath through a FileProvider content URI;
            // getUriForFile throws if that authority has no provider path covering the file.
            ensureAvatarDirectory();
            File pictureFile = new File(avatarPath);
            Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraUri = FileProvider.getUriForFile(
                    context, "com.selsarix.tvpi.provider", pictureFile);
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            takePhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            Log.d(TAG, "pictureFile: " + pictureFile);
            Log.d(TAG, "fileUri: " + cameraUri);

            startActivityForResult(takePhoto, REQUEST_CAMERA);
        }

    }

    /**
     * Content URI passed to the camera as EXTRA_OUTPUT; onActivityResult crops it when the camera
     * result carries no data URI.
     */
    private Uri cameraUri;
    /**
     * Set lazily by ensureAvatarDirectory and null until then; camera output and the saved crop
     * both use this one file.
     */
    private String avatarPath;
    private String currentAvatar;


    private void ensureAvatarDirectory() {
        // Computed once per instance: getExternalFilesDir gives app-specific external storage, and
        // the "avatar" directory is created if missing.
        if (avatarPath == null) {
            String avatarDirectory = getExternalFilesDir("avatar").getAbsolutePath();
            avatarPath = avatarDirectory + "/" + "avatar.jpg";
            File file = new File(avatarDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public void cropPhoto(Uri uri) {
        Log.d(TAG, "cropPhoto: uri: " + uri);
        // A null URI from the camera or gallery result ends the flow with a log line only.
        if (uri == null) {
            Log.e(TAG, "cropPhoto: uri is not exist");
            return;
        }
        // Asks the system crop action for a 1:1 area scaled to 200 by 200 and written as JPEG to
        // cropOutputUri; the grant flags let the crop app read and write content URIs such as the
        // FileProvider one.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // Set on each call; the REQUEST_CROP branch opens this same URI to read the cropped image.
        cropOutputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

        intent.putExtra("output", cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, REQUEST_CROP);


    }

    private Uri cropOutputUri;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCpde: " + requestCode + ", resultCode: " + resultCode);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // When the result carries no data URI, the URI given as EXTRA_OUTPUT is
                    // cropped instead.
                    cropPhoto(data != null && data.getData() != null ? data.getData() : cameraUri);
                }

                break;
            case REQUEST_PICK:
                // The gallery result must carry a data URI; a cancelled pick returns without
                // cropping.
                if (resultCode == RESULT_OK && data != null) {
                    cropPhoto(data.getData());
                }
                break;

            case REQUEST_CROP:
                // This branch keys on a non-null data intent, but the image itself is read from
                // cropOutputUri, not from the intent.
                if (data != null) {

                    // Cleared first so a failed open or decode leaves null and skips saving,
                    // display and upload.
                    avatarBitmap = null;
                    try (InputStream in = getContentResolver().openInputStream(cropOutputUri)) {
                        avatarBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (avatarBitmap != null) {
                        // Saving must come before uploadAvatar, which reads the bytes back from
                        // avatarPath.
                        saveAvatarBitmap(avatarBitmap);

                        avatarView.setImageBitmap(avatarBitmap);
                        uploadAvatar();
                    }
                }
                break;
        }
    }

    @Override
    public void onBirthdaySet(String year, String month, String day) {

        // The dialog strings are joined unchanged, e.g. "1990", "05", "12" gives "1990-05-12", the
        // same form parseBirthday splits.
        birthday = year + "-" + month + "-" + day;
        birthdayView.setText(birthday);
        this.birthYear = year;
        this.birthMonth = month;
        this.birthDay = day;

        submitUserInfo(null, -1, birthday);

    }

    @Override
    public void onGenderSelect(int selectedGender) {
        // The field is set before the submit because submitUserInfo sends this.gender; e.g.
        // choosing 2 shows "女" and posts gender "2".
        this.gender = selectedGender;
        setGenderText(gender);
        submitUserInfo(null, gender, null);
    }

    View.OnClickListener genderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //性别弹窗
            try {
                // The current gender is preselected; any exception while showing the dialog is
                // printed, so the tap then does nothing.
                GenderDialogFragment dialogFragment = new GenderDialogFragment();
                dialogFragment.setOnGenderSelectListener(UserInfoActivity.this);
                dialogFragment.setDefaultGender(gender);//默认性别
                dialogFragment.show(getFragmentManager(), GenderDialogFragment.TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    View.OnClickListener birthdayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 生日弹窗
            try {
                BirthdayDialogFragment dialogFragment = new BirthdayDialogFragment();
                dialogFragment.setOnBirthdaySetListener(UserInfoActivity.this);
                // The parts may still be null when no birthday has been parsed or picked.
                dialogFragment.setDefaultBirthday(birthYear, birthMonth, birthDay);
                dialogFragment.show(getFragmentManager(), BirthdayDialogFragment.TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    //上传头像
    private void uploadAvatar() {
        String access_token = UserInfoCenter.getInstance().getAccessToken();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        // The access token goes into the signed URL, while the image travels in the POST body.
        String url = SignedUrlBuilder.getFullSelsarixApiUrl("https://passport.tvservice.example/api/user/avatar-base64", params);

        Map<String, String> Bparams = new HashMap<>();
        FileInputStream fis = null;
        byte[] data = null;
        // The file read is the crop that saveAvatarBitmap just wrote to avatarPath.
        ensureAvatarDirectory();
        try {
            File file = new File(avatarPath);
            fis = new FileInputStream(file);
            data = new byte[fis.available()];
            fis.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Base64.DEFAULT adds line breaks to the encoded text; "jpg" matches the JPEG format
        // saveAvatarBitmap writes.
        Bparams.put("avatar", Base64.encodeToString(data, Base64.DEFAULT));
        Bparams.put("type", "jpg");

        ApiClient.post(url, Bparams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                Log.e(TAG, "submitAvatar onError: " + e.getMessage());
                ToastHelper.showGlobalShort("头像修改失败", false);

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    // The reply is parsed as JSON and the new URL is read from key "200"; a parse
                    // error is only printed and changes no state.
                    JSONObject jsonObject = new JSONObject(response);
                    String curAcatar = jsonObject.optString("200");
                    if (!TextUtils.isEmpty(curAcatar)) {
                        Log.d(TAG, "onResponse: curAcatar: " + curAcatar);
                        currentAvatar = curAcatar;
                        // Only a non-empty value under that key counts as a change, and only then
                        // is the success toast shown.
                        avatarChanged = true;
                        // Writing the URL into the shared user record, then posting BoolFlag(true)
                        // on EventBus, lets other listeners see the new avatar.
                        UserInfoCenter.getInstance().getSelsarixUserInfo().setAvatar(curAcatar);
                        // 全局吐司
                        ToastHelper.showGlobalShort("头像修改成功", true);
                        EventBus.getDefault().post(new BoolFlag(true));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Any value other than 1 or 2, e.g. 0 for a record with no gender, shows the prompt "请选择性别".
     */
    private void setGenderText(int gender) {
        switch (gender) {
            case 1:
                genderView.setText("男");
                break;
            case 2:
                genderView.setText("女");
                break;
            default:
                genderView.setText("请选择性别");

        }
    }

    /**
     * Sends one field per request, picked in the order name, gender, birthday; callers pass -1 or
     * null for the others. The values sent come from the nickName, gender and birthday fields,
     * while the parameters only choose the branch.
     */
    private void submitUserInfo(String name, int gender, String birthday) {

        String access_token = UserInfoCenter.getInstance().getAccessToken();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        String url = SignedUrlBuilder.getFullSelsarixApiUrl("https://passport.tvservice.example/api/user/update", params);

        Map dataMap = new HashMap();
        if (!TextUtils.isEmpty(name)) {
            dataMap.put("nick_name", nickName);
            // updateType is a single field shared by all pending requests, so each callback reads
            // its own copy taken when the request is sent.
            updateType = 1;
        } else if (gender > 0) {
            dataMap.put("gender", "" + this.gender);
            updateType = 2;
        } else if (!TextUtils.isEmpty(birthday)) {
            dataMap.put("birthday", this.birthday);
            updateType = 3;
        }
        final int requestType = updateType;

        Log.d(TAG, "submitUserInfo: dataMap:" + dataMap.toString());

        ApiClient.post(url, dataMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e.getMessage());
                ToastHelper.showShort(context, "信息修改失败", false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "onResponse: success :" + response);
                // Success is the exact reply "true"; any other reply gives no toast and no local
                // update.
                if ("true".equals(response)) {
                    if (requestType == 1) {
                        UserInfoCenter.getInstance().getSelsarixUserInfo().setNickName(nickName);
                        // Moves only on success, so after a failed update the next keyboard hide
                        // sends the same name again.
                        originalNickName = nickName;
                        // 全局吐司，
                        ToastHelper.showGlobalShort("昵称修改成功", true);
                        // Only nickname and avatar changes post BoolFlag(true); gender and
                        // birthday updates post nothing.
                        EventBus.getDefault().post(new BoolFlag(true));

                    } else if (requestType == 2) {
                        UserInfoCenter.getInstance().getSelsarixUserInfo().setGender(UserInfoActivity.this.gender);
                        ToastHelper.showGlobalShort("性别修改成功", true);

                    } else if (requestType == 3) {
                        UserInfoCenter.getInstance().getSelsarixUserInfo().setBirthday(UserInfoActivity.this.birthday);
                        ToastHelper.showGlobalShort("生日修改成功", true);
                    }

                }
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Splits on "-" and sets the parts only when there are exactly three, e.g. "1990-05-12" gives
     * "1990", "05", "12"; "1990-05" leaves them as they were.
     */
    private void parseBirthday() {
        if (!TextUtils.isEmpty(birthday)) {
            String[] str = birthday.split("-");
            if (str != null && str.length == 3) {
                birthYear = str[0];
                birthMonth = str[1];
                birthDay = str[2];
            }

        }
    }

    private void bindViews() {

        avatarLayout = findViewById(R.id.user_info_rl_avatar);
        avatarView = findViewById(R.id.user_info_img_avatar);
        nameEdit = findViewById(R.id.user_info_et_name);
        // The placeholder text view has the id user_info_et_cursor.
        namePlaceholder = findViewById(R.id.user_info_et_cursor);
        genderView = findViewById(R.id.user_info_tv_gender);
        birthdayView = findViewById(R.id.user_info_tv_birthday);

    }

    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAvatarDialog();
        }
    };

    //头像弹窗
    private void showAvatarDialog() {
        // List order fixes the indexes handled in getSelectedIndex: 0 camera, 1 gallery, 2 cancel;
        // only cancel dismisses the dialog here.
        ArrayList<CommonModel> list = new ArrayList<>();
        CommonModel use = new CommonModel(0, null, R.color.c_3, "拍照");
        CommonModel block = new CommonModel(0, null, R.color.c_3, "手机相册选择");
        CommonModel block2 = new CommonModel(0, null, R.color.c_3, "取消");
        list.add(use);
        list.add(block);
        list.add(block2);
        final CommonDialogFragment dialog = CommonDialogFragment.getCommonInstance(list);
        dialog.setCallBack(new CommonDialogFragment.CallBack() {
            @Override
            public void getSelectedIndex(int position) {

                Log.d(TAG, "getSelectedIndex: " + position);

                if (position == 0) {
                    takePhoto();
                } else if (position == 1) {
                    pickImageFromGallery();
                } else if (position == 2) {
                    dialog.dismissDialog();
                }

            }
        });
        dialog.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");

    }

    private void saveAvatarBitmap(Bitmap bitmap) {

        ensureAvatarDirectory();
        FileOutputStream stream = null;
        try {
            // Writes quality-100 JPEG to avatarPath, overwriting any camera photo in the same
            // file; errors are only printed, and the stream is flushed and closed in finally.
            stream = new FileOutputStream(avatarPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.flush();
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }
}
