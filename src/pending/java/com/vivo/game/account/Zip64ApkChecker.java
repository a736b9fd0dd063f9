/*
 * Opens an APK read-only, obtains a ByteBuffer and Long pair from
 * ApkSignatureSchemeV2Verifier.O00000Oo, and returns that pair unless ZipEocdLocator reports a
 * ZIP64 end-of-central-directory record at the pair's second value, in which case it throws
 * SignatureNotFoundException. It returns null when the file is null, missing or not a regular
 * file.
 */
package com.vivo.game.account;

import com.vivounion.ic.channelunit.verify.ApkSignatureSchemeV2Verifier;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class Zip64ApkChecker {
    public static Pair2<ByteBuffer, Long> findSigningBlock(File apk)
            throws ApkSignatureSchemeV2Verifier.SignatureNotFoundException, IOException {
        if (apk != null && apk.exists() && apk.isFile()) {
            RandomAccessFile file = new RandomAccessFile(apk, "r");
            try {
                Pair2<ByteBuffer, Long> pair2 = ApkSignatureSchemeV2Verifier.O00000Oo(file);
                if (!ZipEocdLocator.hasZip64EocdRecord(file, pair2.getSecond())) {
                    return pair2;
                }
                throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("ZIP64 APK not supported");
            } finally {
                // Runs on every exit, including exceptions from the verifier or the ZIP64 check,
                // so the file handle is always released.
                file.close();
            }
        }
        return null;
    }
}
