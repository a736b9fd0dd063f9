package com.vivo.ic.channelreader;

import com.vivo.ic.channelunit.ChannelBlockFile;
import com.vivo.ic.channelunit.item.ChannalInfo;

import java.io.File;

/** Reads the channel block of a package file: the signing-block entry first, then the zip comment. */
public class ChannelReaderUtil {

    /**
     * Returns null when the file has no channel, cannot be read, or carries the channel of another
     * package than pkgName (an empty pkgName takes any).
     */
    public static ChannalInfo readChannel(File file, String pkgName) {
        try {
            // V1 is read only when there is no signing-block entry. A V2 entry hides any
            // zip-comment channel.
            ChannalInfo info = ChannelBlockFile.readV2(file);
            if (info == null) {
                info = ChannelBlockFile.readV1(file);
            }
            // When both names are given they must match exactly. A channel block with an empty
            // package name fails any non-empty pkgName.
            if (info != null && pkgName != null && pkgName.length() > 0 && !pkgName.equals(info.mPkgName)) {
                return null;
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
