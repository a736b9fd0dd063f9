/*
 * Defines a Binder interface for content-observer registration, change notification and sync
 * control, along with the two classes that carry its calls between processes. A caller gets an
 * instance from Stub.asInterface. A binder in the same process is returned as is; any other binder
 * is wrapped in Stub.Proxy, which writes each call's arguments into a Parcel and sends them under
 * a fixed transaction code. On the receiving side, Stub.onTransact reads the same fields in the
 * same order, calls the abstract method a concrete subclass supplies, and writes any result. For
 * each code, the Proxy writes and the onTransact reads must stay in lockstep, or every later field
 * is misread.
 */
package com.vivo.game.account;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncAdapterType;
import android.content.SyncRequest;
import android.content.SyncStatusInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for content observation and sync control.
 */
public interface ContentService extends IInterface {
    /**
     * Local-side binder stub that dispatches incoming transactions.
     */
    abstract public static class Stub extends Binder implements ContentService {
        /**
         * Token that the proxy writes at the start of every request and that enforceInterface
         * checks in onTransact. It is also the reply to INTERFACE_TRANSACTION and the key used by
         * queryLocalInterface, so both ends must hold the same string.
         */
        public static final String DESCRIPTOR = "com.vivo.game.apf.framework.interfaces.IContentService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface on this binder
            // return the stub itself, which lets asInterface skip the proxy for callers in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ContentService interface, generating
         * a proxy if needed.
         */
        public static ContentService asInterface(IBinder obj) {
            // A null binder gives a null result rather than a proxy, so callers must check what
            // they get back.
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder is a local object that attached an interface under
            // DESCRIPTOR; a remote binder gives null here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ContentService)) {
                return (ContentService) iin;
            }
            // The binder is remote, or is local without a matching interface, so it is wrapped and
            // each call is marshalled through transact.
            return new ContentService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so the local object is handed out directly.
            return this;
        }

