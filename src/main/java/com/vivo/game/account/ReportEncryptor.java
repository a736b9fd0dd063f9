package com.vivo.game.account;

import android.content.Context;

import com.vivo.security.JVQException;
import com.vivo.security.SecurityCipher;

/** Encrypts the report data the web bridge hands back to a page, with the security library. */
public final class ReportEncryptor {
    private final SecurityCipher cipher;

    public ReportEncryptor(Context context) {
        cipher = new SecurityCipher(context);
    }

    /**
     * Throws JVQException when the library can't encrypt. One cipher is made per encryptor and
     * reused.
     */
    public byte[] encrypt(byte[] data) throws JVQException {
        return cipher.aesEncryptBinary(data);
    }
}
