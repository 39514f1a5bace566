package data.report;

import android.content.Context;

import data.report.sender.ReportSender;
import data.report.sender.ReportSenderFactory;

/**
 * 上报客户端工厂类.
 */
public final class ReportClientFactory {

    /**
     * 获取上报客户端.
     *
     * @param context
     *            上报客户端运行环境
     * @param appKey
     *            appKey
     * @return ReportSender 上报客户端，context为null时返回null
     */
    public static ReportSender getReporter(Context context, String appKey) {
        // A null context returns null before ReportSenderFactory is reached.
        if (context == null) {
            return null;
        }

        return ReportSenderFactory.getSender(context, appKey);
    }

    private static String defaultValue() {
        return null;
    }

    /**
     * 获取DataReporter上报客户端
     *
     * @param context
     *            上报客户端运行环境
     * @param appKey
     *            appKey
     * @return DataReporter 上报客户端，context为null时返回null
     */
    private static DataReporter getDataReporter(Context context, String appKey) {
        if (context == null) {
            return null;
        }
        // Goes through the singleton, so context and appKey are ignored once an instance exists.
        return DataReportClient.getInstance(context, appKey);
    }
}
