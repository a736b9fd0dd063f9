/*
 * Binder IPC interface for a command service: Stub turns incoming transactions into calls on a
 * local implementation, and Proxy turns local calls into transactions on a remote IBinder. Both
 * sides write and read each call's arguments in the same order under the same transaction code,
 * and start with the DESCRIPTOR token. asInterface picks the local object when caller and service
 * share a process, and wraps the binder in a Proxy otherwise. Changing one side's parcel layout or
 * codes without the other breaks every call.
 */
package com.vivo.game.account;

public interface ICommandService extends android.os.IInterface
{
    public static abstract class Stub extends android.os.Binder implements ICommandService
    {
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface
            // returns it directly for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an ICommandService interface,
         * generating a proxy if needed.
         */
        public static ICommandService asInterface(android.os.IBinder obj)
        {
            // A null binder yields null rather than a proxy.
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object of the right type is used directly, with no parceling; any other
            // binder gets a Proxy.
            if (((iin!=null)&&(iin instanceof ICommandService))) {
                return ((ICommandService)iin);
            }
            return new Proxy(obj);
        }
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Answers the platform's descriptor query before the command dispatch below.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code)
            {
                case TRANSACTION_register:
                {
                    // enforceInterface checks that the caller wrote the same DESCRIPTOR token as
                    // Proxy does before any argument is read.
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    CommandCallback _arg1;
                    // The callback arrives as a binder and is turned back into a CommandCallback,
                    // which is null when the proxy sent a null binder.
                    _arg1 = CommandCallback.CommandCallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_handle:
                {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.handleCommand(_arg0);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_send:
                {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    // A leading int flag tells whether a Bundle follows: 0 means null and anything
                    // else means the Bundle is parceled next, mirroring Proxy.sendCommand.
                    if ((0!=data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1 = null;
                    }
                    this.sendCommand(_arg0, _arg1);
                    reply.writeNoException();
                    break;
                }
                default:
                {
                    // Unknown codes go to Binder's default handling, which decides the return
                    // value.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // A handled command returns true after writeNoException, so the proxy's readException
            // finds no error.
            return true;
        }
        public static class Proxy implements ICommandService
        {
            /**
             * The remote binder that every call is sent through.
             */
            public android.os.IBinder mRemote;
            public Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void registerCallback(String key, CommandCallback cmdCallback) throws android.os.RemoteException
            {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder((((cmdCallback!=null))?(cmdCallback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    // Rethrows on this side an exception the remote implementation reported in the
                    // reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void sendCommand(String command, android.os.Bundle bundle) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    // Writes 1 and then the Bundle, or just 0 for null, matching the flag read in
                    // onTransact.
                    if ((bundle!=null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void handleCommand(String command) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    mRemote.transact(Stub.TRANSACTION_handle, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; both sides must agree on them.
         */
        public static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_handle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_send = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }
    /**
     * Token written by the proxy and enforced by the stub; the remote service must use the same
     * string.
     */
    public static final String DESCRIPTOR = "com.evmerel.account.aidl.CommandServiceAIDL";
    public void registerCallback(String key, CommandCallback cmdCallback) throws android.os.RemoteException;
    public void sendCommand(String command, android.os.Bundle bundle) throws android.os.RemoteException;
    public void handleCommand(String command) throws android.os.RemoteException;
}
