package data.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * Missing from the first commit: what DataReportClient implements (its two overrides).
 */
public interface DataReporter {

    DataReportResult report(DataReportRequest request) throws InterruptedException;

    boolean upload(String staticData) throws JSONException;
}
