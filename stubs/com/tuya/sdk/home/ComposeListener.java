// Stand-in for the Tuya home SDK (not served): support types of the com.tuya.sdk.home request classes in the tree; no cloud.
package com.tuya.sdk.home;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.smart.home.sdk.bean.HomeBean;

public interface ComposeListener {
    void parseHomeDetail(long homeId, TuyaListDataBean listDataBean, TuyaSecondaryListDataBean secondaryDataBean);

    void composeHomeDetail(TuyaListDataBean listDataBean, TuyaSecondaryListDataBean secondaryDataBean,
                           ResultCallback2<HomeBean> callback);

    void parseSecondaryData(long homeId, TuyaSecondaryListDataBean secondaryDataBean);

    void composeDeviceList(TuyaListDataBean listDataBean, TuyaSecondaryListDataBean secondaryDataBean,
                           ResultCallback2<Boolean> callback);
}
