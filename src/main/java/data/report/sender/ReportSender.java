package data.report.sender;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import data.report.DataReporter;

import org.json.JSONException;

/**
 * Missing from the first commit (ReportClientFactory.getReporter returns it): the report client
 * handed to callers; it passes each call on to a DataReporter.
 */
public final class ReportSender implements DataReporter {
    private final DataReporter reporter;

    public ReportSender(DataReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public DataReportResult report(DataReportRequest request) throws InterruptedException {
        return reporter.report(request);
    }

    @Override
    public boolean upload(String staticData) throws JSONException {
        return reporter.upload(staticData);
    }
}
