/*
 * Reflectively calls the hidden NetworkSecurityConfigProvider.install with the given context; a
 * missing class reaches the caller as ClassNotFoundException.
 */
package com.vivo.game.account;

import android.content.Context;

public class SecurityConfigInstaller {

    public static void installSecurityConfig(Context context) throws ClassNotFoundException {
        Class clazz = Class.forName("android.security.net.config.NetworkSecurityConfigProvider");
        ReflectionUtils.invokeStaticMethod(clazz, "install", new Object[]{context});
    }
}
