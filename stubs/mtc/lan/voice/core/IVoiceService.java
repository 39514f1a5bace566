// Stand-in for the vendor-private mtc.lan voice AIDL interface IVoiceService (not public): a plain Binder-based
// interface. In-process binders come back as themselves from asInterface; a foreign binder gets a Parcel proxy.
package mtc.lan.voice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoiceService extends IInterface {
    void connect(String host) throws RemoteException;

    void sendMessage(String type, String message) throws RemoteException;

    boolean isConnected() throws RemoteException;

    String getStatus(String status) throws RemoteException;

    abstract class Stub extends Binder implements IVoiceService {
        private static final String DESCRIPTOR = "mtc.lan.voice.core.IVoiceService";
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVoiceService) {
                return (IVoiceService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_connect:
                    data.enforceInterface(DESCRIPTOR);
                    connect(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    sendMessage(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    boolean connected = isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case TRANSACTION_getStatus:
                    data.enforceInterface(DESCRIPTOR);
                    String status = getStatus(data.readString());
                    reply.writeNoException();
                    reply.writeString(status);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVoiceService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void connect(String host) throws RemoteException {
                call(TRANSACTION_connect, host).recycle();
            }

            @Override
            public void sendMessage(String type, String message) throws RemoteException {
                call(TRANSACTION_sendMessage, type, message).recycle();
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel reply = call(TRANSACTION_isConnected);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getStatus(String status) throws RemoteException {
                Parcel reply = call(TRANSACTION_getStatus, status);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
