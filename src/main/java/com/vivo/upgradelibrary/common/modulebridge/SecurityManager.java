/*
 * Wraps the SecurityCipher library to encrypt request parameters and decrypt responses, reporting
 * every failure as a checked SecurityError. A static probe decides once, when the class loads,
 * whether the library is present; both methods check that flag and a non-null context before
 * building a new cipher for the call.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.security.JVQException;
import com.vivo.security.SecurityCipher;
import com.vivo.upgradelibrary.common.log.Log2;

import java.util.Iterator;
import java.util.Map;

public final class SecurityManager {

  private static final String TAG = "SecurityManager";

  public static boolean sdkAvailable;

  static {
    // Touching SecurityCipher.class makes the class resolve; if it is absent, the resulting
    // Throwable is caught and the library is marked unavailable instead of failing class
    // initialization.
    try {
      SecurityCipher.class.getSimpleName().equals("");
      sdkAvailable = true;
    } catch (Throwable e) {
      sdkAvailable = false;
      Log2.w(TAG, "SecurityCipher error " + e);
    }

    Log2.d(TAG, "sIsSecurityInit is " + sdkAvailable);
  }

  public static String encryptParams(Context context, Map<String, String> params)
      throws SecurityError {
    if (context == null) {
      throw new SecurityError("encrypt context is null");
    }

    if (!sdkAvailable) {
      throw new SecurityError("encrypt : no com.vivo.security.SecurityCipher");
    }

    SecurityCipher securityCipher = new SecurityCipher(context);
    try {
      Map<String, String> map = securityCipher.encodeUrlParams(params);
      // The cipher's output counts as encrypted only when it is non-empty and holds a "jvq" entry.
      if (map != null && map.size() != 0) {
        if (!map.containsKey("jvq")) {
          throw new SecurityError("encrypt failed, return original url");
        } else {
          // Joins entries as key=value pairs separated by '&' in the map's iteration order,
          // without further escaping; e.g. {jvq=x, a=b} could give "jvq=x&a=b".
          StringBuilder builder = new StringBuilder();
          Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();

          while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (builder.length() != 0) {
              builder.append('&');
            }
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(key);
            builder.append('=');
            builder.append(value);
          }

          return builder.toString();
        }
      } else {
        throw new SecurityError("encrypt failed, return original url");
      }
    } catch (Throwable e) {
      // Catches Throwable, so the SecurityErrors thrown above are rewrapped here with the original
      // message appended.
      throw new SecurityError("encrypt failed, return original url \n" + e);
    }
  }

  public static String decryptString(Context context, String params) throws SecurityError {
    if (context == null) {
      throw new SecurityError("parseDecode context is null");
    }
    if (!sdkAvailable) {
      throw new SecurityError("parseDecode : no com.vivo.security.SecurityCipher");
    }
    SecurityCipher encryptDecrypt = new SecurityCipher(context.getApplicationContext());
    try {
      return encryptDecrypt.decodeString(params);
    } catch (JVQException e) {
      throw new SecurityError("no com.vivo.security.SecurityCipher" + e);
    }
  }

  public static class SecurityError extends Exception {
    public SecurityError(String description) {
      super(description);
    }
  }
}
