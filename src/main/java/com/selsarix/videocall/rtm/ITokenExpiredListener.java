/*
 * Carries one argument-free token-expiry callback across processes through Binder. The receiving
 * side extends TokenExpiredListenerStub and implements onExpired. The sending side gets a listener
 * from asInterface: the stub itself in the same process, or a proxy that packs the call into a
 * Parcel and sends it with transact. The two sides find each other through the same descriptor and
 * code, and NoOpTokenExpiredListener supplies an empty listener.
 */
package com.selsarix.videocall.rtm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Token 回调
 */

public interface ITokenExpiredListener extends IInterface {

    public void onExpired() throws RemoteException;

    abstract class TokenExpiredListenerStub extends Binder implements ITokenExpiredListener {

        /**
         * Used as the token the proxy writes, the value enforceInterface checks and the key for
         * queryLocalInterface, so it must match in both processes.
         */
        private static final String DESCRIPTOR = "com.selsarix.videocall.rtm.ITokenExpiredListener";

        /**
         * The only method's code; the proxy sends it and onTransact switches on it.
         */
        static final int TRANSACTION_onExpired = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public TokenExpiredListenerStub() {
            // Attaching the descriptor is what lets asInterface return this object without a proxy
            // when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder with a local listener gives that listener, and any
         * other binder is wrapped in a fresh proxy.
         */
        public static ITokenExpiredListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITokenExpiredListener))) {
                return ((ITokenExpiredListener) iin);
            }
            return new ITokenExpiredListener.TokenExpiredListenerStub.TokenExpiredListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The default may be set once: a second attempt throws whatever impl is passed, and
         * passing null first returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(ITokenExpiredListener impl) {
            if (ITokenExpiredListener.TokenExpiredListenerStub.TokenExpiredListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ITokenExpiredListener.TokenExpiredListenerStub.TokenExpiredListenerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ITokenExpiredListener getDefaultImpl() {
            return ITokenExpiredListener.TokenExpiredListenerStub.TokenExpiredListenerProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies with the descriptor so a peer can check which interface this binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onExpired: {
                    // The token check runs before onExpired, so a call carrying a different
                    // descriptor throws and never reaches the listener.
                    data.enforceInterface(DESCRIPTOR);
                    this.onExpired();
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class TokenExpiredListenerProxy implements ITokenExpiredListener {

            private IBinder mRemote;

            TokenExpiredListenerProxy(IBinder remote) {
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
            public void onExpired() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A blocking call, since flags are 0; a false result means the remote side did
                    // not handle the code.
                    boolean _status = this.mRemote.transact(TRANSACTION_onExpired, _data, _reply, 0);
                    // Falls back to the local default only when the call was unhandled and a
                    // default exists.
                    if (!_status && ITokenExpiredListener.TokenExpiredListenerStub.getDefaultImpl() != null) {
                        ITokenExpiredListener.TokenExpiredListenerStub.getDefaultImpl().onExpired();
                        return;
                    }
                    // Surfaces, as a thrown exception, any failure the remote onExpired reported
                    // in the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even after the early
                    // return or an exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ITokenExpiredListener sDefaultImpl;
        }
    }


    /**
     * Ignores expiry and has no Binder, since asBinder returns null.
     */
    class NoOpTokenExpiredListener implements ITokenExpiredListener {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onExpired() throws RemoteException {

        }
    }
}
