/*
 * Runs one general-service call on its own thread for DataReportClient.report, publishing the
 * outcome in the static lastResult that report polls.
 */
package data.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import data.util.StringUtils;

/**
 * DataReportClient的上报客户端的rpc调用线程类
 */
final class ReportTask implements Runnable {
    final DataReportClient owner;
    final DataReportRequest request;

    ReportTask(DataReportClient client, DataReportRequest dr) {
        this.owner = client;
        this.request = dr;
    }

    @Override
    public final void run() {
        try {
            // A null return leaves lastResult null, so report keeps waiting until its timeout.
            DataReportClient.lastResult = this.owner.generalRpc.a();
        } catch (Throwable e) {
            // Any failure still sets lastResult, which ends report's wait with success false.
            DataReportClient.lastResult = new DataReportResult();
            DataReportClient.lastResult.success = false;
            DataReportClient.lastResult.resultCode = "static data rpc upload error, " + StringUtils.describe(e);
            StringUtils.describe(e);
        }
    }
}
