package com.selsarix.tvpi.module.vip;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.vip.MemberPrepayResp;
import com.selsarix.tvpi.data.vip.MemberProductsDataProductsModel;
import com.selsarix.tvpi.data.vip.MemberProductsListResp;
import com.selsarix.tvpi.data.vip.MemberWXPrepayResultResp;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.vip.adapters.MemberPurchasePackageAdapter;
import com.selsarix.tvpi.views.paydiaglog.PayDialogFragment;
import com.selsarix.tvpi.views.paydiaglog.PayDialogPlatformModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Buying VIP: the packages the server offers for the media (extras KEY_MEDIA_TYPE 0 long video /
 * 1 live, KEY_PURCHASE_MEDIA_ID, KEY_IS_FORM_LIVE_DETAIL), a pay button that opens the pay-platform
 * dialog (PayDialogFragment), an order (prepay) for the chosen package and platform, and then the
 * order's pay status from the server. Only pay_status 1 counts as paid; anything else is shown as
 * not paid and nothing changes for the user.
 */
public class MemberPurchaseActivity extends AppCompatActivity {
    private static final String TAG = "MemberPurchaseActivity";
    public static final String KEY_MEDIA_TYPE = "KEY_MEDIA_TYPE";
    public static final String KEY_PURCHASE_MEDIA_ID = "KEY_PURCHASE_MEDIA_ID";
    public static final String KEY_IS_FORM_LIVE_DETAIL = "KEY_IS_FORM_LIVE_DETAIL";

    static final String PRODUCTS_URL = "https://api.example/vip/v1/products";
    static final String PREPAY_URL = "https://api.example/vip/v1/prepay";
    static final String PAY_RESULT_URL = "https://api.example/vip/v1/pay/result";

    static final String[] PLATFORMS = {"微信支付", "支付宝"};
    static final String[] PLATFORM_IDS = {"wechat", "alipay"};
    static final int[] PLATFORM_ICONS = {R.drawable.vip_pay_wechat, R.drawable.vip_pay_alipay};

    private int mediaType;
    private String mediaId;
    private MemberPurchasePackageAdapter adapter;
    private final List<MemberProductsDataProductsModel> packages = new ArrayList<>();
    private int selectedIndex = 0;
    private TextView statusView;
    private TextView resultView;
    private PayDialogFragment payDialog;
    /** pay_status of the last order asked about (-99: none yet). */
    private int lastPayStatus = -99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_purchase);
        mediaType = getIntent().getIntExtra(KEY_MEDIA_TYPE, 0);
        mediaId = getIntent().getStringExtra(KEY_PURCHASE_MEDIA_ID);
        statusView = findViewById(R.id.member_purchase_vip_status_tv);
        resultView = findViewById(R.id.member_purchase_result_tv);
        ListView list = findViewById(R.id.member_purchase_package_lv);
        adapter = new MemberPurchasePackageAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.setSelectedIndex(position);
            }
        });
        findViewById(R.id.member_purchase_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });
        loadProducts();
    }

    private String token() {
        String token = UserInfoCenter.getInstance().getAccessToken();
        return token != null ? token : "";
    }

    private void loadProducts() {
        String url = Uri.parse(PRODUCTS_URL).buildUpon()
                .appendQueryParameter("media_type", String.valueOf(mediaType))
                .appendQueryParameter("media_id", mediaId != null ? mediaId : "")
                .appendQueryParameter("access_token", token()).build().toString();
        ApiClient.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w(TAG, "products: " + e);
                statusView.setText("会员套餐加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                MemberProductsListResp resp = parse(response, MemberProductsListResp.class);
                if (resp == null || resp.data == null || isFinishing()) {
                    statusView.setText("会员套餐加载失败");
                    return;
                }
                statusView.setText(resp.data.vip_status == 1 ? "您已是" + nonNull(resp.data.vip_name)
                        : resp.data.vip_status == 2 ? "会员已欠费，请重新开通" : "您还不是会员");
                packages.clear();
                if (resp.data.products != null) {
                    packages.addAll(resp.data.products);
                }
                selectedIndex = 0;
                adapter.addAll(new ArrayList<>(packages));
                adapter.setSelectedIndex(0);
            }
        });
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    private static <T> T parse(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private void showPayDialog() {
        if (packages.isEmpty()) {
            return;
        }
        ArrayList<PayDialogPlatformModel> platforms = new ArrayList<>();
        for (int i = 0; i < PLATFORMS.length; i++) {
            PayDialogPlatformModel m = new PayDialogPlatformModel();
            m.setTitle(PLATFORMS[i]);
            m.setIconResourceId(PLATFORM_ICONS[i]);
            platforms.add(m);
        }
        payDialog = PayDialogFragment.getPayPlatFormInstance(platforms);
        payDialog.setCallBack(new PayDialogFragment.PayCallback() {
            @Override
            public void getSelectedIndex(int position) {
                payDialog.dismissDialog();
                prepay(packages.get(Math.min(selectedIndex, packages.size() - 1)), PLATFORM_IDS[position]);
            }
        });
        payDialog.show(getFragmentManager(), PayDialogFragment.DIALOG_FRAGMENT_TAG);
    }

    /** Orders the package on the platform, then asks the server how the order was paid. */
    void prepay(MemberProductsDataProductsModel product, String platform) {
        Map<String, Object> body = new HashMap<>();
        body.put("access_token", token());
        body.put("product_id", product.product_id);
        body.put("pay_platform", platform);
        body.put("media_type", mediaType);
        body.put("media_id", mediaId != null ? mediaId : "");
        ApiClient.postString(PREPAY_URL, body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showResult(-6, "下单失败");
            }

            @Override
            public void onResponse(String response, int id) {
                MemberPrepayResp resp = parse(response, MemberPrepayResp.class);
                if (resp == null || resp.code != 0 || resp.data == null || TextUtils.isEmpty(resp.data.order_id)) {
                    showResult(-6, resp != null && resp.msg != null ? resp.msg : "下单失败");
                    return;
                }
                queryPayResult(resp.data.order_id);
            }
        });
    }

    private void queryPayResult(String orderId) {
        String url = Uri.parse(PAY_RESULT_URL).buildUpon().appendQueryParameter("order_id", orderId)
                .appendQueryParameter("access_token", token()).build().toString();
        ApiClient.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showResult(-6, "支付结果查询失败");
            }

            @Override
            public void onResponse(String response, int id) {
                MemberWXPrepayResultResp resp = parse(response, MemberWXPrepayResultResp.class);
                int status = resp != null && resp.data != null ? resp.data.pay_status : -6;
                showResult(status, status == 1 ? "支付成功，会员已开通" : "未支付，会员未开通");
            }
        });
    }

    private void showResult(int payStatus, String text) {
        lastPayStatus = payStatus;
        if (isFinishing()) {
            return;
        }
        resultView.setText(text);
        ToastHelper.showShort(this, text, false);
    }

    int getLastPayStatus() {
        return lastPayStatus;
    }
}
