package com.selsarix.videocall.rtm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the RTM service (rtm.service.RtmService hosts the Stub; RtmManager and
 * RemoteRtmManager call it through the Proxy that ServiceManager gets from Stub.asInterface).
 * Written by hand in the form of the AIDL-generated listeners next to it: Default, Stub, Proxy.
 */
public interface RtmService extends IInterface {
    void registerCallBack(MessageCallback callback) throws RemoteException;
    void unRegisterCallBack(MessageCallback callback) throws RemoteException;
    int getRtmInitStatus() throws RemoteException;
    boolean isInit() throws RemoteException;
    void setInitListener(RtmInitListener listener) throws RemoteException;
    void setTokenExpiredListener(ITokenExpiredListener listener) throws RemoteException;
    void setRemoteLoginListener(IRemoteLoginListener listener) throws RemoteException;
    void setOnlineListener(RtmOnlineListener listener) throws RemoteException;
    void initRtm(String uid, String token) throws RemoteException;
    void loginOut() throws RemoteException;
    void joinChannel(String channelName) throws RemoteException;
    void leaveChannel(String channelName) throws RemoteException;
    void setSubscribeOnline(String uid, boolean subscribe) throws RemoteException;
    void sendChannelMessage(String channelName, String message) throws RemoteException;
    void sendPearMessage(String uid, String message) throws RemoteException;
    void addChannelAttribute(String channelName, List<ChannelAttribute> attributes, boolean enableNotification) throws RemoteException;
    void setChannelAttributeListener(ChannelAttributeListener listener) throws RemoteException;
    void requestOfflineMessage() throws RemoteException;
    void renewToken(String token) throws RemoteException;
    void setClient(String clientAction, String clientPackage) throws RemoteException;

    /**
     * No-op implementation.
     */
    class Default implements RtmService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerCallBack(MessageCallback callback) throws RemoteException {
        }

        @Override
        public void unRegisterCallBack(MessageCallback callback) throws RemoteException {
        }

        @Override
        public int getRtmInitStatus() throws RemoteException {
            return 0;
        }

        @Override
        public boolean isInit() throws RemoteException {
            return false;
        }

        @Override
        public void setInitListener(RtmInitListener listener) throws RemoteException {
        }

        @Override
        public void setTokenExpiredListener(ITokenExpiredListener listener) throws RemoteException {
        }

        @Override
        public void setRemoteLoginListener(IRemoteLoginListener listener) throws RemoteException {
        }

        @Override
        public void setOnlineListener(RtmOnlineListener listener) throws RemoteException {
        }

        @Override
        public void initRtm(String uid, String token) throws RemoteException {
        }

        @Override
        public void loginOut() throws RemoteException {
        }

        @Override
        public void joinChannel(String channelName) throws RemoteException {
        }

        @Override
        public void leaveChannel(String channelName) throws RemoteException {
        }

        @Override
        public void setSubscribeOnline(String uid, boolean subscribe) throws RemoteException {
        }

        @Override
        public void sendChannelMessage(String channelName, String message) throws RemoteException {
        }

        @Override
        public void sendPearMessage(String uid, String message) throws RemoteException {
        }

        @Override
        public void addChannelAttribute(String channelName, List<ChannelAttribute> attributes, boolean enableNotification) throws RemoteException {
        }

        @Override
        public void setChannelAttributeListener(ChannelAttributeListener listener) throws RemoteException {
        }

        @Override
        public void requestOfflineMessage() throws RemoteException {
        }

        @Override
        public void renewToken(String token) throws RemoteException {
        }

