/*
 * Round-trips strings and binaries through SecurityCipher, checks the header aesEncryptBinary
 * writes, and maps malformed entries to JVQException error codes. entry builds protocol entries by
 * hand so each field can be varied, using bodies encrypted by SecurityCryptor.nativeAesEncrypt.
 */
package com.vivo.security;

import android.app.Application;

import com.vivo.game.account.CryptoEntry;
import com.vivo.game.account.CryptoEntryFactory;
import com.vivo.game.account.CryptoHeader;
import com.vivo.game.account.SecurityEnv;
import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.protocol.exception.UnsupportedProtocolVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** SecurityCipher as the app's start (SecurityInitializer) sets it up. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCipherTest {
    /**
     * The key token that every header from this app's cipher carries; errorPaths uses another
     * token to get code 510.
     */
    private static final String TOKEN = "jnisgmain@com.vivo.casualgamecenter";

    private SecurityCipher cipher() {
        Application app = RuntimeEnvironment.getApplication();
        // The cipher relies on SecurityEnv already being set up by the app's start, so the test
        // stops at once if it was not.
        assertTrue(SecurityEnv.getInstance().checkInited());
        return new SecurityCipher(app);
    }

    @Test
    public void stringRoundTrip() throws Exception {
        SecurityCipher cipher = cipher();
        String plain = "uid=42&name=游戏中心";
        String encrypted = cipher.aesEncryptString(plain);
        // The key name in the plaintext must not show in the ciphertext, and the non-ASCII name
        // must survive the round trip.
        assertFalse(encrypted.contains("uid"));
        assertEquals(plain, cipher.aesDecryptString(encrypted));
    }

    @Test
    public void binaryRoundTripCarriesTheHeader() throws Exception {
        SecurityCipher cipher = cipher();
        // Each byte is i cast to byte, so the values wrap from 127 to -128 and every byte value
        // occurs.
        byte[] plain = new byte[1000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) i;
        }
        byte[] encrypted = cipher.aesEncryptBinary(plain);
        CryptoHeader header = CryptoEntryFactory.createFromBytes(encrypted).getHeader();
        assertEquals(TOKEN, header.getKeyToken());
        assertEquals(2, header.getKeyVersion());
        assertEquals(5, header.getEncryptType());
        // aesEncryptBinary writes a height-1 header, while an entry from createFromVersion(2)
        // reads back with height 2.
        assertEquals(1, header.getHeight());
        assertArrayEquals(plain, cipher.aesDecryptBinary(encrypted));
    }

    @Test
    public void version2EntryIsDecrypted() throws Exception {
        byte[] entry = entry(2, TOKEN, 2, 5, SecurityCryptor.nativeAesEncrypt("v2".getBytes(), 128));
        assertEquals(2, CryptoEntryFactory.createFromBytes(entry).getHeader().getHeight());
        assertEquals("v2", new String(cipher().aesDecryptBinary(entry)));
    }

    @Test
    public void errorPaths() throws Exception {
        SecurityCipher cipher = cipher();
        byte[] body = SecurityCryptor.nativeAesEncrypt("x".getBytes(), 128);
        // Each case varies one field of an otherwise valid entry. A null input gives 501 and a
        // null body 506. Encrypt type 4 gives 509, another token with key version 1 gives 510, and
        // a body of 32 zero bytes gives 520.
        assertCode(501, () -> cipher.aesEncryptBinary(null));
        assertCode(506, () -> cipher.aesDecryptBinary(entry(1, TOKEN, 2, 5, null)));
        assertCode(509, () -> cipher.aesDecryptBinary(entry(1, TOKEN, 2, 4, body)));
        assertCode(510, () -> cipher.aesDecryptBinary(entry(1, "other@app", 1, 5, body)));
        assertCode(520, () -> cipher.aesDecryptBinary(entry(1, TOKEN, 2, 5, new byte[32])));
        try {
            CryptoEntryFactory.createFromBytes(entry(3, TOKEN, 2, 5, body));
            fail();
        } catch (UnsupportedProtocolVersion expected) {
        }
        byte[] tampered = entry(1, TOKEN, 2, 5, body);
        // Changing one byte after build makes createFromBytes reject the entry with
        // IllegalArgumentException.
        tampered[14]++;
        try {
            CryptoEntryFactory.createFromBytes(tampered);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // SecurityEnv is a shared singleton, so its inited flag is put back in finally; otherwise
        // cipher() would fail its check in later tests.
        SecurityEnv.getInstance().inited = false;
        try {
            assertCode(503, () -> cipher.aesEncryptString("x"));
        } finally {
            SecurityEnv.getInstance().inited = true;
        }
    }

    /** An entry of the given protocol version, built and checksummed by its own class. */
    private static byte[] entry(int version, String token, int keyVersion, int encryptType, byte[] body) {
        // Only versions 1 and 2 can be built. A higher version is built as 2 and byte 11 is then
        // overwritten with it, which createFromBytes reports as UnsupportedProtocolVersion for 3.
        CryptoEntry entry = CryptoEntryFactory.createFromVersion(Math.min(version, 2), false);
        entry.setKeyToken(token);
        entry.setKeyVersion(keyVersion);
        entry.setEncryptType(encryptType);
        entry.setBody(body);
        byte[] bytes = entry.build();
        if (version > 2) {
            bytes[11] = (byte) version;
        }
        return bytes;
    }

    /**
     * Lets the lambdas passed to assertCode throw the checked JVQException.
     */
    private interface Call {
        void run() throws JVQException;
    }

    /**
     * Fails unless the call throws JVQException with exactly this error code.
     */
    private static void assertCode(int code, Call call) {
        try {
            call.run();
            fail("expected JVQException " + code);
        } catch (JVQException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
