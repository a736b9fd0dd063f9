/*
 * Defines a Binder interface for account operations together with both ends of its wire protocol:
 * an abstract stub that a service subclasses to receive calls, and a proxy that sends calls to a
 * remote binder. A caller gets an IAccountManager from asInterface, which returns the in-process
 * object when the binder lives in the same process and wraps it in a proxy otherwise. Each proxy
 * method writes the interface token, then its arguments in a fixed order, and transacts with a
 * numeric code. onTransact checks the token, reads the arguments back in that order, calls the
 * matching method and writes any result, so both sides must agree on descriptor, codes and
 * argument order.
 */
package com.vivo.game.account;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Account operations exposed across processes, most taking a user id first. Void methods that take
 * an IAccountManagerResponse get nothing back in the reply parcel except the exception marker, so
 * any result they produce has to travel back through that callback binder; the other methods
 * return their result directly in the reply.
 */
public interface IAccountManager extends IInterface
{
	boolean accountAuthenticated(int userId, Account account)
			throws RemoteException;

	void addAccount(int userId, IAccountManagerResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, boolean expectActivityLaunch,
			Bundle options) throws RemoteException;

	boolean addAccountExplicitly(int userId, Account account,
			String password, Bundle userData) throws RemoteException;

	/**
	 * The raw Map is carried with Parcel.writeMap and read back with readHashMap, so its keys and
	 * values must be types that Parcel.writeValue can write, or marshalling fails on the sending
	 * side.
	 */
	boolean addAccountExplicitlyWithVisibility(int userId, Account account,
			String password, Bundle extras, Map packageToVisibility)
			throws RemoteException;

	void clearPassword(int userId, Account account)
			throws RemoteException;

	void confirmCredentials(int userId, IAccountManagerResponse response,
			Account account, Bundle options, boolean expectActivityLaunch)
			throws RemoteException;

	void editProperties(int userId, IAccountManagerResponse response,
			String accountType, boolean expectActivityLaunch)
			throws RemoteException;

	/**
	 * Unlike most methods here, the user id is the last parameter, and it is also written and read
	 * last on the wire; moving it in the signature without changing both marshalling sides would
	 * misread every field.
	 */
	void finishSessionAsUser(IAccountManagerResponse response,
			Bundle sessionBundle, boolean expectActivityLaunch,
			Bundle appInfo, int userId) throws RemoteException;

	int getAccountVisibility(int userId, Account account,
			String packageName) throws RemoteException;

	Account[] getAccounts(int userId, String accountType)
			throws RemoteException;

	Map getAccountsAndVisibilityForPackage(int userId,
			String packageName, String accountType) throws RemoteException;

	void getAccountsByFeatures(int userId, IAccountManagerResponse response,
			String type, String[] features) throws RemoteException;

	void getAuthToken(int userId, IAccountManagerResponse response, Account account,
			String authTokenType, boolean notifyOnAuthFailure,
			boolean expectActivityLaunch, Bundle options) throws RemoteException;

	void getAuthTokenLabel(int userId, IAccountManagerResponse response,
			String accountType, String authTokenType) throws RemoteException;

	AuthenticatorDescription[] getAuthenticatorTypes(int userId)
			throws RemoteException;

	Map getPackagesAndVisibilityForAccount(int userId,
			Account account) throws RemoteException;

	String getPassword(int userId, Account account)
			throws RemoteException;

	String getPreviousName(int userId, Account account)
			throws RemoteException;

	String getUserData(int userId, Account account, String key)
			throws RemoteException;

	void hasFeatures(int userId, IAccountManagerResponse response,
			Account account, String[] features) throws RemoteException;

	void invalidateAuthToken(int userId, String accountType,
			String authToken) throws RemoteException;

	/**
	 * Takes no user id at all, so its parcel starts straight after the interface token with the
	 * callback binder.
	 */
	void isCredentialsUpdateSuggested(IAccountManagerResponse response,
			Account account, String statusToken) throws RemoteException;

	String peekAuthToken(int userId, Account account,
			String authTokenType) throws RemoteException;

	/**
	 * Neither listener method carries a user id; the parcel holds only the string array of account
	 * types followed by the package name.
	 */
	void registerAccountListener(String[] accountTypes,
			String opPackageName) throws RemoteException;

	void removeAccount(int userId, IAccountManagerResponse response,
			Account account, boolean expectActivityLaunch)
			throws RemoteException;

	boolean removeAccountExplicitly(int userId, Account account)
			throws RemoteException;

