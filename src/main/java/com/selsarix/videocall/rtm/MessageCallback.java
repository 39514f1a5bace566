/*
 * A cross-process callback that delivers a text message with a long target uid over Android
 * Binder. Receivers subclass Stub and implement onMesssageReceive, and callers use
 * Stub.asInterface to get either the same-process object directly or a Proxy around a remote
 * IBinder. Proxy writes the interface token, then the string, then the long. onTransact checks the
 * token, reads the values back in that order and calls onMesssageReceive. A fallback set once
 * through setDefaultImpl handles calls the remote side does not accept.
 */
package com.selsarix.videocall.rtm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MessageCallback extends IInterface {

    void onMesssageReceive(String message, long targetUid) throws RemoteException;

    /**
     * No-op implementation.
     */
    class Default implements MessageCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onMesssageReceive(String message, long targetUid) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements MessageCallback {

        /**
         * Must match on both ends: Proxy writes it, and onTransact enforces it before reading any
         * arguments.
         */
        private static final String DESCRIPTOR = "com.selsarix.videocall.rtm.IMessageCallBack";

        /**
         * The only custom transaction code, shared by Proxy and onTransact.
         */
        static final int TRANSACTION_onMesssageReceive = (IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selsarix.videocall.rtm.IMessageCallBack interface,
         * generating a proxy if needed.
         */
        public static com.selsarix.videocall.rtm.MessageCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match means this process hosts the Stub, so the call goes straight to it
            // without a Parcel.
            if (((iin != null) && (iin instanceof MessageCallback))) {
                return ((MessageCallback) iin);
            }
            return new MessageCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onMesssageReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reading the string and then the long mirrors Proxy's write order; swapping
                    // the order on either side corrupts both values.
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.onMesssageReceive(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.selsarix.videocall.rtm.MessageCallback {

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
            public void onMesssageReceive(String message, long targetUid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    _data.writeLong(targetUid);
                    // Blocks until the remote returns because no one-way flag is passed; a false
                    // result with a fallback set routes the call locally and skips readException.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onMesssageReceive, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onMesssageReceive(message, targetUid);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    // Both pooled parcels are recycled in finally, so an exception still returns
                    // them.
                    _data.recycle();
                }
            }

            public static com.selsarix.videocall.rtm.MessageCallback sDefaultImpl;
        }

        public static boolean setDefaultImpl(MessageCallback impl) {
            // Throws if a fallback is already stored; a null impl stores nothing and returns
            // false, so a later call can still set one.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.selsarix.videocall.rtm.MessageCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
