/*
 * Defines a binder callback interface for account results and both sides of its cross-process
 * plumbing. The stub receives incoming transactions, reads the arguments out of the parcel and
 * calls the matching abstract method. The proxy does the reverse: it writes the arguments into a
 * parcel and sends them through the remote binder. The two sides stay compatible only while they
 * agree on the descriptor, on each transaction code, and on the exact order and types of the
 * values written and read.
 */
package com.vivo.game.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectCallback extends IInterface {

    /**
     * Base class for the receiving side: a subclass implements the three callback methods, and
     * onTransact routes incoming calls to them.
     */
    public abstract class ConnectCallbackStub extends Binder implements ConnectCallback {

        /**
         * Interface token written by the proxy and checked by the stub; both processes must use
         * the identical string or enforceInterface rejects the call.
         */
        public static final String DESCRIPTOR = "com.evmerel.account.aidl.IAccountCallBack";

        /**
         * Transaction codes are counted from FIRST_CALL_TRANSACTION, so codes below it stay
         * reserved for the framework; the proxy and the stub must map each method to the same
         * code.
         */
        public static final int TRANSACTION_onAccountInfoResult = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_onAccountVerifyResult = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static final int TRANSACTION_onAccountsChange = IBinder.FIRST_CALL_TRANSACTION + 2;

        public ConnectCallbackStub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and callee share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, and otherwise a proxy that marshals calls across processes.
         */
        public static ConnectCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ConnectCallback))) {
                return ((ConnectCallback) iin);
            }
            // Each call wraps the binder in a new Proxy rather than reusing one.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without running any callback.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAccountInfoResult:
                    // Throws SecurityException when the incoming token does not match this
                    // descriptor, so mismatched callers never reach the callback.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _arg3;
                    // The boolean travels as an int, and any non-zero value reads as true: the
                    // proxy writes 1 for true, which gives true here.
                    _arg3 = (0 != data.readInt());
                    this.onAccountInfoResult(_arg0, _arg1, _arg2, _arg3);
                    // Signals success to the caller, whose readException then returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAccountVerifyResult:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0_;
                    _arg0_ = data.readInt();
                    String _arg1_;
                    _arg1_ = data.readString();
                    String _arg2_;
                    _arg2_ = data.readString();
                    this.onAccountVerifyResult(_arg0_, _arg1_, _arg2_);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAccountsChange:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0__;
                    _arg0__ = data.readInt();
                    String _arg1__;
                    _arg1__ = data.readString();
                    String _arg2__;
                    _arg2__ = data.readString();
                    this.onAccountsChange(_arg0__, _arg1__, _arg2__);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: it wraps a remote binder and turns each method call into a synchronous
         * transaction.
         */
        public static class Proxy implements ConnectCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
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
            public void onAccountInfoResult(String openid, String vivotoken, String accountName, boolean isLogin)
                    throws RemoteException {
                // Both parcels come from the shared pool and are returned to it in the finally
                // block, even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because the receiving stub checks it before
                    // reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(openid);
                    _data.writeString(vivotoken);
                    _data.writeString(accountName);
                    // Encodes the boolean as 1 or 0, matching the non-zero test on the stub side.
                    _data.writeInt(((isLogin) ? (1) : (0)));
                    // Flag 0 makes this a blocking two-way call, so the reply parcel is filled
                    // before transact returns.
                    mRemote.transact(TRANSACTION_onAccountInfoResult, _data, _reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAccountVerifyResult(int code, String openid, String openToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(openid);
                    _data.writeString(openToken);
                    // Argument order is int, string, string, which must match the reads in the
                    // stub's verify case.
                    mRemote.transact(TRANSACTION_onAccountVerifyResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAccountsChange(int erroCode, String openId, String openToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(erroCode);
                    _data.writeString(openId);
                    _data.writeString(openToken);
                    // Same layout as the verify call, but it is sent under its own transaction
                    // code.
                    mRemote.transact(TRANSACTION_onAccountsChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Receives the open id, a token, the account name and a login flag; implementations run on the
     * stub side when the proxy calls them.
     */
    void onAccountInfoResult(String openid, String vivotoken, String accountName, boolean isLogin) throws RemoteException;

    void onAccountVerifyResult(int code, String openid, String openToken) throws RemoteException;

    void onAccountsChange(int erroCode, String openId, String openToken) throws RemoteException;
}
