/*
 * Singleton hub between RtmManager and the app's message types. init starts the RTM service and
 * registers an init listener once. login stores credentials and starts RtmManager.init, and on
 * success that listener attaches a receive listener plus token-expiry and remote-login forwarding.
 * Each received string is decoded once as a plain BaseMessage to read its name, then decoded again
 * for every handler whose class name matches and for every live MessageGroup. startCheckInitAction
 * lets callers wait for or retry initialization with the stored credentials.
 */
package com.selsarix.videocall.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.videocall.rtm.RtmChecker;
import com.selsarix.videocall.rtm.RtmManager;
import com.selsarix.videocall.rtm.callback.MessageReceiveListener;
import com.selsarix.videocall.rtm.callback.MessageSendListener;
import com.selsarix.videocall.rtm.callback.RemoteLoginListener;
import com.selsarix.videocall.rtm.callback.ResultCallback2;
import com.selsarix.videocall.rtm.callback.TokenExpiredListener;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 1.初始化 2.添加消息处理
 */

public class MessageManager {

    /**
     * The JVM builds INSTANCE the first time instance() loads the holder class, and
     * class-initialization locking yields a single holder instance.
     */
    public static final MessageManager instance() {
        return MessageManagerHolder.INSTANCE;
    }

    private static class MessageManagerHolder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    private static final String TAG = "MessageManager";
    private Context mContext;

    /**
     * mCheckForeground must be set before initRtm, which reads it. The context and flag stored
     * here are what startCheckInitAction later passes to startService. A second init replaces the
     * context and callbacks but registers no new RTM listeners.
     */
    public void init(Context context, ILocalInfoCreater localInfoCreater, BaseRenewTokenAction renewTokenAction, boolean checkForeground) {
        mContext = context;
        mCheckForeground = checkForeground;
        initRtm(context);
        setLocalInfoCreater(localInfoCreater);
        setRenewTokenAction(renewTokenAction);
    }


    /**
     * Copy-on-write so onReceiveMessage can iterate while handlers are added or removed;
     * addMessageHandler deduplicates it by name.
     */
    private List<BaseMessage> mMessageList = new CopyOnWriteArrayList<>();

    private ILocalInfoCreater mLocalInfoCreater;

    public void setLocalInfoCreater(ILocalInfoCreater localInfoCreater) {
        mLocalInfoCreater = localInfoCreater;
    }

    /**
     * With no creator set, returns an empty LocalInfo whose fields are null or zero; a creator's
     * result is returned as is.
     */
    public LocalInfo generateLocalInfo() {
        if (mLocalInfoCreater != null)
            return mLocalInfoCreater.getLocalInfo();
        return new LocalInfo();

    }

    private void initRtm(Context context) {
        Log.i(TAG, "initRtm: ");

        // mRtmInitListener doubles as a done-once flag, so repeated init calls neither restart the
        // service here nor stack listeners.
        if (mRtmInitListener == null) {
            try {
                RtmManager.instance().startService(mCheckForeground, context);
            } catch (Exception e) {
                Log.i(TAG, "initRtm: error" + e.getMessage());
            }
            mRtmInitListener = createRtmInitListener();
            RtmManager.instance().addInitListener(mRtmInitListener);
            // The status listener is read when a send happens, so setMessageStatusListener may be
            // called after init.
            RtmManager.instance().setMessageSendListener(new MessageSendListener() {
                @Override
                public void onSendMessage(String s, String s1) {
                    if (mMessageStatusListener != null) {
                        mMessageStatusListener.onMessageSend(s, s1);
                    }
                }
            });
        }
    }

    /**
     * The listener is never removed; if success fires again, initMessageManager's null check keeps
     * the receive listener from being added twice.
     */
    private ResultCallback2 createRtmInitListener() {
        return new ResultCallback2() {
            @Override
            public void success() {
                Log.i(TAG, "initRtm success: ");
                RtmChecker.stop();
                initMessageManager();
                // mRenewTokenAction is read when expiry fires, so setRenewTokenAction takes effect
                // without re-registering.
                RtmManager.instance().setTokenExpiredListener(new TokenExpiredListener() {
                    @Override
                    public void onExpired() {
                        if (mRenewTokenAction != null) {
                            mRenewTokenAction.onRenew();
                        }
                    }
                });
                RtmManager.instance().setOnRemoteLoginListener(new RemoteLoginListener() {
                    @Override
                    public void onRemoteLogin() {
                        if (mRemoteLoginListener != null) {
                            mRemoteLoginListener.onRemoteLogin();
                        }
                    }
                });
            }

            @Override
            public void fail() {
                Log.i(TAG, "initRtm fail: ");
            }
        };
    }

