// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.TimerTask;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the home SDK. Nobody is ever signed in, there are no homes or devices, and every
 * cloud request answers with an error on the main thread.
 */
public final class TuyaHomeSdk {
    private static final UserManager USER = new UserManager();
    private static final HomeManager HOME_MANAGER = new HomeManager();
    private static final PushManager PUSH = new PushManager();
    private static final TimerManager TIMER = new TimerManager();
    private static final MessageManager MESSAGE = new MessageManager();
    private static final ActivatorManager ACTIVATOR = new ActivatorManager();
    private static final ITuyaHomeDataManager DATA = devId -> null;

    private TuyaHomeSdk() {
    }

    static void fail(IResultCallback cb) {
        if (cb != null) TuyaStandIn.post(() -> cb.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
    }

    static void fail(ITuyaDataCallback<?> cb) {
        if (cb != null) TuyaStandIn.post(() -> cb.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
    }

    static void fail(ITuyaHomeResultCallback cb) {
        if (cb != null) TuyaStandIn.post(() -> cb.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
    }

    public static UserManager getUserInstance() {
        return USER;
    }

    public static HomeManager getHomeManagerInstance() {
        return HOME_MANAGER;
    }

    public static PushManager getPushInstance() {
        return PUSH;
    }

    public static TimerManager getTimerInstance() {
        return TIMER;
    }

    public static MessageManager getMessageInstance() {
        return MESSAGE;
    }

    public static ActivatorManager getActivatorInstance() {
        return ACTIVATOR;
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return DATA;
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return new ITuyaHome() {
            @Override
            public void getHomeDetail(ITuyaHomeResultCallback callback) {
                fail(callback);
            }

            @Override
            public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
            }

            @Override
            public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
            }
        };
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new ITuyaDevice() {
            @Override
            public void registerDevListener(IDevListener listener) {
            }

            @Override
            public void unRegisterDevListener() {
            }

            @Override
            public void publishDps(String dps, IResultCallback callback) {
                fail(callback);
            }

            @Override
            public void removeDevice(IResultCallback callback) {
                fail(callback);
            }

            @Override
            public void renameDevice(String name, IResultCallback callback) {
                fail(callback);
            }

            @Override
            public void requestWifiSignal(WifiSignalListener listener) {
                if (listener != null) {
                    TuyaStandIn.post(() -> listener.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
                }
            }

            @Override
            public void onDestroy() {
            }
        };
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new ITuyaOta() {
            private IOtaListener listener;

            @Override
            public void getOtaInfo(IGetOtaInfoCallback callback) {
                if (callback != null) {
                    TuyaStandIn.post(() -> callback.onFailure(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
                }
            }

            @Override
            public void setOtaListener(IOtaListener listener) {
                this.listener = listener;
            }

            @Override
            public void startOta() {
                IOtaListener l = listener;
                if (l != null) {
                    TuyaStandIn.post(() -> l.onFailure(TuyaStandIn.ERROR_INT, TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
                }
            }

            @Override
            public void onDestroy() {
                listener = null;
            }
        };
    }

    /** Account: never signed in; sign-in answers with an error. */
    public static final class UserManager {
        public boolean isLogin() {
            return false;
        }

        public User getUser() {
            return null;
        }

        public void loginOrRegisterWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
            if (callback != null) TuyaStandIn.post(() -> callback.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
        }

        public void logout(ILogoutCallback callback) {
            // Nothing is signed in, so signing out is a local no-op that succeeds.
            if (callback != null) TuyaStandIn.post(callback::onSuccess);
        }

        public void updateNickName(String nickName, IReNickNameCallback callback) {
            if (callback != null) TuyaStandIn.post(() -> callback.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
        }
    }

    public static final class HomeManager {
        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            if (callback != null) TuyaStandIn.post(() -> callback.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
        }

        public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                               ITuyaHomeResultCallback callback) {
            fail(callback);
        }
    }

    public static final class PushManager {
        public void registerDevice(String token, String provider, IResultCallback callback) {
            fail(callback);
        }
    }

    public static final class TimerManager {
        public void getTimerList(String taskName, String devId, TimerDeviceTypeEnum type,
                                 ITuyaDataCallback<TimerTask> callback) {
            fail(callback);
        }

        public void addTimer(TuyaTimerBuilder builder, IResultCallback callback) {
            fail(callback);
        }

        public void updateCategoryTimerStatus(String taskName, String devId, TimerDeviceTypeEnum type,
                                              TimerUpdateEnum update, IResultCallback callback) {
            fail(callback);
        }
    }

    public static final class MessageManager {
        public void getDNDList(ITuyaDataCallback<ArrayList<DeviceAlarmNotDisturbVO>> callback) {
            fail(callback);
        }

        public void addDNDWithStartTime(String startTime, String endTime, String devIds, String loops,
                                        ITuyaDataCallback<Long> callback) {
            fail(callback);
        }

        public void removeDNDWithTimerId(long timerId, ITuyaDataCallback<Boolean> callback) {
            fail(callback);
        }

        public void getDeviceDNDSetting(ITuyaDataCallback<Boolean> callback) {
            fail(callback);
        }

        public void setDeviceDNDSetting(boolean open, ITuyaDataCallback<Boolean> callback) {
            fail(callback);
        }
    }

    public static final class ActivatorManager {
        public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
            if (callback != null) TuyaStandIn.post(() -> callback.onFailure(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
        }

        public ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder builder) {
            ITuyaSmartCameraActivatorListener listener = builder != null ? builder.getListener() : null;
            return new ITuyaCameraDevActivator() {
                @Override
                public void createQRCode() {
                    if (listener != null) {
                        TuyaStandIn.post(() -> listener.onError(TuyaStandIn.ERROR_CODE, TuyaStandIn.ERROR_MSG));
                    }
                }

                @Override
                public void start() {
                }

                @Override
                public void stop() {
                }

                @Override
                public void onDestroy() {
                }
            };
        }
    }
}
