/*
 * Sends the two outcomes of RTM initialization, success and fail, between processes through
 * Binder. A receiver extends InitListenerStub and implements both methods. A holder of its IBinder
 * gets a listener from asInterface: the stub itself in the same process, or a proxy that packs
 * each call into a Parcel. Each method has its own transaction code, so onTransact chooses the
 * method from the code alone and no arguments are sent. NoOpInitListener ignores both results.
 */
package com.selsarix.videocall.rtm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Rtm 初始化回调
 */
public interface RtmInitListener extends IInterface {

    public void success() throws RemoteException;

    public void fail() throws RemoteException;

    /**
     * Returns null from asBinder, so there is no Binder to pass to another process.
     */
    class NoOpInitListener implements RtmInitListener {

        @Override
        public void success() throws RemoteException {

        }

        @Override
        public void fail() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class InitListenerStub extends Binder implements RtmInitListener {

        /**
         * The proxy writes this as the token, enforceInterface checks it and asInterface looks it
         * up, so both processes must hold the same string.
         */
        private static final String DESCRIPTOR = "com.selsarix.videocall.rtm.IRTMInitListener";

        /**
         * success takes the first call code and fail the next; a change on only one side would run
         * the wrong callback.
         */
        static final int TRANSACTION_success = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_fail = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Attaching the descriptor lets queryLocalInterface return this stub, so in-process
         * callers skip the proxy.
         */
        public InitListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder; the binder's own listener when it is local; otherwise a new
         * proxy each time.
         */
        public static RtmInitListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RtmInitListener))) {
                return ((RtmInitListener) iin);
            }
            return new RtmInitListener.InitListenerStub.InitListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only one default is ever kept: a second call throws even with a null impl, and a first
         * call with null returns false and sets nothing.
         */
        public static boolean setDefaultImpl(RtmInitListener impl) {
            if (InitListenerStub.InitListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                InitListenerStub.InitListenerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RtmInitListener getDefaultImpl() {
            return InitListenerStub.InitListenerProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies to a descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // After the token check, the code alone decides which callback runs; the Parcel
                // holds nothing more.
                case TRANSACTION_success: {
                    data.enforceInterface(DESCRIPTOR);
                    this.success();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_fail: {
                    data.enforceInterface(DESCRIPTOR);
                    this.fail();
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }

            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class InitListenerProxy implements RtmInitListener {

            private IBinder mRemote;

            InitListenerProxy(IBinder remote) {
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
            public void success() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 wait for the remote call to finish; false means the remote side did
                    // not handle the code.
                    boolean _status = this.mRemote.transact(TRANSACTION_success, _data, _reply, 0);
                    // Only when the call went unhandled and a default exists does the default's
                    // success run locally.
                    if ((!_status && (InitListenerStub.getDefaultImpl() != null))) {
                        InitListenerStub.getDefaultImpl().success();
                        return;
                    }
                    // Rethrows any exception the remote success recorded in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fail() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same steps as success but with the fail code, and a fallback default
                    // receives fail, not success.
                    boolean _status = this.mRemote.transact(TRANSACTION_fail, _data, _reply, 0);
                    if ((!_status && (InitListenerStub.getDefaultImpl() != null))) {
                        InitListenerStub.getDefaultImpl().fail();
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
            public static RtmInitListener sDefaultImpl;

        }
    }
}