    /**
     * 检查RTM完成状态，已完成直接回调成功，未完成，则直接进行初始化
     */
    public void startCheckInitAction(ICheckInitAction iCheckInitAction) {
        // Removes itself on either outcome, so the caller's callback runs once per call and the
        // listeners do not pile up.
        ResultCallback2 resultCallback2 = new ResultCallback2() {
            @Override
            public void success() {
                RtmManager.instance().removeInitListener(this);
                if (iCheckInitAction != null)
                    iCheckInitAction.onSuccess();
            }

            @Override
            public void fail() {
                RtmManager.instance().removeInitListener(this);
                if (iCheckInitAction != null)
                    iCheckInitAction.onFailed();
            }
        };
        // Codes come from RtmManager.getInitStatus; any other value matches no case and no
        // callback is invoked.
        switch (RtmManager.instance().getInitStatus()) {
            case 2:
                // 已初始化
                if (iCheckInitAction != null)
                    iCheckInitAction.onSuccess();
                break;
            case 1:
                // 初始化中，等待结果
                RtmManager.instance().addInitListener(resultCallback2);
                break;
            case 0:
                // 未初始化，先启动服务
                RtmManager.instance().startService(mCheckForeground, mContext);
                // A retry needs credentials saved by login; without them the caller gets onFailed
                // at once. Case 3 follows the same rule but does not restart the service.
                if (!TextUtils.isEmpty(mCurUserId) && !TextUtils.isEmpty(mCurToken)) {
                    // The listener is added before init so a result reported during init is not
                    // missed.
                    RtmManager.instance().addInitListener(resultCallback2);
                    RtmManager.instance().init(mCurUserId, mCurToken);
                } else {
                    if (iCheckInitAction != null)
                        iCheckInitAction.onFailed();
                }
                break;
            case 3:
                // 初始化失败，重新初始化
                if (!TextUtils.isEmpty(mCurUserId) && !TextUtils.isEmpty(mCurToken)) {
                    RtmManager.instance().addInitListener(resultCallback2);
                    RtmManager.instance().init(mCurUserId, mCurToken);
                } else {
                    if (iCheckInitAction != null)
                        iCheckInitAction.onFailed();
                }
                break;
        }

    }

    /**
     * Deduplicates by getName(), the simple class name: a second handler of the same class is
     * ignored and the first keeps receiving, so remove the first to replace it.
     */
    public void addMessageHandler(BaseMessage baseMessage) {
        boolean exist = false;
        for (BaseMessage baseMessage1 : mMessageList) {
            if (baseMessage1.getName().equals(baseMessage.getName())) {
                exist = true;
                break;
            }
        }
        Log.i(TAG, "addMessageHandler: " + baseMessage.getName() + "---exist:" + exist);
        if (!exist)
            mMessageList.add(baseMessage);

    }

    /**
     * Weak references let groups be collected once callers drop them; cleared entries are pruned
     * on the next received message.
     */
    private List<WeakReference<MessageGroup>> mMessageGroupList = new CopyOnWriteArrayList<>();

    /**
     * 弱引用持有MessageGroup，返回它，由调用方强引用持有
     */
    public MessageGroup addWeakMessages(BaseMessage... messages) {
        MessageGroup messageGroup = new MessageGroup();
        messageGroup.addMessage(messages);
        mMessageGroupList.add(new WeakReference<MessageGroup>(messageGroup));
        return messageGroup;
    }

    /**
     * No duplicate check: adding one group twice makes it handle each message twice.
     */
    public void addMessageGroup(MessageGroup messageGroup){
        mMessageGroupList.add(new WeakReference<MessageGroup>(messageGroup));
    }

    private void notifyMessageAndClear(String messageBody, String messageClass) {
        List<WeakReference<MessageGroup>> deleteWeakReferences = new ArrayList<>();
        for (WeakReference<MessageGroup> weakReference : mMessageGroupList) {
            if (weakReference.get() != null) {
                weakReference.get().handle(messageBody, messageClass);
            } else {
                deleteWeakReferences.add(weakReference);
            }
        }
        mMessageGroupList.removeAll(deleteWeakReferences);
    }