        /**
         * Reads the request for the given code, calls the matching abstract method and fills the
         * reply. It returns true for every code handled here and passes unknown codes to
         * Binder.onTransact. For each code, the read order mirrors the write order in the matching
         * Proxy method.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
			switch (code) {
				// Answers the descriptor query by writing the token into the reply; no token is
				// read from the request for this code.
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;

				case TRANSACTION_unregisterContentObserver:
					// enforceInterface throws when the request's leading token differs from
					// DESCRIPTOR. Every handled code except INTERFACE_TRANSACTION runs this check
					// before reading any argument.
					data.enforceInterface(DESCRIPTOR);
					// A null binder in the parcel becomes a null observer, which matches the proxy
					// writing a null binder for a null observer.
					IContentObserver unregisterContentObsever = IContentObserver.Stub.asInterface(data.readStrongBinder());
					unregisterContentObserver(unregisterContentObsever);
					reply.writeNoException();
					return true;

				case TRANSACTION_registerContentObserver:
					data.enforceInterface(DESCRIPTOR);
					Uri u;
					// Nullable parcelables travel as a presence int, followed by the object only
					// when the int is non-zero. For a null Uri the proxy writes just 0, so the
					// next int read here is already the boolean flag.
					if (0 != data.readInt()) {
						u = Uri.CREATOR.createFromParcel(data);
					} else {
						u = null;
					}
					// Booleans travel as ints. Any non-zero value reads as true, and the proxy
					// writes exactly 1 or 0.
					boolean b = (0 != data.readInt());
					IContentObserver o = IContentObserver.Stub.asInterface(data.readStrongBinder());
					// Read after the observer binder because the proxy writes userId last.
					final int userId = data.readInt();
					registerContentObserver(u, b, o, userId);
					reply.writeNoException();
					return true;

				case TRANSACTION_notifyChange:
					data.enforceInterface(DESCRIPTOR);
					Uri uri;
					if (0 != data.readInt()) {
						uri = Uri.CREATOR.createFromParcel(data);
					} else {
						uri = null;
					}
					IContentObserver observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
					// Read in the order the proxy writes them: self-notification first, then
					// sync-to-network. Swapping these two reads would silently exchange their
					// meanings.
					boolean observerWantsSelfNotifications = (0 != data.readInt());
					boolean syncToNetwork = (0 != data.readInt());
					final int uId = data.readInt();
					notifyChange(
							uri, observer, observerWantsSelfNotifications, syncToNetwork, uId);
					reply.writeNoException();
					return true;

				case TRANSACTION_requestSync:
					data.enforceInterface(DESCRIPTOR);
					Account acc;
					if (0 != data.readInt()) {
						acc = Account.CREATOR.createFromParcel(data);
					} else {
						acc = null;
					}
					// The authority string sits between the account and the extras; readString
					// yields null when the proxy wrote a null string.
					String str = data.readString();
					Bundle requestExtras;
					if (0 != data.readInt()) {
						requestExtras = Bundle.CREATOR.createFromParcel(data);
					} else {
						requestExtras = null;
					}
					requestSync(acc, str, requestExtras);
					reply.writeNoException();
					return true;

				case TRANSACTION_sync:
					data.enforceInterface(DESCRIPTOR);
					SyncRequest request;
					if (0 != data.readInt()) {
						request = SyncRequest.CREATOR.createFromParcel(data);
					} else {
						request = null;
					}
					sync(request);
					reply.writeNoException();
					return true;

				case TRANSACTION_cancelSync:
					data.enforceInterface(DESCRIPTOR);
					Account cancelAccount;
					if (0 != data.readInt()) {
						cancelAccount = Account.CREATOR.createFromParcel(data);
					} else {
						cancelAccount = null;
					}
					// Java evaluates arguments left to right, so the account read above comes
					// first and readString then takes the authority in wire order.
					cancelSync(cancelAccount, data.readString());
					reply.writeNoException();
					return true;

				case TRANSACTION_getSyncAutomatically:
					data.enforceInterface(DESCRIPTOR);
					Account getAutoAccount;
					if (0 != data.readInt()) {
						getAutoAccount = Account.CREATOR.createFromParcel(data);
					} else {
						getAutoAccount = null;
					}
					boolean gsar = getSyncAutomatically(getAutoAccount, data.readString());
					reply.writeNoException();
					// The result comes after the no-exception header, so the proxy's readException
					// runs before it reads this int.
					reply.writeInt(gsar ? 1 : 0);
					return true;

				case TRANSACTION_setSyncAutomatically:
					data.enforceInterface(DESCRIPTOR);
					Account setAutoAccount;
					if (0 != data.readInt()) {
						setAutoAccount = Account.CREATOR.createFromParcel(data);
					} else {
						setAutoAccount = null;
					}
					// Left-to-right argument evaluation reads the authority string before the
					// boolean int, matching the proxy's write order.
					setSyncAutomatically(setAutoAccount, data.readString(), 0 != data.readInt());
					reply.writeNoException();
					return true;

				case TRANSACTION_getPeriodicSyncs:
					data.enforceInterface(DESCRIPTOR);
					Account periodicAccount;
					if (0 != data.readInt()) {
						periodicAccount = Account.CREATOR.createFromParcel(data);
					} else {
						periodicAccount = null;
					}
					String periodicAuthority = data.readString();
					List<PeriodicSync> _result = getPeriodicSyncs(periodicAccount, periodicAuthority);
					reply.writeNoException();
					// writeTypedList writes a count and then each element behind a presence
					// marker. A null list is written as count -1, which createTypedArrayList in
					// the proxy turns back into null.
					reply.writeTypedList(_result);
					return true;

				case TRANSACTION_addPeriodicSync:
					data.enforceInterface(DESCRIPTOR);
					Account addAccount;
					if (0 != data.readInt()) {
						addAccount = Account.CREATOR.createFromParcel(data);
					} else {
						addAccount = null;
					}
					String addAuthority = data.readString();
					Bundle addExtras;
					if (0 != data.readInt()) {
						addExtras = Bundle.CREATOR.createFromParcel(data);
					} else {
						addExtras = null;
					}
					// The poll interval travels as a 64-bit long, last in the request, after the
					// optional extras.
					long pollFrequency = data.readLong();
					addPeriodicSync(addAccount, addAuthority, addExtras, pollFrequency);
					reply.writeNoException();
					return true;

				case TRANSACTION_removePeriodicSync:
					data.enforceInterface(DESCRIPTOR);
					Account removeAccount;
					if (0 != data.readInt()) {
						removeAccount = Account.CREATOR.createFromParcel(data);
					} else {
						removeAccount = null;
					}
					String removeAuthority = data.readString();
					Bundle removeExtras;
					if (0 != data.readInt()) {
						removeExtras = Bundle.CREATOR.createFromParcel(data);
					} else {
						removeExtras = null;
					}
					removePeriodicSync(removeAccount, removeAuthority, removeExtras);
					reply.writeNoException();
					return true;

				case TRANSACTION_getIsSyncable:
					data.enforceInterface(DESCRIPTOR);
					Account syncableAccount;
					if (0 != data.readInt()) {
						syncableAccount = Account.CREATOR.createFromParcel(data);
					} else {
						syncableAccount = null;
					}
					String syncableAuthority = data.readString();
					// The syncable state crosses as a plain int in both directions; nothing in
					// this class interprets its value.
					int syncAble = getIsSyncable(syncableAccount, syncableAuthority);
					reply.writeNoException();
					reply.writeInt(syncAble);
					return true;

				case TRANSACTION_setIsSyncable:
					data.enforceInterface(DESCRIPTOR);
					Account setSyncableAccount;
					if (0 != data.readInt()) {
						setSyncableAccount = Account.CREATOR.createFromParcel(data);
					} else {
						setSyncableAccount = null;
					}
					// Reads the account, then the authority string, then the int state, in that
					// order through left-to-right argument evaluation.
					setIsSyncable(setSyncableAccount, data.readString(), data.readInt());
					reply.writeNoException();
					return true;

				case TRANSACTION_setMasterSyncAutomatically:
					data.enforceInterface(DESCRIPTOR);
					setMasterSyncAutomatically(0 != data.readInt());
					reply.writeNoException();
					return true;

				case TRANSACTION_getMasterSyncAutomatically:
					data.enforceInterface(DESCRIPTOR);
					// Takes no arguments; only the interface token was in the request.
					boolean masterSync = getMasterSyncAutomatically();
					reply.writeNoException();
					reply.writeInt(masterSync ? 1 : 0);
					return true;

				case TRANSACTION_isSyncActive:
					data.enforceInterface(DESCRIPTOR);
					Account activeAccount;
					if (0 != data.readInt()) {
						activeAccount = Account.CREATOR.createFromParcel(data);
					} else {
						activeAccount = null;
					}
					String activeAuthority = data.readString();
					boolean isSyncActive = isSyncActive(activeAccount, activeAuthority);
					reply.writeNoException();
					reply.writeInt(isSyncActive ? 1 : 0);
					return true;

				case TRANSACTION_getCurrentSyncs:
					data.enforceInterface(DESCRIPTOR);
					List<android.content.SyncInfo> currentSyncs = getCurrentSyncs();
					reply.writeNoException();
					reply.writeTypedList(currentSyncs);
					return true;

				case TRANSACTION_getSyncAdapterTypes:
					data.enforceInterface(DESCRIPTOR);
					SyncAdapterType[] adapterTypes = getSyncAdapterTypes();
					reply.writeNoException();
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the objects as a
					// return value. A null array is written as -1, and the proxy's
					// createTypedArray turns it back into null.
					reply.writeTypedArray(adapterTypes, 1);
					return true;

				case TRANSACTION_getSyncStatus:
					data.enforceInterface(DESCRIPTOR);
					Account statusAccount;
					if (0 != data.readInt()) {
						statusAccount = Account.CREATOR.createFromParcel(data);
					} else {
						statusAccount = null;
					}
					String statusAuthority = data.readString();
					SyncStatusInfo rInfo = getSyncStatus(statusAccount, statusAuthority);
					reply.writeNoException();
					// Uses the same presence-int convention as requests: 1 followed by the status
					// object, or 0 alone, which the proxy reads as a null result.
					if (rInfo != null) {
						reply.writeInt(1);
						rInfo.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;

				case TRANSACTION_isSyncPending:
					data.enforceInterface(DESCRIPTOR);
					Account pendingAccount;
					if (0 != data.readInt()) {
						pendingAccount = Account.CREATOR.createFromParcel(data);
					} else {
						pendingAccount = null;
					}
					String pendingAuthority = data.readString();
					boolean isSyncPending = isSyncPending(pendingAccount, pendingAuthority);
					reply.writeNoException();
					reply.writeInt(isSyncPending ? 1 : 0);
					return true;

				case TRANSACTION_addStatusChangeListener:
					data.enforceInterface(DESCRIPTOR);
					// The mask int comes before the observer binder and is passed on unchanged.
					int i = data.readInt();
					ISyncStatusObserver statusObserver = ISyncStatusObserver.Stub.asInterface(data.readStrongBinder());
					addStatusChangeListener(i, statusObserver);
					reply.writeNoException();
					return true;

				case TRANSACTION_removeStatusChangeListener:
					data.enforceInterface(DESCRIPTOR);
					ISyncStatusObserver removedObserver = ISyncStatusObserver.Stub.asInterface(data.readStrongBinder());
					removeStatusChangeListener(removedObserver);
					reply.writeNoException();
					return true;
			}

            // Codes not matched above go to Binder.onTransact, which handles the base binder codes
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

		/**
		 * Client side of the interface. Each call becomes one transact on mRemote with flags 0, so
		 * the caller blocks until the reply arrives.
		 */
		public static class Proxy implements ContentService {
			/**
			 * The binder every call goes through; asBinder returns it so the proxy can itself be
			 * passed on as a binder.
			 */
			public IBinder mRemote;

