// Stand-in for the Alipay security RPC SDK (obfuscated names, cloud service, not served): only the members this app calls; every RPC call fails.
package com.alipay.tscenter.biz.rpc.report.general;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/** Data report RPC. */
public interface a_2 {
    DataReportResult a();
}
