package com.vivo.ic.channerlwriter;

import com.vivo.ic.channelunit.ChannelBlockFile;
import com.vivo.ic.channelunit.item.Result;

import java.io.File;

/** Writes the channel into the signing block when the package has one, else into the zip comment. */
public class ChannelWriterUtil {

    /**
     * Here the channel comes before pkgName. The V1 and V2 writers take pkgName first.
     */
    public static Result writeChannel(File file, String channelInfo, String pkgName) {
        try {
            // A file that is not a zip fails here and returns a failed Result.
            if (ChannelBlockFile.hasSigningBlock(file)) {
                return V2ChannelWriterUtil.writeChannel(file, pkgName, channelInfo);
            }
            return V1ChannelWriterUtil.writeChannel(file, pkgName, channelInfo);
        } catch (Exception e) {
            return new Result(false, e);
        }
    }
}