	void renameAccount(int userId, IAccountManagerResponse response,
			Account accountToRename, String newName) throws RemoteException;

	boolean setAccountVisibility(int userId, Account account,
			String packageName, int newVisibility) throws RemoteException;

	void setAuthToken(int userId, Account account, String authTokenType,
			String authToken) throws RemoteException;

	void setPassword(int userId, Account account, String password)
			throws RemoteException;

	void setUserData(int userId, Account account, String key,
			String value) throws RemoteException;

	/**
	 * Starts with the callback binder rather than a user id, so its wire layout differs from
	 * addAccount even though the remaining parameters are the same.
	 */
	void startAddAccountSession(IAccountManagerResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, boolean expectActivityLaunch,
			Bundle options) throws RemoteException;

	void startUpdateCredentialsSession(IAccountManagerResponse response,
			Account account, String authTokenType,
			boolean expectActivityLaunch, Bundle options)
			throws RemoteException;

	void unregisterAccountListener(String[] accountTypes,
			String opPackageName) throws RemoteException;

	void updateCredentials(int userId, IAccountManagerResponse response,
			Account account, String authTokenType,
			boolean expectActivityLaunch, Bundle options) throws RemoteException;

	/**
	 * Receiving end of the protocol: a subclass supplies the 35 account methods and this class
	 * turns each incoming transaction into a call to one of them, writing the return value into
	 * the reply.
	 */
	static abstract class AccountManagerStub extends Binder implements
			IAccountManager {
		/**
		 * Used as the interface token the proxy writes at the front of every request, the value
		 * enforceInterface checks, and the key for queryLocalInterface; the same text is also
		 * repeated as a literal throughout the file, so every copy must change together or calls
		 * fail the token check.
		 */
		public static final String DESCRIPTOR = "com.vivo.game.apf.framework.interfaces.IAccountManager";
		/**
		 * The 35 codes are FIRST_CALL_TRANSACTION plus offsets 0 through 34, each used once,
		 * though declared out of numeric order; the proxy and onTransact both use these constants,
		 * so a peer built with different offsets would dispatch calls to the wrong method.
		 */
		public static final int TRANSACTION_getAuthenticatorTypes = IBinder.FIRST_CALL_TRANSACTION + 0;
		public static final int TRANSACTION_getAccountsByFeatures = IBinder.FIRST_CALL_TRANSACTION + 1;
		public static final int TRANSACTION_getPreviousName = IBinder.FIRST_CALL_TRANSACTION + 2;
		public static final int TRANSACTION_getAccounts = IBinder.FIRST_CALL_TRANSACTION + 3;
		public static final int TRANSACTION_getAuthToken = IBinder.FIRST_CALL_TRANSACTION + 4;
		public static final int TRANSACTION_setPassword = IBinder.FIRST_CALL_TRANSACTION + 5;
		public static final int TRANSACTION_setAuthToken = IBinder.FIRST_CALL_TRANSACTION + 6;
		public static final int TRANSACTION_hasFeatures = IBinder.FIRST_CALL_TRANSACTION + 8;
		public static final int TRANSACTION_setUserData = IBinder.FIRST_CALL_TRANSACTION + 7;
		public static final int TRANSACTION_updateCredentials = IBinder.FIRST_CALL_TRANSACTION + 9;
		public static final int TRANSACTION_editProperties = IBinder.FIRST_CALL_TRANSACTION + 10;
		public static final int TRANSACTION_addAccount = IBinder.FIRST_CALL_TRANSACTION + 15;
		public static final int TRANSACTION_getUserData = IBinder.FIRST_CALL_TRANSACTION + 12;
		public static final int TRANSACTION_getAuthTokenLabel = IBinder.FIRST_CALL_TRANSACTION + 11;
		public static final int TRANSACTION_getPassword = IBinder.FIRST_CALL_TRANSACTION + 13;
		public static final int TRANSACTION_confirmCredentials = IBinder.FIRST_CALL_TRANSACTION + 14;
		public static final int TRANSACTION_removeAccountExplicitly = IBinder.FIRST_CALL_TRANSACTION + 17;
		public static final int TRANSACTION_addAccountExplicitly = IBinder.FIRST_CALL_TRANSACTION + 16;
		public static final int TRANSACTION_renameAccount = IBinder.FIRST_CALL_TRANSACTION + 18;
		public static final int TRANSACTION_removeAccount = IBinder.FIRST_CALL_TRANSACTION + 19;
		public static final int TRANSACTION_accountAuthenticated = IBinder.FIRST_CALL_TRANSACTION + 21;
		public static final int TRANSACTION_clearPassword = IBinder.FIRST_CALL_TRANSACTION + 20;
		public static final int TRANSACTION_invalidateAuthToken = IBinder.FIRST_CALL_TRANSACTION + 22;
		public static final int TRANSACTION_peekAuthToken = IBinder.FIRST_CALL_TRANSACTION + 23;
		public static final int TRANSACTION_startAddAccountSession = IBinder.FIRST_CALL_TRANSACTION + 26;
		public static final int TRANSACTION_startUpdateCredentialsSession = IBinder.FIRST_CALL_TRANSACTION + 27;
		public static final int TRANSACTION_registerAccountListener = IBinder.FIRST_CALL_TRANSACTION + 28;
		public static final int TRANSACTION_getAccountsAndVisibilityForPackage = IBinder.FIRST_CALL_TRANSACTION + 31;
		public static final int TRANSACTION_getPackagesAndVisibilityForAccount = IBinder.FIRST_CALL_TRANSACTION + 30;
		public static final int TRANSACTION_finishSessionAsUser = IBinder.FIRST_CALL_TRANSACTION + 32;
		public static final int TRANSACTION_isCredentialsUpdateSuggested = IBinder.FIRST_CALL_TRANSACTION + 33;
		public static final int TRANSACTION_addAccountExplicitlyWithVisibility = IBinder.FIRST_CALL_TRANSACTION + 34;
		/**
		 * Offset 29 sits here and offsets 24 and 25 follow, completing the 0 to 34 range; a new
		 * method needs an offset not already taken below.
		 */
		public static final int TRANSACTION_unregisterAccountListener = IBinder.FIRST_CALL_TRANSACTION + 29;
		public static final int TRANSACTION_setAccountVisibility = IBinder.FIRST_CALL_TRANSACTION + 24;
		public static final int TRANSACTION_getAccountVisibility = IBinder.FIRST_CALL_TRANSACTION + 25;

		/**
		 * Registering this object under the descriptor lets queryLocalInterface find it later, so
		 * a caller in the same process gets the object itself from asInterface and skips parcel
		 * marshalling entirely.
		 */
		public AccountManagerStub()
		{
			this.attachInterface(this,"com.vivo.game.apf.framework.interfaces.IAccountManager");
		}

		/**
		 * Returns null for a null binder, the local object when one is registered in this process
		 * under the descriptor, and a new proxy for any other binder; each call for a remote
		 * binder creates a fresh proxy instance.
		 */
		public static IAccountManager asInterface(IBinder binder)
		{
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			// The instanceof check keeps a different local interface that happens to be registered
			// under the same descriptor from being cast to this type; such a binder falls through
			// to the proxy path instead.
			if ((iin != null) && ((iin instanceof IAccountManager)))
			{
				return (IAccountManager)((IAccountManager)iin);
			}
			else
			{
				return new IAccountManager.AccountManagerStub.AccountManagerProxy(
						binder);
			}
		}

		/**
		 * The stub is itself the Binder, so it hands out itself; the proxy version of this method
		 * returns the wrapped remote binder instead.
		 */
		@Override
		public IBinder asBinder()
		{
			return this;
		}

		/**
		 * Each case reads arguments inline as call parameters, which works because Java evaluates
		 * arguments left to right, so the read order is exactly the parameter order; reordering
		 * parameters in a call would misread the parcel even though it still compiles.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
				throws RemoteException
		{
			// INTERFACE_TRANSACTION is the framework's descriptor query and is answered at the
			// bottom; every other code goes through the switch.
			if (code != IBinder.INTERFACE_TRANSACTION) {
				switch (code)
				{
					case TRANSACTION_getAuthenticatorTypes: {
						// The token is the first thing the proxy wrote, so it must be checked
						// before any argument is read; on a mismatch enforceInterface throws and
						// no argument reaches the implementation.
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						AuthenticatorDescription[] res = getAuthenticatorTypes(data.readInt());
						reply.writeNoException();
						// The flag value 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking
						// the array elements as a return value while they are written.
						reply.writeTypedArray(res, 1);
						return true;
					} case TRANSACTION_getAccountsByFeatures: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The callback arrives as a raw binder and is wrapped by the response
						// stub's asInterface, so a null binder sent by the proxy becomes a null
						// response here.
						getAccountsByFeatures(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()), data.readString(),
								data.createStringArray());
						reply.writeNoException();
						return true;
					} case TRANSACTION_getPreviousName: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// An int flag precedes every nullable Parcelable: zero means null and no
						// object bytes follow, any other value means the object follows. For a
						// proxy call with a null account the parcel holds the user id then 0, and
						// nothing more.
						String res = getPreviousName(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						reply.writeString(res);
						return true;
					} case TRANSACTION_getAccounts: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						Account[] result = getAccounts(data.readInt(),
								data.readString());
						reply.writeNoException();
						reply.writeTypedArray(result, 1);
						return true;
					} case TRANSACTION_getAuthToken: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Reads in this order: user id, callback, flagged account, token type, two
						// booleans as ints (nonzero is true), then flagged options; this matches
						// the proxy's write order field for field.
						getAuthToken(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString(),
								data.readInt() != 0, data.readInt() != 0,
								(data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						return true;
					} case TRANSACTION_setPassword: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The password string follows directly after the account or its zero flag,
						// so a null account leaves the string as the next field read.
						setPassword(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_setAuthToken: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Token type and token are read as two consecutive strings after the
						// account, in the same order the proxy writes them.
						setAuthToken(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString(),
								data.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_setUserData: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Key then value, both strings; swapping them on one side only would store
						// the value under the wrong key without any error.
						setUserData(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString(),
								data.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_hasFeatures: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The feature array is read with createStringArray, the counterpart of the
						// proxy's writeStringArray.
						hasFeatures(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.createStringArray());
						reply.writeNoException();
						return true;
					} case TRANSACTION_updateCredentials: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Same layout as getAuthToken except that only one boolean,
						// expectActivityLaunch, sits between the token type and the options.
						updateCredentials(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString(),
								data.readInt() != 0,
								(data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						return true;
					} case TRANSACTION_editProperties: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Carries no Parcelable at all, only the user id, callback, account type
						// and a boolean int.
						editProperties(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()), data.readString(),
								data.readInt() != 0);
						reply.writeNoException();
						return true;
					} case TRANSACTION_addAccount: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Two strings, the account type and token type, come before the feature
						// array, followed by the boolean and flagged options.
						addAccount(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()), data.readString(),
								data.readString(), data.createStringArray(),
								data.readInt() != 0,
								(data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						return true;
					} case TRANSACTION_getAuthTokenLabel: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Carries only the user id, callback and two strings; any label produced
						// is not written to this reply.
						getAuthTokenLabel(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()), data.readString(),
								data.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_getUserData: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// String results are written after the no-exception marker, which the
						// proxy consumes with readException before readString.
						String res = getUserData(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString());
						reply.writeNoException();
						reply.writeString(res);
						return true;
					} case TRANSACTION_getPassword: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Same reply shape as getUserData: marker, then a single string, which may
						// be null.
						String res = getPassword(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						reply.writeString(res);
						return true;
					} case TRANSACTION_confirmCredentials: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Here the options bundle comes before the boolean, the reverse of
						// updateCredentials and addAccount, and the proxy writes them in this same
						// order.
						confirmCredentials(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, (data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null, data.readInt() != 0);
						reply.writeNoException();
						return true;
					} case TRANSACTION_removeAccountExplicitly: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// A boolean result is sent as int 1 or 0, and the proxy treats any nonzero
						// value as true.
						boolean res = removeAccountExplicitly(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						reply.writeInt(res ? 1 : 0);
						return true;
					} case TRANSACTION_addAccountExplicitly: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The extras bundle has its own presence flag after the password string,
						// so a null password and null extras still keep later fields aligned.
						boolean res = addAccountExplicitly(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString(),
								(data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						reply.writeInt(res ? 1 : 0);
						return true;
					} case TRANSACTION_removeAccount: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The trailing boolean int is read after the flagged account, matching the
						// proxy writing expectActivityLaunch last.
						removeAccount(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readInt() != 0);
						reply.writeNoException();
						return true;
					} case TRANSACTION_renameAccount: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The new name is the final string, read after the account being renamed.
						renameAccount(data.readInt(),
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_clearPassword: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Only user id and flagged account are read; the reply carries just the
						// no-exception marker.
						clearPassword(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						return true;
					} case TRANSACTION_invalidateAuthToken: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Needs no Account object: the user id is followed by two strings, account
						// type first and then the token.
						invalidateAuthToken(data.readInt(), data.readString(),
								data.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_accountAuthenticated: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Same request layout as clearPassword, but a boolean int is written back
						// to the reply.
						boolean res = accountAuthenticated(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						reply.writeInt(res ? 1 : 0);
						return true;
					} case TRANSACTION_peekAuthToken: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Reply carries the cached token string, possibly null, after the
						// exception marker.
						String res = peekAuthToken(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString());
						reply.writeNoException();
						reply.writeString(res);
						return true;
					} case TRANSACTION_setAccountVisibility: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The visibility is a plain int read after the package name, unlike
						// booleans it is passed through as is.
						boolean res = setAccountVisibility(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString(), data.readInt());
						reply.writeNoException();
						reply.writeInt(res ? 1 : 0);
						return true;
					} case TRANSACTION_getAccountVisibility: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The int result is written without translation, so the proxy returns
						// exactly the value the implementation produced.
						int res = getAccountVisibility(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString());
						reply.writeNoException();
						reply.writeInt(res);
						return true;
					} case TRANSACTION_startAddAccountSession: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// No user id is read first here; reading one would shift the callback,
						// strings and flags that follow and misinterpret the whole request.
						startAddAccountSession(IAccountManagerResponse.Stub
								.asInterface(data.readStrongBinder()), data
								.readString(), data.readString(), data
								.createStringArray(), data.readInt() != 0,
								(data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						return true;
					} case TRANSACTION_startUpdateCredentialsSession: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Also has no user id: callback, flagged account, token type, boolean int
						// and flagged options, in that order.
						startUpdateCredentialsSession(IAccountManagerResponse.Stub
								.asInterface(data.readStrongBinder()),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString(),
								data.readInt() != 0, (data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						return true;
					} case TRANSACTION_registerAccountListener: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Only a string array and a package name follow the token; no callback or
						// user id is involved.
						registerAccountListener(data.createStringArray(), data
								.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_unregisterAccountListener: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						unregisterAccountListener(data.createStringArray(), data
								.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_getPackagesAndVisibilityForAccount: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// The map result is written with writeMap; the proxy reads it back with
						// readHashMap, so the caller always receives a HashMap.
						Map res = getPackagesAndVisibilityForAccount(data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						reply.writeMap(res);
						return true;
					} case TRANSACTION_getAccountsAndVisibilityForPackage: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Two strings after the user id, package name then account type, matching
						// the proxy's write order.
						Map res = getAccountsAndVisibilityForPackage(data.readInt(),
								data.readString(), data.readString());
						reply.writeNoException();
						reply.writeMap(res);
						return true;
					} case TRANSACTION_finishSessionAsUser: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Two flagged bundles surround the boolean, and the user id comes last of
						// all, matching where the proxy writes it.
						finishSessionAsUser(IAccountManagerResponse.Stub
								.asInterface(data.readStrongBinder()),
								(data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null, data.readInt() != 0,
								(data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null, data.readInt());
						reply.writeNoException();
						return true;
					} case TRANSACTION_isCredentialsUpdateSuggested: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// Callback, flagged account and status token only; no user id travels with
						// this call.
						isCredentialsUpdateSuggested(
								IAccountManagerResponse.Stub.asInterface(data
								.readStrongBinder()),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString());
						reply.writeNoException();
						return true;
					} case TRANSACTION_addAccountExplicitlyWithVisibility: {
						data.enforceInterface("com.vivo.game.apf.framework.interfaces.IAccountManager");
						// readHashMap uses the stub class's loader to resolve any Parcelable
						// values inside the map; this is the final argument, so it is read after
						// the flagged extras bundle.
						boolean res = addAccountExplicitlyWithVisibility(
								data.readInt(),
								(data.readInt() != 0) ? (Account)
								Account.CREATOR.createFromParcel(data)
								: null, data.readString(),
								(data.readInt() != 0) ? (Bundle)
								Bundle.CREATOR.createFromParcel(data)
								: null, data.readHashMap(getClass()
								.getClassLoader()));
						reply.writeNoException();
						reply.writeInt(res ? 1 : 0);
						return true;
					}
				}
				// Codes not matched above are handed to Binder.onTransact rather than rejected
				// here.
				return super.onTransact(code, data, reply, flag);
			}
			// Answers the descriptor query with the same string checked by enforceInterface, so a
			// client can ask which interface a binder implements.
			reply.writeString("com.vivo.game.apf.framework.interfaces.IAccountManager");
			return true;
		}

		/**
		 * Client side of the protocol: every method packs its arguments into a fresh request
		 * parcel, makes a blocking call on the remote binder and unpacks the reply.
		 */
		public static class AccountManagerProxy implements IAccountManager
		{
			/**
			 * The only state the proxy holds; each call obtains its own parcels, so concurrent
			 * calls share nothing but this reference.
			 */
			public IBinder remote;

			public AccountManagerProxy(IBinder remote)
			{
				this.remote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return this.remote;
			}

			/**
			 * Returns the same descriptor text that is written as the interface token at the start
			 * of every request.
			 */
			public String getInterfaceDescriptor()
			{
				return "com.vivo.game.apf.framework.interfaces.IAccountManager";
			}

			@Override
			public AuthenticatorDescription[] getAuthenticatorTypes(int userId)
					throws RemoteException
			{
				// Parcels come from the framework's pool and are recycled in the finally block, so
				// they are returned even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					// The token must be written before anything else, since the stub's
					// enforceInterface reads it as the very first field.
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					// Flag 0 makes this a two-way call: transact blocks until the remote
					// onTransact finishes and the reply is filled.
					this.remote.transact(AccountManagerStub.TRANSACTION_getAuthenticatorTypes, data, reply, 0);
					// readException rethrows an exception the remote side recorded instead of a
					// result, so the result read is only reached when the call succeeded.
					reply.readException();
					return (AuthenticatorDescription[])reply
							.createTypedArray(AuthenticatorDescription.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void getAccountsByFeatures(int userId,
					IAccountManagerResponse response, String type,
					String[] features) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					// A null callback is sent as a null binder, which the stub turns back into a
					// null response.
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					data.writeString(type);
					data.writeStringArray(features);
					this.remote.transact(AccountManagerStub.TRANSACTION_getAccountsByFeatures, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getPreviousName(int userId, Account account)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					// Writes the presence flag the stub tests before creating the Account; passing
					// null sends just the 0.
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_getPreviousName,
							data, reply, 0);
					reply.readException();
					// The string is read only after readException has consumed the status marker,
					// otherwise the marker would be misread as string data.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Account[] getAccounts(int userId, String type)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeString(type);
					this.remote.transact(AccountManagerStub.TRANSACTION_getAccounts, data,
							reply, 0);
					reply.readException();
					// createTypedArray rebuilds the Account objects using Account.CREATOR, reading
					// what the stub wrote with writeTypedArray.
					return (Account[])reply
							.createTypedArray(Account.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void getAuthToken(int userId, IAccountManagerResponse response,
					Account account, String authTokenType,
					boolean notifyAuthFailure, boolean expectActivityLaunch,
					Bundle options) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(authTokenType);
					// Booleans go on the wire as 1 or 0; the stub converts any nonzero int back to
					// true.
					data.writeInt(notifyAuthFailure ? 1 : 0);
					data.writeInt(expectActivityLaunch ? 1 : 0);
					// The options bundle is optional and carries its own presence flag, so a null
					// bundle adds only a zero int.
					if (options != null) {
						data.writeInt(1);
						options.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_getAuthToken, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setPassword(int userId, Account account, String password)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Written right after the account, or its zero flag, matching the stub's read
					// of the password string.
					data.writeString(password);
					this.remote.transact(AccountManagerStub.TRANSACTION_setPassword, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setAuthToken(int userId, Account account, String authTokenType,
					String authToken) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Token type first, then the token itself, the order the stub passes them to
					// setAuthToken.
					data.writeString(authTokenType);
					data.writeString(authToken);
					this.remote.transact(AccountManagerStub.TRANSACTION_setAuthToken, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setUserData(int userId, Account account, String key,
					String value) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Key before value; both may be null strings.
					data.writeString(key);
					data.writeString(value);
					this.remote.transact(AccountManagerStub.TRANSACTION_setUserData, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void hasFeatures(int userId, IAccountManagerResponse response,
					Account account, String[] features) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// The feature array is the last field; the stub reads it with
					// createStringArray.
					data.writeStringArray(features);
					this.remote.transact(AccountManagerStub.TRANSACTION_hasFeatures, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void updateCredentials(int userId, IAccountManagerResponse response,
					Account account, String authTokenType,
					boolean expectActivityLaunch, Bundle options)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Token type, then expectActivityLaunch, then the flagged options, in the
					// order updateCredentials's stub case reads them.
					data.writeString(authTokenType);
					data.writeInt(expectActivityLaunch ? 1 : 0);
					if (options != null) {
						data.writeInt(1);
						options.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_updateCredentials,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void editProperties(int userId, IAccountManagerResponse response,
					String accountType, boolean expectActivityLaunch)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					// No account is involved, just the account type string and a boolean int after
					// the callback.
					data.writeString(accountType);
					data.writeInt(expectActivityLaunch ? 1 : 0);
					this.remote.transact(AccountManagerStub.TRANSACTION_editProperties, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addAccount(int userId, IAccountManagerResponse response,
					String accountType, String authTokenType,
					String[] requiredFeatures, boolean expectActivityLaunch,
					Bundle options) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					data.writeString(accountType);
					data.writeString(authTokenType);
					// The array is written after both strings and before the boolean, mirroring
					// the stub's addAccount case.
					data.writeStringArray(requiredFeatures);
					data.writeInt(expectActivityLaunch ? 1 : 0);
					if (options != null) {
						data.writeInt(1);
						options.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_addAccount, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void getAuthTokenLabel(int userId,
					IAccountManagerResponse response, String accountType,
					String authTokenType) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					// Two strings after the callback; nothing is read from the reply but the
					// exception marker.
					data.writeString(accountType);
					data.writeString(authTokenType);
					this.remote.transact(AccountManagerStub.TRANSACTION_getAuthTokenLabel,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getUserData(int userId, Account account, String key)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// The key string follows the account so the stub can read it after optionally
					// building the Account.
					data.writeString(key);
					this.remote.transact(AccountManagerStub.TRANSACTION_getUserData, data,
							reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getPassword(int userId, Account account)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_getPassword, data,
							reply, 0);
					reply.readException();
					// Returns the password string the stub wrote after its no-exception marker,
					// which can be null.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void confirmCredentials(int userId,
					IAccountManagerResponse response, Account account,
					Bundle options, boolean expectActivityLaunch)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Options go before the boolean in this method only, unlike addAccount and
					// updateCredentials, and the stub reads them in this same order.
					if (options != null) {
						data.writeInt(1);
						options.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeInt(expectActivityLaunch ? 1 : 0);
					this.remote.transact(AccountManagerStub.TRANSACTION_confirmCredentials, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean removeAccountExplicitly(int userId, Account account)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					boolean res = false;
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_removeAccountExplicitly,
							data, reply, 0);
					reply.readException();
					// Any nonzero int means success; the stub writes 1 for true and 0 for false.
					res = reply.readInt() != 0;
					return res;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean addAccountExplicitly(int userId, Account account,
					String password, Bundle extras) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					boolean res = false;
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Password string between the account and the flagged extras; changing this
					// order would need the same change in the stub case.
					data.writeString(password);
					if (extras != null) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_addAccountExplicitly,
							data, reply, 0);
					reply.readException();
					// Read only after readException succeeds, so a remote failure surfaces as an
					// exception instead of a false result.
					res = reply.readInt() != 0;
					return res;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeAccount(int userId, IAccountManagerResponse response,
					Account account, boolean expectActivityLaunch)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// expectActivityLaunch is written last, after the flagged account.
					data.writeInt(expectActivityLaunch ? 1 : 0);
					this.remote.transact(AccountManagerStub.TRANSACTION_removeAccount, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void clearPassword(int userId, Account account)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_clearPassword, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean accountAuthenticated(int userId, Account account)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					boolean res = false;
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_accountAuthenticated,
							data, reply, 0);
					reply.readException();
					// Nonzero int is mapped back to true, matching the 1 or 0 the stub writes.
					res = reply.readInt() != 0;
					return res;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void renameAccount(int userId, IAccountManagerResponse response,
					Account accountToRename, String newName)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					// The account to rename gets the same presence flag as every other account
					// argument, followed by the new name.
					if (accountToRename != null) {
						data.writeInt(1);
						accountToRename.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(newName);
					this.remote.transact(AccountManagerStub.TRANSACTION_renameAccount,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void invalidateAuthToken(int userId, String accountType,
					String authToken) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					// Two plain strings, account type then token, with no account object.
					data.writeString(accountType);
					data.writeString(authToken);
					this.remote.transact(AccountManagerStub.TRANSACTION_invalidateAuthToken,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String peekAuthToken(int userId, Account account,
					String authTokenType) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(authTokenType);
					this.remote.transact(AccountManagerStub.TRANSACTION_peekAuthToken, data,
							reply, 0);
					reply.readException();
					// The token string is the only value in the reply after the status marker and
					// may be null.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean setAccountVisibility(int userId, Account account,
					String packageName, int visibility) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					boolean res = false;
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(packageName);
					// Visibility is written as a raw int after the package name, and the stub
					// reads it last.
					data.writeInt(visibility);
					this.remote.transact(AccountManagerStub.TRANSACTION_setAccountVisibility,
							data, reply, 0);
					reply.readException();
					res = reply.readInt() != 0;
					return res;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getAccountVisibility(int userId, Account account,
					String packageName) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(packageName);
					this.remote.transact(AccountManagerStub.TRANSACTION_getAccountVisibility,
							data, reply, 0);
					reply.readException();
					// Returns the int exactly as the stub wrote it, with no conversion.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startAddAccountSession(IAccountManagerResponse response,
					String accountType, String authTokenType,
					String[] requiredFeatures, boolean expectActivityLaunch,
					Bundle options) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					// The callback is the first field after the token because this method carries
					// no user id.
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					data.writeString(accountType);
					data.writeString(authTokenType);
					data.writeStringArray(requiredFeatures);
					data.writeInt(expectActivityLaunch ? 1 : 0);
					if (options != null) {
						data.writeInt(1);
						options.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_startAddAccountSession,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startUpdateCredentialsSession(
					IAccountManagerResponse response, Account account,
					String authTokenType, boolean expectActivityLaunch,
					Bundle options) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					// Account flag and data follow the callback directly, again with no user id
					// before them.
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(authTokenType);
					data.writeInt(expectActivityLaunch ? 1 : 0);
					if (options != null) {
						data.writeInt(1);
						options.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_startUpdateCredentialsSession,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerAccountListener(String[] accountTypes,
					String opPackageName) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					// A string array then a package name are the whole request for registering.
					data.writeStringArray(accountTypes);
					data.writeString(opPackageName);
					this.remote.transact(AccountManagerStub.TRANSACTION_registerAccountListener,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterAccountListener(String[] accountTypes,
					String opPackageName) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					// Same layout as registerAccountListener; only the transaction code differs.
					data.writeStringArray(accountTypes);
					data.writeString(opPackageName);
					this.remote.transact(AccountManagerStub.TRANSACTION_unregisterAccountListener,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getPackagesAndVisibilityForAccount(int userId,
					Account account) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(AccountManagerStub.TRANSACTION_getPackagesAndVisibilityForAccount,
							data, reply, 0);
					reply.readException();
					// readHashMap with this class's loader restores the map the stub wrote with
					// writeMap; the result is a HashMap.
					return reply.readHashMap(getClass()
							.getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getAccountsAndVisibilityForPackage(int userId,
					String packageName, String accountType)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					// Package name precedes account type, matching the stub's read order.
					data.writeString(packageName);
					data.writeString(accountType);
					this.remote.transact(AccountManagerStub.TRANSACTION_getAccountsAndVisibilityForPackage,
							data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass()
							.getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void finishSessionAsUser(IAccountManagerResponse response,
					Bundle sessionBundle, boolean expectActivityLaunch,
					Bundle appInfo, int userId) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					// The session bundle carries a presence flag so a null bundle still leaves
					// later fields aligned.
					if (sessionBundle != null) {
						data.writeInt(1);
						sessionBundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeInt(expectActivityLaunch ? 1 : 0);
					if (appInfo != null) {
						data.writeInt(1);
						appInfo.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// The user id is written last in this method, after both bundles, and the stub
					// reads it last.
					data.writeInt(userId);
					this.remote.transact(AccountManagerStub.TRANSACTION_finishSessionAsUser,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void isCredentialsUpdateSuggested(
					IAccountManagerResponse response, Account account,
					String statusToken) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeStrongBinder(response != null ? response
							.asBinder() : null);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// The status token is the final string after the flagged account.
					data.writeString(statusToken);
					this.remote.transact(AccountManagerStub.TRANSACTION_isCredentialsUpdateSuggested,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean addAccountExplicitlyWithVisibility(int userId,
					Account account, String password, Bundle extras,
					Map packageToVisibility) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					boolean res = false;
					data.writeInterfaceToken("com.vivo.game.apf.framework.interfaces.IAccountManager");
					data.writeInt(userId);
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(password);
					if (extras != null) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// writeMap carries no separate presence flag; the stub reads the map back with
					// readHashMap as the last argument.
					data.writeMap(packageToVisibility);
					this.remote.transact(AccountManagerStub.TRANSACTION_addAccountExplicitlyWithVisibility,
							data, reply, 0);
					reply.readException();
					// Read only after readException, turning the stub's 1 or 0 into the boolean
					// result.
					res = reply.readInt() != 0;
					return res;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
