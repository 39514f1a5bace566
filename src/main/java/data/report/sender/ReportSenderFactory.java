package data.report.sender;

import android.content.Context;

import data.report.DataReportClient;

/**
 * Missing from the first commit (ReportClientFactory calls it): builds the sender over the one
 * DataReportClient of the app.
 */
public final class ReportSenderFactory {

    private ReportSenderFactory() {
    }

    public static ReportSender getSender(Context context, String appKey) {
        return new ReportSender(DataReportClient.getInstance(context, appKey));
    }
}
