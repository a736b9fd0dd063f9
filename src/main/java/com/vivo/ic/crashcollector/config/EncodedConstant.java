/*
 * Holds one string constant, produced by Base64-decoding a fixed literal when the class first
 * loads.
 */
package com.vivo.ic.crashcollector.config;

import android.util.Base64;

public final class EncodedConstant {
    public static final String decodedValue = new String(
            Base64.decode("aHR0cHM6Ly9jbHNhcGkudml2by5jb20uY24vY3Jhc2gvZmlsZS91cGxvYWQ=", Base64.DEFAULT));
}
