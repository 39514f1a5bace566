// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.common.utils.TuyaStandIn;
import com.tuya.smart.android.common.utils.TuyaStandInCloud;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.bean.Timer;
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
 * Entry point of the home SDK, answering from the stand-in cloud (see TuyaStandInCloud): sign-in with the
 * app-derived password, the user's homes and cameras with their dps, OTA, do-not-disturb, timers and QR pairing.
 * Every answer comes later on the main thread.
 */
public final class TuyaHomeSdk {
    private static final UserManager USER = new UserManager();
    private static final HomeManager HOME_MANAGER = new HomeManager();
    private static final PushManager PUSH = new PushManager();
    private static final TimerManager TIMER = new TimerManager();
    private static final MessageManager MESSAGE = new MessageManager();
    private static final ActivatorManager ACTIVATOR = new ActivatorManager();
    private static final ITuyaHomeDataManager DATA = TuyaStandInCloud::deviceBean;

    private TuyaHomeSdk() {
    }

    static void answer(IResultCallback cb, String[] error) {
        if (cb == null) return;
        if (error == null) TuyaStandIn.post(cb::onSuccess);
        else TuyaStandIn.post(() -> cb.onError(error[0], error[1]));
    }

    static <T> void answer(ITuyaDataCallback<T> cb, T result, String code, String msg) {
        if (cb == null) return;
        if (result != null) TuyaStandIn.post(() -> cb.onSuccess(result));
        else TuyaStandIn.post(() -> cb.onError(code, msg));
    }

    static <T> void answerLogin(ITuyaDataCallback<T> cb, T result) {
        answer(cb, result, TuyaStandIn.NOT_LOGIN, TuyaStandIn.NOT_LOGIN_MSG);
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
                if (callback == null) return;
                HomeBean home = TuyaStandInCloud.home(homeId);
                if (home != null) TuyaStandIn.post(() -> callback.onSuccess(home));
                else if (!TuyaStandInCloud.isLogin()) TuyaStandIn.post(() -> callback.onError(TuyaStandIn.NOT_LOGIN, TuyaStandIn.NOT_LOGIN_MSG));
                else TuyaStandIn.post(() -> callback.onError("HOME_NOT_FOUND", "家庭不存在"));
            }