        @Override
        public void setClient(String clientAction, String clientPackage) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements RtmService {

        /**
         * Both ends must use this descriptor, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.selsarix.videocall.rtm.RtmService";
        static final int TRANSACTION_registerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unRegisterCallBack = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getRtmInitStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isInit = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setInitListener = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setTokenExpiredListener = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setRemoteLoginListener = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setOnlineListener = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_initRtm = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_loginOut = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_joinChannel = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_leaveChannel = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_setSubscribeOnline = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_sendChannelMessage = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_sendPearMessage = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_addChannelAttribute = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_setChannelAttributeListener = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_requestOfflineMessage = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_renewToken = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setClient = (IBinder.FIRST_CALL_TRANSACTION + 19);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null. A binder of this process comes back as the Stub itself; any other
         * is wrapped in a Proxy.
         */
        public static RtmService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RtmService))) {
                return ((RtmService) iin);
            }
            return new RtmService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageCallback _arg0 = MessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageCallback _arg0 = MessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRtmInitStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getRtmInitStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isInit: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isInit();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setInitListener: {
                    data.enforceInterface(DESCRIPTOR);
                    RtmInitListener _arg0 = RtmInitListener.InitListenerStub.asInterface(data.readStrongBinder());
                    this.setInitListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTokenExpiredListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ITokenExpiredListener _arg0 = ITokenExpiredListener.TokenExpiredListenerStub.asInterface(data.readStrongBinder());
                    this.setTokenExpiredListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRemoteLoginListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteLoginListener _arg0 = IRemoteLoginListener.RemoteLoginListenerStub.asInterface(data.readStrongBinder());
                    this.setRemoteLoginListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOnlineListener: {
                    data.enforceInterface(DESCRIPTOR);
                    RtmOnlineListener _arg0 = RtmOnlineListener.OnlineListenerStub.asInterface(data.readStrongBinder());
                    this.setOnlineListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initRtm: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.initRtm(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginOut: {
                    data.enforceInterface(DESCRIPTOR);
                    this.loginOut();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_joinChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.joinChannel(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_leaveChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.leaveChannel(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSubscribeOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    this.setSubscribeOnline(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendChannelMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.sendChannelMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPearMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.sendPearMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addChannelAttribute: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    List<ChannelAttribute> _arg1 = data.createTypedArrayList(ChannelAttribute.CREATOR);
                    boolean _arg2 = (0 != data.readInt());
                    this.addChannelAttribute(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setChannelAttributeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ChannelAttributeListener _arg0 = ChannelAttributeListener.Stub.asInterface(data.readStrongBinder());
                    this.setChannelAttributeListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestOfflineMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    this.requestOfflineMessage();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_renewToken: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.renewToken(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setClient: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.setClient(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements RtmService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallBack(MessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallBack(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterCallBack(MessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unRegisterCallBack, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unRegisterCallBack(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRtmInitStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getRtmInitStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getRtmInitStatus();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isInit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isInit, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isInit();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setInitListener(RtmInitListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setInitListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setInitListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTokenExpiredListener(ITokenExpiredListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setTokenExpiredListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setTokenExpiredListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRemoteLoginListener(IRemoteLoginListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setRemoteLoginListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setRemoteLoginListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOnlineListener(RtmOnlineListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setOnlineListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setOnlineListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initRtm(String uid, String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(token);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_initRtm, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().initRtm(uid, token);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loginOut() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_loginOut, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().loginOut();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void joinChannel(String channelName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_joinChannel, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().joinChannel(channelName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void leaveChannel(String channelName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_leaveChannel, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().leaveChannel(channelName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSubscribeOnline(String uid, boolean subscribe) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeInt(((subscribe) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setSubscribeOnline, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setSubscribeOnline(uid, subscribe);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendChannelMessage(String channelName, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelName);
                    _data.writeString(message);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendChannelMessage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendChannelMessage(channelName, message);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPearMessage(String uid, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(message);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendPearMessage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendPearMessage(uid, message);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addChannelAttribute(String channelName, List<ChannelAttribute> attributes, boolean enableNotification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelName);
                    _data.writeTypedList(attributes);
                    _data.writeInt(((enableNotification) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addChannelAttribute, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().addChannelAttribute(channelName, attributes, enableNotification);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setChannelAttributeListener(ChannelAttributeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setChannelAttributeListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setChannelAttributeListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestOfflineMessage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestOfflineMessage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().requestOfflineMessage();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void renewToken(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(token);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_renewToken, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().renewToken(token);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setClient(String clientAction, String clientPackage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientAction);
                    _data.writeString(clientPackage);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setClient, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setClient(clientAction, clientPackage);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static RtmService sDefaultImpl;
        }

        /**
         * Can be set once per process; a second call throws.
         */
        public static boolean setDefaultImpl(RtmService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RtmService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
