/*
 * A cross-process callback that carries a list of ChannelAttribute objects over Android Binder. A
 * receiver subclasses Stub and implements onChange. A sender gets the interface through
 * Stub.asInterface, which returns the object itself within the same process and otherwise wraps
 * the IBinder in Proxy. Proxy writes the interface token and the list into a Parcel, and
 * Stub.onTransact checks the token, rebuilds the list through ChannelAttribute.CREATOR and calls
 * onChange. Default does nothing, and setDefaultImpl installs a process-wide fallback that Proxy
 * uses when the remote side does not handle the call.
 */
package com.selsarix.videocall.rtm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ChannelAttributeListener extends IInterface {

    void onChange(List<ChannelAttribute> attributeList) throws RemoteException;

    /**
     * No-op implementation.
     */
    class Default implements ChannelAttributeListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onChange(List<ChannelAttribute> attributeList) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements ChannelAttributeListener {

        /**
         * Proxy writes this token and onTransact checks it; both sides must use the same string or
         * enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "com.selsarix.videocall.rtm.IChannelAttributeListener";
        /**
         * Proxy and onTransact must agree on this code for onChange to be dispatched.
         */
        static final int TRANSACTION_onChange = Binder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selsarix.videocall.rtm.IChannelAttributeListener interface,
         * generating a proxy if needed.
         */
        public static com.selsarix.videocall.rtm.ChannelAttributeListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Succeeds only for a Binder in this process that attached this descriptor, so those
            // calls skip marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.selsarix.videocall.rtm.ChannelAttributeListener))) {
                return ((com.selsarix.videocall.rtm.ChannelAttributeListener) iin);
            }
            return new com.selsarix.videocall.rtm.ChannelAttributeListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query so that remote callers can identify
                    // the interface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onChange: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<com.selsarix.videocall.rtm.ChannelAttribute> _arg0;
                    // Pairs with the sender's writeTypedList; a null list written by the sender
                    // comes back as null.
                    _arg0 = data.createTypedArrayList(com.selsarix.videocall.rtm.ChannelAttribute.CREATOR);
                    this.onChange(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.selsarix.videocall.rtm.ChannelAttributeListener {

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
            public void onChange(java.util.List<com.selsarix.videocall.rtm.ChannelAttribute> attributeList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(attributeList);
                    // A flags value of 0 makes the call wait for the reply; a false result means
                    // the remote did not handle the code, which triggers the fallback.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onChange, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onChange(attributeList);
                        return;
                    }
                    // Rethrows any exception the remote side reported in the reply.
                    _reply.readException();
                } finally {
                    // The parcels come from a pool and are returned here even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static com.selsarix.videocall.rtm.ChannelAttributeListener sDefaultImpl;
        }

        public static boolean setDefaultImpl(com.selsarix.videocall.rtm.ChannelAttributeListener impl) {
            // The fallback can be set only once; a null impl stores nothing and returns false.
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.selsarix.videocall.rtm.ChannelAttributeListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
