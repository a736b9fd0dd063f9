package com.vivo.ic.channerlwriter;

import com.vivo.ic.channelunit.ChannelBlockFile;
import com.vivo.ic.channelunit.item.Result;

import java.io.File;

/** Writes the channel block of a package file into the APK signing block, replacing an earlier one. */
public class V2ChannelWriterUtil {

    /**
     * Never throws. A package without a signing block comes back as a failed Result.
     */
    public static Result writeChannel(File file, String pkgName, String channelInfo) {
        try {
            ChannelBlockFile.writeV2(file, pkgName, channelInfo);
            return new Result(true, null);
        } catch (Exception e) {
            return new Result(false, e);
        }
    }
}