            @Override
            public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
                TuyaStandInCloud.addHomeListener(homeId, listener);
            }

            @Override
            public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
                TuyaStandInCloud.removeHomeListener(homeId, listener);
            }
        };
    }

    /** One camera: its listener gets every dp change of the camera, whoever published it. */
    public static ITuyaDevice newDeviceInstance(String devId) {
        return new ITuyaDevice() {
            @Override
            public void registerDevListener(IDevListener listener) {
                TuyaStandInCloud.setDevListener(this, devId, listener);
            }

            @Override
            public void unRegisterDevListener() {
                TuyaStandInCloud.setDevListener(this, devId, null);
            }

            @Override
            public void publishDps(String dps, IResultCallback callback) {
                answer(callback, TuyaStandInCloud.publish(devId, dps));
            }

            @Override
            public void removeDevice(IResultCallback callback) {
                answer(callback, TuyaStandInCloud.remove(devId));
            }

            @Override
            public void renameDevice(String name, IResultCallback callback) {
                answer(callback, TuyaStandInCloud.rename(devId, name));
            }

            @Override
            public void requestWifiSignal(WifiSignalListener listener) {
                if (listener == null) return;
                if (TuyaStandInCloud.isOnline(devId)) {
                    TuyaStandIn.post(() -> listener.onSignalValueFind("78"));
                } else {
                    TuyaStandIn.post(() -> listener.onError(TuyaStandIn.OFFLINE, TuyaStandIn.OFFLINE_MSG));
                }
            }

            @Override
            public void onDestroy() {
                TuyaStandInCloud.setDevListener(this, devId, null);
            }
        };
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new ITuyaOta() {
            @Override
            public void getOtaInfo(IGetOtaInfoCallback callback) {
                if (callback == null) return;
                List<UpgradeInfoBean> info = TuyaStandInCloud.otaInfo(devId);
                if (info != null) TuyaStandIn.post(() -> callback.onSuccess(info));
                else TuyaStandIn.post(() -> callback.onFailure(TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG));
            }

            @Override
            public void setOtaListener(IOtaListener listener) {
                TuyaStandInCloud.setOtaListener(this, devId, listener);
            }

            @Override
            public void startOta() {
                TuyaStandInCloud.startOta(devId);
            }

            @Override
            public void onDestroy() {
                TuyaStandInCloud.setOtaListener(this, devId, null);
            }
        };
    }

    /** Account: loginOrRegisterWithUid accepts a uid with the password the app derives from it. */
    public static final class UserManager {
        public boolean isLogin() {
            return TuyaStandInCloud.isLogin();
        }

        public User getUser() {
            return TuyaStandInCloud.user();
        }

        public void loginOrRegisterWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
            TuyaStandIn.post(() -> {
                String[] error = TuyaStandInCloud.login(countryCode, uid, password);
                if (callback == null) return;
                if (error == null) callback.onSuccess(TuyaStandInCloud.user());
                else callback.onError(error[0], error[1]);
            });
        }

        public void logout(ILogoutCallback callback) {
            TuyaStandIn.post(() -> {
                TuyaStandInCloud.logout();
                if (callback != null) callback.onSuccess();
            });
        }

        public void updateNickName(String nickName, IReNickNameCallback callback) {
            boolean ok = TuyaStandInCloud.setNickName(nickName);
            if (callback == null) return;
            if (ok) TuyaStandIn.post(callback::onSuccess);
            else TuyaStandIn.post(() -> callback.onError(TuyaStandIn.NOT_LOGIN, TuyaStandIn.NOT_LOGIN_MSG));
        }
    }

    public static final class HomeManager {
        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            if (callback == null) return;
            List<HomeBean> homes = TuyaStandInCloud.homes();
            if (homes != null) TuyaStandIn.post(() -> callback.onSuccess(homes));
            else TuyaStandIn.post(() -> callback.onError(TuyaStandIn.NOT_LOGIN, TuyaStandIn.NOT_LOGIN_MSG));
        }

        public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                               ITuyaHomeResultCallback callback) {
            HomeBean home = TuyaStandInCloud.createHome(name);
            if (callback == null) return;
            if (home != null) TuyaStandIn.post(() -> callback.onSuccess(home));
            else TuyaStandIn.post(() -> callback.onError(TuyaStandIn.NOT_LOGIN, TuyaStandIn.NOT_LOGIN_MSG));
        }
    }

    /** Push registration of this phone: accepted while signed in (no push is ever sent). */
    public static final class PushManager {
        public void registerDevice(String token, String provider, IResultCallback callback) {
            answer(callback, TuyaStandInCloud.isLogin() ? null : new String[]{TuyaStandIn.NOT_LOGIN, TuyaStandIn.NOT_LOGIN_MSG});
        }
    }

    public static final class TimerManager {
        public void getTimerList(String taskName, String devId, TimerDeviceTypeEnum type,
                                 ITuyaDataCallback<TimerTask> callback) {
            ArrayList<Timer> timers = TuyaStandInCloud.timers(devId, taskName);
            TimerTask task = null;
            if (timers != null) {
                task = new TimerTask();
                task.setTimerList(timers);
            }
            answer(callback, task, TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG);
        }

        public void addTimer(TuyaTimerBuilder builder, IResultCallback callback) {
            answer(callback, TuyaStandInCloud.addTimer(builder.devId, builder.taskName, builder.aliasName,
                    builder.actions, builder.status));
        }

        public void updateCategoryTimerStatus(String taskName, String devId, TimerDeviceTypeEnum type,
                                              TimerUpdateEnum update, IResultCallback callback) {
            Integer status = update == TimerUpdateEnum.DELETE ? null : (update == TimerUpdateEnum.OPEN ? 1 : 0);
            answer(callback, TuyaStandInCloud.updateTimers(devId, taskName, status));
        }
    }

    /** Do-not-disturb periods of the signed-in user's alarm messages. */
    public static final class MessageManager {
        public void getDNDList(ITuyaDataCallback<ArrayList<DeviceAlarmNotDisturbVO>> callback) {
            answerLogin(callback, TuyaStandInCloud.dndList());
        }

        public void addDNDWithStartTime(String startTime, String endTime, String devIds, String loops,
                                        ITuyaDataCallback<Long> callback) {
            answerLogin(callback, TuyaStandInCloud.addDnd(devIds));
        }

        public void removeDNDWithTimerId(long timerId, ITuyaDataCallback<Boolean> callback) {
            answerLogin(callback, TuyaStandInCloud.isLogin() ? TuyaStandInCloud.removeDnd(timerId) : null);
        }

        public void getDeviceDNDSetting(ITuyaDataCallback<Boolean> callback) {
            answerLogin(callback, TuyaStandInCloud.dndSetting());
        }

        public void setDeviceDNDSetting(boolean open, ITuyaDataCallback<Boolean> callback) {
            answerLogin(callback, TuyaStandInCloud.setDndSetting(open) ? Boolean.TRUE : null);
        }
    }

    /**
     * QR-code pairing: a token for one of the user's homes; createQRCode answers the QR content; after start()
     * the camera "scans" the code and joins the home 3 s later (onActiveSuccess) unless stop() came first.
     */
    public static final class ActivatorManager {
        public static final long PAIRING_DELAY_MS = 3000;

        public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
            String token = TuyaStandInCloud.newToken(homeId);
            if (callback == null) return;
            if (token != null) TuyaStandIn.post(() -> callback.onSuccess(token));
            else TuyaStandIn.post(() -> callback.onFailure(TuyaStandIn.NOT_LOGIN, "家庭不存在或未登录"));
        }

        public ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder builder) {
            ITuyaSmartCameraActivatorListener listener = builder != null ? builder.getListener() : null;
            String token = builder != null ? builder.getToken() : null;
            String ssid = builder != null ? builder.getSsid() : null;
            String password = builder != null ? builder.getPassword() : null;
            return new ITuyaCameraDevActivator() {
                private boolean running;

                @Override
                public void createQRCode() {
                    if (listener == null) return;
                    if (!TuyaStandInCloud.isToken(token)) {
                        TuyaStandIn.post(() -> listener.onError("TOKEN_INVALID", "配网令牌无效"));
                    } else if (ssid == null || ssid.isEmpty()) {
                        TuyaStandIn.post(() -> listener.onError("SSID_EMPTY", "Wi-Fi 名称为空"));
                    } else {
                        String qr = "{\"s\":\"" + ssid + "\",\"p\":\"" + (password == null ? "" : password)
                                + "\",\"t\":\"" + token + "\"}";
                        TuyaStandIn.post(() -> listener.onQRCodeSuccess(qr));
                    }
                }

                @Override
                public void start() {
                    if (ssid == null || ssid.isEmpty() || !TuyaStandInCloud.isToken(token)) return;
                    running = true;
                    TuyaStandIn.postDelayed(() -> {
                        if (!running) return;
                        running = false;
                        DeviceBean bean = TuyaStandInCloud.bindCamera(token);
                        if (listener == null) return;
                        if (bean != null) listener.onActiveSuccess(bean);
                        else listener.onError("ACTIVATE_FAILED", "配网失败");
                    }, PAIRING_DELAY_MS);
                }

                @Override
                public void stop() {
                    running = false;
                }

                @Override
                public void onDestroy() {
                    running = false;
                }
            };
        }
    }
}
