package com.vivo.game.account;

import java.lang.reflect.Method;

/**Proxy class for setIsOverSea() method of com.evmerel.account.base.passport.utils.Device.class.<br>
 */
public class DeviceOverseaProxy {
	public static final String TAG = "DeviceProxy";
	
	/** Sets overseas mode on the account base through reflection; failures are logged.
	 * @param overseas is overseas or not.
	 */
	public static void setOverseas(boolean overseas) {
        try {
        	Class<?> deviceCls = Class.forName("com.evmerel.account.base.passport.utils.Device");
        	Method isOverseaMethod = deviceCls.getMethod("setIsOverSea", boolean.class);
        	isOverseaMethod.invoke(null, overseas);
        } catch (Exception e) {
            // The message is empty; only the exception identifies the failure.
            Logger.e(TAG, "", e);
        }
	}
}
