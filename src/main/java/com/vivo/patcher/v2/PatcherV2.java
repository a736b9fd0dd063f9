/*
 * Wraps three native patch routines that build a new file from an old file and a patch file. patch
 * passes the three paths straight through. patchByChannel first checks the channel info, then
 * picks the V1 or V2 routine by its mode and forwards the offsets and lengths that object holds.
 * libraryLoaded records whether the native library was loaded.
 */
package com.vivo.patcher.v2;

import com.vivo.ic.channelunit.item.ChannalInfo;
import com.vivo.ic.channelunit.item.V1ChannelComment;
import com.vivo.ic.channelunit.item.V2ChannelBlock;

/**
 * Applies patches through the native patcherV2 library.
 */
public class PatcherV2 {
    static {
        try {
            System.loadLibrary("patcherV2");
            // The flag is set here in the static initializer; its later declaration has no
            // initializer, so this value is kept.
            libraryLoaded = true;
        } catch (Exception e) {
            libraryLoaded = false;
        }
    }

    public static boolean libraryLoaded;

    /**
     * Applies a patch file to an old file, writing the new file.
     */
    public static int patch(String oldfileName, String newFileName, String patchName) {
        return applyPatch(oldfileName, newFileName, patchName);
    }

    /**
     * Applies a patch using the channel layout given by the channel info.
     *
     * @throws UnsupportedChannelException if the channel info is missing, invalid or of an unknown mode
     */
    public static int patchByChannel(String oldfileName, String newFileName, String patchName, ChannalInfo channelInfo) throws UnsupportedChannelException {
        if (channelInfo == null || !channelInfo.isRight()) {
            throw new UnsupportedChannelException("channelInfo is not Right please check");
        }

        // The mode decides the cast: mode 1 must be a V1ChannelComment and mode 2 a
        // V2ChannelBlock, otherwise the cast throws ClassCastException.
        if (channelInfo.getMode() == 1) {
            V1ChannelComment comment = (V1ChannelComment) channelInfo;
            return applyPatchForV1(oldfileName, newFileName, patchName, comment.mCommentAreaOffset, comment.mOriginCommentLen);
        } else if (channelInfo.getMode() == 2) {
            V2ChannelBlock block = (V2ChannelBlock) channelInfo;
            return applyPatchForV2(oldfileName, newFileName, patchName, block.mChannelBlockOffset, block.mChannelBlockLen, block.mV2SchemeOffset, block.mV2BlockLen, block.mCentralDirOffsetFix, block.mEocdCentralOffset);
        } else {
            // Any mode other than 1 or 2 is rejected with the same message used for missing or
            // invalid info.
            throw new UnsupportedChannelException("channelInfo is not Right please check");
        }
    }

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    public static native int applyPatch(String oldfileName, String newFileName, String patchName);

    public static native int applyPatchForV1(String oldfileName, String newFileName, String patchName, long originCommentOffset, int mOriginCommentLen);

    public static native int applyPatchForV2(String oldfileName, String newFileName, String patchName, long channelBlockOffset, long channelBlockLength, long v2SignBlockOffset, long v2SignBlockLength, int centralDirOffsetFix, long eocdCentralDirOffset);

}
