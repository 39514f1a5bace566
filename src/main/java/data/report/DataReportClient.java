/*
 * Reports data through two remote services obtained in the constructor and shares one instance via
 * getInstance. report runs a ReportTask thread that writes the static lastResult, then polls that
 * field until it is set or about 300 seconds pass; upload calls its service on the calling thread
 * and reads a boolean from the JSON reply.
 */
package data.report;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h_2;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import data.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DataReportClient执行DataReporter接口的具体实现
 */
public final class DataReportClient implements DataReporter {
    private com.alipay.tscenter.biz.rpc.a.a_2 reportRpc = null;
    private w transport = null;
    com.alipay.tscenter.biz.rpc.report.general.a_2 generalRpc = null;
    /**
     * Volatile because ReportTask writes it on another thread while report polls it.
     */
    static volatile DataReportResult lastResult; // 接收rpc结果

    private DataReportClient(Context context, String appKey) {
        aa mpaasMbParam = new aa();
        mpaasMbParam.a(appKey);
        transport = new h_2(context);
        reportRpc = transport.a(com.alipay.tscenter.biz.rpc.a.a_2.class, mpaasMbParam);
        generalRpc = transport.a(com.alipay.tscenter.biz.rpc.report.general.a_2.class, mpaasMbParam);
    }

    /**
     * The first call's context and appKey are kept; arguments passed to later calls are ignored.
     */
    public static synchronized DataReportClient getInstance(Context context, String appKey) {
        if (DataReportClient.instance == null) {
            DataReportClient.instance = new DataReportClient(context, appKey);
        }
        return DataReportClient.instance;
    }

    private static DataReportClient instance = null;

    @Override
    public final synchronized DataReportResult report(DataReportRequest dr) throws InterruptedException {
        DataReportResult ret;
        // 没有rpc服务时直接返回上一次的结果
        if (null == this.generalRpc) {
            return DataReportClient.lastResult;
        }
        // Cleared so the loop below waits for this call's result rather than ending at once on an
        // earlier one.
        lastResult = null;
        Thread rpcThread = new Thread(new ReportTask(this, dr)); //采用线程启动数据上报服务
        rpcThread.start(); //启动数据上报服务
        //等待rpc数据上报服务返回，最长约300秒
        for (int timeout = 300 * 1000; lastResult == null && timeout >= 0; timeout -= 50) {
            Thread.sleep(50); //每50ms检查一次rpc是否返回
        }

        ret = DataReportClient.lastResult;
        return ret;
    }
    @Override
    public final boolean upload(String staticData) throws JSONException {

        boolean result = false;
        if (StringUtils.isEmpty(staticData)) {
            return result;
        }

        String strRst = null;
        com.alipay.tscenter.biz.rpc.a.a_2 rpcService = this.reportRpc;
        if (rpcService != null) {
            // Errors thrown by prepare or by the call are dropped, leaving strRst null, so false
            // is returned.
            try {
            	StringUtils.prepare(staticData);
                strRst = rpcService.a();
            } catch (Throwable e) {
            }
            if (!StringUtils.isEmpty(strRst)) {
                JSONObject orderInfo = new JSONObject(strRst);
                result = (Boolean) orderInfo.get("success");
            }
        }
        return result;
    }
}
