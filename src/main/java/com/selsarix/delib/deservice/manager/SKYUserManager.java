package com.selsarix.delib.deservice.manager;

import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;

/** The TV account: asks the TV for its user token; the reply arrives as a notification. */
public class SKYUserManager extends SRTAPIManagerBase {

    public SKYUserManager() {
        super();
    }

    public SKYUserManager(String managerName) {
        super(managerName);
    }

    public void getUserToken() {
        executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_USER_TOKEN.toString());
    }

    @Override
    public void onReceiveNotifyInfo(String session, String cmd, String value) {
        OnQueryListener listener = mQueryListenerMap.get(cmd);
        if (listener != null) {
            listener.onReceive(cmd, value);
        }
    }
}
