// Stand-in for the Alipay security RPC SDK (obfuscated names, cloud service, not served): only the members this app calls; every RPC call fails.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
    public boolean success;
    public String resultCode;

    public DataReportResult() {
    }
}
