/*
 * Null-object implementation of AccountInfo for the error case. Every method writes one debug line
 * through LogUtil and does nothing else: each String getter returns null, isLogin() returns false,
 * and login, removeAccount and updateAccountInfo store nothing.
 */
package com.vivo.game.account;

import android.app.Activity;

/**
 * Error impl for account info.
 * Getters return null and isLogin() returns false.
 */
public class AccountInfoErrorImpl implements AccountInfo {
	/**
	 * Log tag passed as the first argument of every LogUtil.d call in this class.
	 */
	public static final String TAG = "AccountInfoErrorImp";
	@Override
	public void login(String username, String password, String option, Activity activity){
		LogUtil.d(TAG, "login()...");
	}
	@Override
	public String getOpenid(boolean isSynchronized){
		LogUtil.d(TAG, "getUserName()...");
		// Callers get null here rather than an empty string, so they must null-check the openid
		// before using it.
		return null;
	}
	@Override
	public String getOpenid(){
		LogUtil.d(TAG, "getOpenid()...");
		return null;
	}
	@Override
	public String getUserName(){
		LogUtil.d(TAG, "getUserName()...");
		return null;
	}
	@Override
	public String getUuid(){
		LogUtil.d(TAG, "getUuid()...");
		return null;
	}
	@Override
	public String getSignKey(){
		LogUtil.d(TAG, "getSignKey()...");
		return null;
	}
	@Override
	public String getAccountRegionCode(){
		LogUtil.d(TAG, "getAccountRegionCode()...");
		return null;
	}
	@Override
	public boolean isLogin(){
		LogUtil.d(TAG, "isLogin()...");
		// This is always false, so callers that branch on login state take the logged-out path.
		return false;
	}
	@Override
	public String getSk() {
		LogUtil.d(TAG, "getSk()...");
		return null;
	}
    @Override
    public String getVivoToken() {
        LogUtil.d(TAG, "getvivoToken()...");
        return null;
    }
	@Override
	public String getAccountNameType() {
		LogUtil.d(TAG, "getAccountNameType()...");
		return null;
	}
	@Override
	public String getEmail(){
		LogUtil.d(TAG, "getEmail()...");
		return null;
	}
	@Override
	public String getPhonenum(boolean isSynchronized){
		LogUtil.d(TAG, "getPhonenum()...");
		return null;
	}
	@Override
	public String getPhonenum() {
		LogUtil.d(TAG, "getPhonenum()...");
		return null;
	}
	@Override
	public void removeAccount(){
		// No account is held, so removal only logs.
		LogUtil.d(TAG, "removeAccount()...");
	}
	@Override
	public String getAccountInfo(String accountType){
		LogUtil.d(TAG, "getAccountInfo()...");
		return null;
	}
	@Override
	public String getEmail(boolean isSynchronized) {
		LogUtil.d(TAG, "getEmail()...");
		return null;
	}
	@Override
	public void updateAccountInfo(String accountType, String accountInfo) {
		// Both arguments are ignored and nothing is stored, so a later getAccountInfo call still
		// returns null.
		LogUtil.d(TAG, "updateAccountInfo()...");
	}
}