			public Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Returns the same token that begins every request.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void unregisterContentObserver(IContentObserver observer) throws RemoteException {
				// Parcels come from a pool and are returned in the finally block, even when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null observer is sent as a null binder, and the stub then reads it back as
					// a null observer.
					data.writeStrongBinder((null != observer ?  observer.asBinder() : null));
					mRemote.transact(TRANSACTION_unregisterContentObserver, data, reply, 0);
					// Rethrows an exception the remote side recorded in the reply; otherwise a
					// remote failure would look like a normal return.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerContentObserver(android.net.Uri uri, boolean notifyForDescendants, IContentObserver observer, int userId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Presence marker, then the Uri. Flags 0 are used because this is an argument,
					// not a return value.
					if ((uri != null)) {
						data.writeInt(1);
						uri.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeInt(((notifyForDescendants) ? 1 : 0));
					data.writeStrongBinder((null != observer ? observer.asBinder() : null));
					// userId goes last, matching the read order in onTransact.
					data.writeInt(userId);
					mRemote.transact(TRANSACTION_registerContentObserver, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void notifyChange(android.net.Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, boolean syncToNetwork, int userId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((uri != null)) {
						data.writeInt(1);
						uri.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeStrongBinder((null != observer ? observer.asBinder() : null));
					// Same order as the stub reads: the self-notification flag, then
					// sync-to-network.
					data.writeInt(((observerWantsSelfNotifications) ? 1 : 0));
					data.writeInt(((syncToNetwork) ? 1 : 0));
					data.writeInt(userId);
					mRemote.transact(TRANSACTION_notifyChange, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void requestSync(Account b, String str, Bundle extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					if ((extras != null)) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// No result is expected, but the reply is still checked for a remote
					// exception.
					mRemote.transact(TRANSACTION_requestSync, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void sync(SyncRequest request) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((request != null)) {
						data.writeInt(1);
						request.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_sync, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void cancelSync(Account b, String str) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					mRemote.transact(TRANSACTION_cancelSync, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean getSyncAutomatically(Account b, String str) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					mRemote.transact(TRANSACTION_getSyncAutomatically, data, reply, 0);
					reply.readException();
					// Any non-zero int counts as true; the stub writes 1 or 0.
					_result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				// Returned after the finally block, so if the call throws, the exception
				// propagates and no value is returned.
				return _result;
			}

			@Override
			public void setSyncAutomatically(Account b, String str, boolean bl) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					// The flag is written after the authority string because the stub's argument
					// evaluation reads it last.
					data.writeInt(((bl) ? 1 : 0));
					mRemote.transact(TRANSACTION_setSyncAutomatically, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List<android.content.PeriodicSync> getPeriodicSyncs(Account b, String str) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List<PeriodicSync> _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					mRemote.transact(TRANSACTION_getPeriodicSyncs, data, reply, 0);
					reply.readException();
					// Rebuilds the list from the count and per-element markers; a count of -1
					// gives null, so callers may receive a null list.
					_result = reply.createTypedArrayList(android.content.PeriodicSync.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public void addPeriodicSync(Account b, String str, Bundle extras, long pollFrequency) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					if ((extras != null)) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Written last to match the stub's readLong, which comes after the extras.
					data.writeLong(pollFrequency);
					mRemote.transact(TRANSACTION_addPeriodicSync, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removePeriodicSync(Account b, String str, Bundle extras) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					if ((extras != null)) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_removePeriodicSync, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getIsSyncable(Account b, String str) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					mRemote.transact(TRANSACTION_getIsSyncable, data, reply, 0);
					reply.readException();
					// The stub's int passes through without translation.
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public void setIsSyncable(Account b, String str, int i) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					data.writeInt(i);
					mRemote.transact(TRANSACTION_setIsSyncable, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setMasterSyncAutomatically(boolean bl) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The only argument, written as 1 or 0.
					data.writeInt(((bl) ? 1 : 0));
					mRemote.transact(TRANSACTION_setMasterSyncAutomatically, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean getMasterSyncAutomatically() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getMasterSyncAutomatically, data, reply, 0);
					reply.readException();
					_result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isSyncActive(Account b, String str) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					mRemote.transact(TRANSACTION_isSyncActive, data, reply, 0);
					reply.readException();
					_result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public List<android.content.SyncInfo> getCurrentSyncs() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List<android.content.SyncInfo> _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getCurrentSyncs, data, reply, 0);
					reply.readException();
					// Same list convention as getPeriodicSyncs, so this list may also be null.
					_result = reply.createTypedArrayList(android.content.SyncInfo.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public android.content.SyncAdapterType[] getSyncAdapterTypes() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				android.content.SyncAdapterType[] _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getSyncAdapterTypes, data, reply, 0);
					reply.readException();
					// createTypedArray returns null when the stub wrote a null array as -1.
					_result = reply.createTypedArray(android.content.SyncAdapterType.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public android.content.SyncStatusInfo getSyncStatus(Account b, String str) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				android.content.SyncStatusInfo _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					mRemote.transact(TRANSACTION_getSyncStatus, data, reply, 0);
					reply.readException();
					// A 0 marker means the service returned null; any other value means a
					// SyncStatusInfo follows in the reply.
					if ((0 != reply.readInt())) {
						_result = android.content.SyncStatusInfo.CREATOR.createFromParcel(reply);
					} else {
						_result = null;
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isSyncPending(Account b, String str) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((b != null)) {
						data.writeInt(1);
						b.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(str);
					mRemote.transact(TRANSACTION_isSyncPending, data, reply, 0);
					reply.readException();
					_result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public void addStatusChangeListener(int mask, ISyncStatusObserver callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The mask comes before the callback binder, matching the stub's read order.
					data.writeInt(mask);
					data.writeStrongBinder(((null != callback) ? callback.asBinder() : null));
					mRemote.transact(TRANSACTION_addStatusChangeListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeStatusChangeListener(ISyncStatusObserver callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Only the callback's binder is sent; the receiving side recovers an observer
					// from it with asInterface.
					data.writeStrongBinder(((null != callback) ? callback.asBinder() : null));
					mRemote.transact(TRANSACTION_removeStatusChangeListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * Transaction codes count upward from IBinder.FIRST_CALL_TRANSACTION, which is 1. For
		 * example, requestSync is 1 + 3 = 4. Proxy and onTransact both use these constants, so
		 * each offset picks exactly one call, and a peer using different numbers would dispatch to
		 * the wrong method.
		 */
		public static final int TRANSACTION_unregisterContentObserver = (IBinder.FIRST_CALL_TRANSACTION + 0);
		public static final int TRANSACTION_registerContentObserver = (IBinder.FIRST_CALL_TRANSACTION + 1);
		public static final int TRANSACTION_notifyChange = (IBinder.FIRST_CALL_TRANSACTION + 2);
		public static final int TRANSACTION_requestSync = (IBinder.FIRST_CALL_TRANSACTION + 3);
		public static final int TRANSACTION_sync = (IBinder.FIRST_CALL_TRANSACTION + 4);
		public static final int TRANSACTION_cancelSync = (IBinder.FIRST_CALL_TRANSACTION + 5);
		public static final int TRANSACTION_getSyncAutomatically = (IBinder.FIRST_CALL_TRANSACTION + 6);
		public static final int TRANSACTION_setSyncAutomatically = (IBinder.FIRST_CALL_TRANSACTION + 7);
		public static final int TRANSACTION_getPeriodicSyncs = (IBinder.FIRST_CALL_TRANSACTION + 8);
		public static final int TRANSACTION_addPeriodicSync = (IBinder.FIRST_CALL_TRANSACTION + 9);
		public static final int TRANSACTION_removePeriodicSync = (IBinder.FIRST_CALL_TRANSACTION + 10);
		public static final int TRANSACTION_getIsSyncable = (IBinder.FIRST_CALL_TRANSACTION + 11);
		public static final int TRANSACTION_setIsSyncable = (IBinder.FIRST_CALL_TRANSACTION + 12);
		public static final int TRANSACTION_setMasterSyncAutomatically = (IBinder.FIRST_CALL_TRANSACTION + 13);
		public static final int TRANSACTION_getMasterSyncAutomatically = (IBinder.FIRST_CALL_TRANSACTION + 14);
		public static final int TRANSACTION_isSyncActive = (IBinder.FIRST_CALL_TRANSACTION + 15);
		public static final int TRANSACTION_getCurrentSyncs = (IBinder.FIRST_CALL_TRANSACTION + 16);
		public static final int TRANSACTION_getSyncAdapterTypes = (IBinder.FIRST_CALL_TRANSACTION + 17);
		public static final int TRANSACTION_getSyncStatus = (IBinder.FIRST_CALL_TRANSACTION + 18);
		public static final int TRANSACTION_isSyncPending = (IBinder.FIRST_CALL_TRANSACTION + 19);
		public static final int TRANSACTION_addStatusChangeListener = (IBinder.FIRST_CALL_TRANSACTION + 20);
		/**
		 * Highest code: FIRST_CALL_TRANSACTION + 21, which is 22.
		 */
		public static final int TRANSACTION_removeStatusChangeListener = (IBinder.FIRST_CALL_TRANSACTION + 21);

	}

    /**
     * Register a content observer.
     */
    public void registerContentObserver(Uri uri, boolean notifyForDescendants,
            IContentObserver observer, int userId) throws RemoteException;

    /**
     * Unregister a content observer.
     */
    public void unregisterContentObserver(IContentObserver observer)
            throws RemoteException;

    /**
     * Arguments reach onTransact in this order: uri, observer, the self-notification flag, the
     * sync-to-network flag, then userId.
     */
    public void notifyChange(Uri uri, IContentObserver observer,
            boolean observerWantsSelfNotifications, boolean syncToNetwork, int userId)
            throws RemoteException;

    /**
     * The account and the extras may each be null; each is sent behind its own presence marker.
     */
    public void requestSync(Account account, String authority, Bundle extras)
            throws RemoteException;

    /**
     * A null request is sent as a 0 marker and arrives as null on the receiving side.
     */
    public void sync(SyncRequest request) throws RemoteException;

    public void cancelSync(Account account, String authority) throws RemoteException;

    /**
     * The boolean result crosses the process boundary as an int, 1 or 0.
     */
    public boolean getSyncAutomatically(Account account, String providerName) throws RemoteException;

    public void setSyncAutomatically(Account account, String providerName, boolean sync)
            throws RemoteException;

    /**
     * Through the proxy, the list comes back null when the service side returned null.
     */
    public List<PeriodicSync> getPeriodicSyncs(Account account, String providerName)
            throws RemoteException;

    /**
     * pollFrequency is passed as a long with no conversion or range check at either end of this
     * interface.
     */
    public void addPeriodicSync(Account account, String providerName, Bundle extras,
            long pollFrequency) throws RemoteException;

    public void removePeriodicSync(Account account, String providerName, Bundle extras)
            throws RemoteException;

    /**
     * The result is carried as a plain int; neither end of this interface gives its values any
     * meaning.
     */
    public int getIsSyncable(Account account, String providerName) throws RemoteException;

    public void setIsSyncable(Account account, String providerName, int syncable)
            throws RemoteException;

    public void setMasterSyncAutomatically(boolean flag) throws RemoteException;

    public boolean getMasterSyncAutomatically() throws RemoteException;

    public boolean isSyncActive(Account account, String authority) throws RemoteException;

    public List<android.content.SyncInfo> getCurrentSyncs() throws RemoteException;

    /**
     * Through the proxy, a null array from the service side comes back as null.
     */
    public SyncAdapterType[] getSyncAdapterTypes() throws RemoteException;

    /**
     * May return null; the marker int in the reply tells the proxy whether an object follows.
     */
    public SyncStatusInfo getSyncStatus(Account account, String authority) throws RemoteException;

    public boolean isSyncPending(Account account, String authority) throws RemoteException;

    /**
     * The mask is sent before the callback binder.
     */
    public void addStatusChangeListener(int mask, ISyncStatusObserver callback)
            throws RemoteException;

    /**
     * The callback is identified on the receiving side only by its binder.
     */
    public void removeStatusChangeListener(ISyncStatusObserver callback) throws RemoteException;
}
