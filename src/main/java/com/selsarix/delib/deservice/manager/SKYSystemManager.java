package com.selsarix.delib.deservice.manager;

import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;

/** TV system settings: query them (SKY_INFO_SYSTEM_SETTING) and change one (SKY_COMMAND_CHANG_SETTING). */
public class SKYSystemManager extends SRTAPIManagerBase {

    public SKYSystemManager() {
        super();
    }

    public SKYSystemManager(String managerName) {
        super(managerName);
    }

    public void querySystemSettingInfo() {
        executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_SYSTEM_SETTING.toString());
    }

    /** e.g. key "SKY_CFG_TV_SOURCE_SELECT"; param {"config":key,"value":value}. */
    public void setTvConfig(String key, String value) {
        SRTDEData param = new SRTDEData();
        param.addValue("config", key);
        param.addValue("value", value);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CHANG_SETTING.toString(), param.toString());
    }

    @Override
    public void onReceiveNotifyInfo(String session, String cmd, String value) {
        OnQueryListener listener = mQueryListenerMap.get(cmd);
        if (listener != null) {
            listener.onReceive(cmd, value);
        }
    }
}