    private void initMessageManager() {
        if (mMessageReceiver == null) {
            mMessageReceiver = new MessageReceiveListener() {
                @Override
                public void onReceive(String s, long l) {
                    Log.i(TAG, "onReceive: " + s);
                    MessageManager.instance().onReceiveMessage(s, l);
                }
            };
            Log.i(TAG, "addListener: ");
            RtmManager.instance().addListener(mMessageReceiver);
        }
    }

    Gson mGson = new Gson();

    /**
     * Example: '{"name":"Foo","x":1}' is first read as BaseMessage to get name "Foo", then re-read
     * as Foo for each handler whose class is named Foo, so x is filled.
     */
    public void onReceiveMessage(String s, long sendTime) {
        try {
            // Gson returns null for empty input, hence the null checks; malformed JSON throws and
            // reaches no handler or group.
            BaseMessage baseMessage = mGson.fromJson(s, BaseMessage.class);

            // Runs before dispatch, and only when the sender attached localInfo.
            if (mMessageStatusListener != null && baseMessage != null && baseMessage.localInfo != null) {
                mMessageStatusListener.onMessageReceive(baseMessage.localInfo.registerCode, s);
            }
            if (baseMessage != null)
                for (BaseMessage baseMessage1 : mMessageList) {

                    if (baseMessage1.needHandle(baseMessage.name)) {
                        // A fresh object is decoded for each handler, so handlers never share
                        // instances; the registered object only supplies the class and the
                        // IMessageHandle.
                        BaseMessage bm = mGson.fromJson(s, baseMessage1.getClass());
                        // The transport's timestamp overrides any sendTime in the JSON.
                        bm.sendTime = sendTime;
                        baseMessage1.onHandle(bm);
                    }
                }
            // Groups run after all handlers, so one message can reach both.
            if (baseMessage != null)
                notifyMessageAndClear(s, baseMessage.name);
        } catch (Exception e) {
            // An exception from any handler stops dispatch to later handlers and to all groups,
            // and is only printed.
            e.printStackTrace();
        }


    }

    /**
     * Uses equals, so pass the registered instance itself; another instance of the same class is
     * not removed unless equals is overridden.
     */
    public void removeMessageHandler(BaseMessage baseMessage) {
        mMessageList.remove(baseMessage);
    }


    private MessageReceiveListener mMessageReceiver;
    private ResultCallback2 mRtmInitListener;
    private RemoteLoginListener mRemoteLoginListener;
    private boolean mCheckForeground;
    /**
     * Saved by login and reused by startCheckInitAction; loginOut does not clear them.
     */
    private String mCurUserId;
    private String mCurToken;

    public void setMessageStatusListener(IMessageStatusListener messageStatusListener) {
        mMessageStatusListener = messageStatusListener;
    }

    public void setRemoteLoginListener(RemoteLoginListener remoteLoginListener) {
        mRemoteLoginListener = remoteLoginListener;
    }

    public void setRenewTokenAction(BaseRenewTokenAction renewTokenAction) {
        mRenewTokenAction = renewTokenAction;
    }

    private BaseRenewTokenAction mRenewTokenAction;
    private IMessageStatusListener mMessageStatusListener;

    /**
     * Credentials are saved before init so startCheckInitAction can retry with them; RtmChecker
     * started here is stopped in the init success callback.
     */
    public void login(String account, String token) {
        mCurUserId = account;
        mCurToken = token;
        Log.i(TAG, "login: ");
        RtmChecker.start();
        RtmManager.instance().init(account, token);
    }

    public void loginOut() {
        RtmManager.instance().loginOut();
    }

    /**
     * Unlike startCheckInitAction's listener, this one is not removed, so setClient runs whenever
     * RtmManager reports success to it.
     */
    public void setClientAction(final Context context, final String action) {
        RtmManager.instance().addInitListener(new ResultCallback2() {
            @Override
            public void success() {
                RtmManager.instance().setClient(action, context.getPackageName());
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * getMessage fills name and localInfo on the passed object before serializing, so the caller's
     * instance is changed.
     */
    public void sendMessage(String remoteId, BaseMessage baseMessage) {
        RtmManager.instance().sendPearMessage(remoteId, baseMessage.getMessage());
    }

    /**
     * Sent as is; a receiver dispatches it only if it is JSON whose name field matches a handler's
     * class.
     */
    public void sendMessage(String remoteId, String message) {
        RtmManager.instance().sendPearMessage(remoteId, message);
    }

}
