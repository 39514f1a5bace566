/*
 * Sends user online and offline events, each carrying a user id string, between processes through
 * Binder. A receiver extends OnlineListenerStub and implements online and offline. A sender gets a
 * listener from asInterface, and each call becomes a transaction whose Parcel holds the interface
 * token followed by the id. onTransact checks the token, reads the id back in the same order and
 * calls the method chosen by the transaction code. NoOpOnlineListener ignores both events.
 */
package com.selsarix.videocall.rtm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RtmOnlineListener extends IInterface {

    public void offline(String userId) throws RemoteException;

    public void online(String userId) throws RemoteException;

    /**
     * Ignores both events and returns null from asBinder, so it has no Binder to pass across
     * processes.
     */
    class NoOpOnlineListener implements RtmOnlineListener {

        @Override
        public void offline(String userId) throws RemoteException {

        }

        @Override
        public void online(String userId) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class OnlineListenerStub extends Binder implements RtmOnlineListener {

        /**
         * Must be the same string in both processes: the proxy writes it, enforceInterface checks
         * it and asInterface looks it up.
         */
        private static final String DESCRIPTOR = "com.selsarix.videocall.rtm.IRTMOnlineListener";

        /**
         * online takes the first call code and offline the next, the reverse of the declaration
         * order above. Only the codes matter, so proxy and stub must use these same constants.
         */
        static final int TRANSACTION_online = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_offline = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public OnlineListenerStub() {
            // Attaching the descriptor lets queryLocalInterface return this stub, so a caller in
            // the same process gets it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder; the local listener when the binder has one; otherwise a new
         * proxy.
         */
        public static RtmOnlineListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RtmOnlineListener))) {
                return ((RtmOnlineListener) iin);
            }
            return new RtmOnlineListener.OnlineListenerStub.OnlineListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * One default at most: a second call throws even for a null impl, and a null impl on the
         * first call returns false and sets nothing.
         */
        public static boolean setDefaultImpl(RtmOnlineListener impl) {
            if (RtmOnlineListener.OnlineListenerStub.OnlineListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                RtmOnlineListener.OnlineListenerStub.OnlineListenerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RtmOnlineListener getDefaultImpl() {
            return OnlineListenerStub.OnlineListenerProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Replies with the descriptor so a peer can check which interface this binder
                    // serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_online: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read after the token because the proxy wrote the id after it; a null id
                    // written by writeString reads back as null.
                    String _arg = data.readString();
                    this.online(_arg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_offline: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg = data.readString();
                    this.offline(_arg);
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            // Codes not handled above go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class OnlineListenerProxy implements RtmOnlineListener {

            private IBinder mRemote;

            OnlineListenerProxy(IBinder remote) {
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
            public void offline(String userId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The id follows the token, the order onTransact reads them in.
                    _data.writeString(userId);
                    // Flags 0 make this wait for the remote offline to finish; false means the
                    // remote side did not handle the code.
                    boolean _status = this.mRemote.transact(TRANSACTION_offline, _data, _reply, 0);
                    // Only an unhandled call runs the default's offline locally, with the same
                    // user id.
                    if (!_status && OnlineListenerStub.getDefaultImpl() != null) {
                        OnlineListenerStub.getDefaultImpl().offline(userId);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool on every path.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void online(String userId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the id after the token, just as offline does, so onTransact reads
                    // them back in that order.
                    _data.writeString(userId);
                    boolean _status = this.mRemote.transact(TRANSACTION_online, _data, _reply, 0);
                    if ((!_status && (OnlineListenerStub.getDefaultImpl() != null))) {
                        OnlineListenerStub.getDefaultImpl().online(userId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so every proxy of this interface shares one fallback, set through
             * setDefaultImpl.
             */
            public static RtmOnlineListener sDefaultImpl;

        }
    }
}
