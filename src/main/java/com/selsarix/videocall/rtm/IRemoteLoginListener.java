/*
 * Carries one argument-free remote-login callback between processes through Binder. A receiver
 * extends RemoteLoginListenerStub and implements onRemoteLogin. A sender turns an IBinder into a
 * listener with asInterface, which gives back the stub itself when it is in the same process.
 * Otherwise it wraps the binder in a proxy that writes a Parcel and calls transact. Both sides
 * match on the shared descriptor string and transaction code.
 */
package com.selsarix.videocall.rtm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 异地登录回调
 */

public interface IRemoteLoginListener extends IInterface {

    public void onRemoteLogin() throws RemoteException;

    abstract class RemoteLoginListenerStub extends Binder implements IRemoteLoginListener {

        /**
         * The proxy writes this as the interface token and onTransact checks it, so both processes
         * must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.selsarix.videocall.rtm.IRemoteLoginListener";

        /**
         * The proxy and onTransact must agree on this code for a call to reach onRemoteLogin.
         */
        static final int TRANSACTION_onRemoteLogin = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public RemoteLoginListenerStub() {
            // Registering the descriptor lets queryLocalInterface find this object later, so
            // callers in the same process get it directly without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local listener when the binder has one, and
         * otherwise a new proxy on every call.
         */
        public static IRemoteLoginListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteLoginListener))) {
                return ((IRemoteLoginListener) iin);
            }
            return new IRemoteLoginListener.RemoteLoginListenerStub.RemoteLoginListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only one default can ever be set: once one exists, a later call throws even with a null
         * impl. A null impl on the first call returns false and sets nothing.
         */
        public static boolean setDefaultImpl(IRemoteLoginListener impl) {
            if (IRemoteLoginListener.RemoteLoginListenerStub.RemoteLoginListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IRemoteLoginListener.RemoteLoginListenerStub.RemoteLoginListenerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IRemoteLoginListener getDefaultImpl() {
            return IRemoteLoginListener.RemoteLoginListenerStub.RemoteLoginListenerProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query so a caller can learn which interface this binder
                // serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRemoteLogin: {
                    // Checks the token the proxy wrote with writeInterfaceToken; on a mismatch
                    // this throws and onRemoteLogin is not run.
                    data.enforceInterface(DESCRIPTOR);
                    this.onRemoteLogin();
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            // Any other code falls back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class RemoteLoginListenerProxy implements IRemoteLoginListener {

            private IBinder mRemote;

            RemoteLoginListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onRemoteLogin() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking call that waits for the reply; transact returns
                    // false when the remote side did not handle the code.
                    boolean _status = this.mRemote.transact(TRANSACTION_onRemoteLogin, _data, _reply, 0);
                    // Only an unhandled call runs the default implementation locally; with no
                    // default set, the reply is still read.
                    if (!_status && IRemoteLoginListener.RemoteLoginListenerStub.getDefaultImpl() != null) {
                        IRemoteLoginListener.RemoteLoginListenerStub.getDefaultImpl().onRemoteLogin();
                        return;
                    }
                    // Rethrows any exception the remote onRemoteLogin wrote into the reply.
                    _reply.readException();
                } finally {
                    // The parcels return to the pool on every path, including the fallback return
                    // and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IRemoteLoginListener sDefaultImpl;
        }
    }


    /**
     * Does nothing on a remote login and returns null from asBinder, so it has no Binder to hand
     * to another process.
     */
    class NoOpRemoteLoginListener implements IRemoteLoginListener {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onRemoteLogin() throws RemoteException {

        }
    }
}
