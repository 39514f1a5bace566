package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.module.mine.UserInfoActivity;
import com.selsarix.tvpi.module.mine.widget.GenderDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * From the mine tab, edit the profile of the signed-in user: gender through its dialog, avatar from the gallery
 * with crop and upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private AccountStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new AccountStandIn();
        UserInfoCenter.getInstance().clearUserInfo();
        standIn.signInDemoUser();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    @Test
    public void genderAndAvatarChangeOnTheServerAndShow() throws Exception {
        UserInfoActivity activity = AccountStandIn.startFromMineTab(R.id.mine_user_ll, UserInfoActivity.class);
        TextView gender = activity.findViewById(R.id.user_info_tv_gender);
        assertEquals("男", gender.getText().toString());
        assertEquals("1990-05-12", ((TextView) activity.findViewById(R.id.user_info_tv_birthday)).getText().toString());
        assertEquals("电视派用户", ((TextView) activity.findViewById(R.id.user_info_et_name)).getText().toString());

        // Gender: the dialog, female, OK.
        gender.performClick();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment genderDialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(GenderDialogFragment.TAG);
        genderDialog.getView().findViewById(R.id.img_gender_female).performClick();
        genderDialog.getView().findViewById(R.id.tv_gender_ok).performClick();
        AccountStandIn.waitFor("gender saved", () -> standIn.demoUser().get("gender").getAsInt() == 2);
        AccountStandIn.waitFor("toast", () -> "性别修改成功".equals(AccountStandIn.latestToast()));
        assertEquals("女", gender.getText().toString());
        assertEquals(2, UserInfoCenter.getInstance().getSelsarixUserInfo().getGender());

        // Avatar: pick from the gallery, the cropper writes small.jpg, the app uploads it.
        activity.findViewById(R.id.user_info_rl_avatar).performClick();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment choices = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
        ListView list = choices.getView().findViewById(R.id.common_dialog_list);
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        AccountStandIn.waitFor("avatar uploaded", () -> standIn.demoUser().get("avatar").getAsString().startsWith("https://img.example/avatar/100001-"));
        AccountStandIn.waitFor("toast", () -> "头像修改成功".equals(AccountStandIn.latestToast()));
        assertTrue(standIn.state("avatars").size() == 1);
    }

    /** After an avatar upload the cached user keeps the server's avatar URL, which other screens load. */
    @Test
    public void uploadedAvatarUrlIsCachedForOtherScreens() throws Exception {
        UserInfoActivity activity = AccountStandIn.startFromMineTab(R.id.mine_user_ll, UserInfoActivity.class);
        activity.findViewById(R.id.user_info_rl_avatar).performClick();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment choices = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
        ((ListView) choices.getView().findViewById(R.id.common_dialog_list)).performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        AccountStandIn.waitFor("avatar URL cached", () -> String.valueOf(UserInfoCenter.getInstance()
                .getSelsarixUserInfo().getAvatar()).startsWith("https://img.example/avatar/100001-"));
        assertEquals(standIn.demoUser().get("avatar").getAsString(),
                UserInfoCenter.getInstance().getSelsarixUserInfo().getAvatar());
    }
}
