/*
 * Applies a binary patch to an old APK through a native library, choosing between two channel-data
 * layouts. The static block tries to load that library once when the class loads and records the
 * outcome in a flag that isSupportPatch reports. Each instance is built around either a V1 comment
 * or a V2 block. applyPatch passes that object's offsets and lengths to the matching native method
 * and returns its result, or -1.
 */
package com.evmerel.appstore.download;

import com.vivo.game.account.Logger;
import com.vivo.ic.channelunit.item.V1ChannelComment;
import com.vivo.ic.channelunit.item.V2ChannelBlock;

public class BspatchChannelApk {
    public static final String TAG = "BspatchChannelApk";

    /**
     * Each constructor sets only one of these two fields, so the other stays null unless assigned
     * from outside.
     */
    public V1ChannelComment mV1ChannelComment;
    public V2ChannelBlock mV2ChannelBlock;

    public static boolean sIsSupportPatch = false;

    /**
     * 静态代码块，初始化判断是否支持
     */
    static {
        try {
            // loadLibrary signals failure with an Error such as UnsatisfiedLinkError, not an
            // Exception, which is why the catch takes Throwable.
            System.loadLibrary("BspatchApk");
            // Reached only if the load returned normally, so the flag is true only when the native
            // methods can be linked.
            sIsSupportPatch = true;
        } catch (Throwable e) {
            Logger.error(TAG, "BspatchApkloadLibrary failed, stack:" + e);
            sIsSupportPatch = false;
        }
    }

    /**
     * 使用V1渠道块的构造函数
     *
     * @param v1ChannelComment
     */
    public BspatchChannelApk(V1ChannelComment v1ChannelComment) {
        mV1ChannelComment = v1ChannelComment;
    }

    /**
     * 使用V2渠道块的构造函数
     *
     * @param v2ChannelBlock
     */
    public BspatchChannelApk(V2ChannelBlock v2ChannelBlock) {
        mV2ChannelBlock = v2ChannelBlock;
    }

    /**
     * 是否支持差量升级
     */
    public static boolean isSupportPatch() {
        return sIsSupportPatch;
    }

    /**
     * apply apk差量升级补丁，使用了V1和V2的渠道块升级算法。
     *
     * @param oldApkPath  旧版本apk路径
     * @param newApkPath  新版本apk路径
     * @param patchApkFile    补丁apk路径
     * @return 不支持或出现异常时返回-1，否则返回native层的结果。
     */
    public int applyPatch(String oldApkPath, String newApkPath, String patchApkFile){
        // Stays -1 unless a native call returns, so unsupported devices and any thrown failure
        // both yield -1.
        int resultCap = -1;
        if (!isSupportPatch()) {
            return resultCap;
        }
        try {
            // V2 is used only with a non-null block that passes isRight(); every other case,
            // including a V2 block that fails the check, goes to the V1 path and reads
            // mV1ChannelComment.
            if (null != mV2ChannelBlock && mV2ChannelBlock.isRight()) {
                // 使用渠道块V2升级方式
                resultCap = applyPatchToOldApkForChannelV2(oldApkPath, newApkPath, patchApkFile, mV2ChannelBlock.mChannelBlockOffset,
                        mV2ChannelBlock.mChannelBlockLen, mV2ChannelBlock.mV2SchemeOffset, mV2ChannelBlock.mV2BlockLen,
                        mV2ChannelBlock.mCentralDirOffsetFix, mV2ChannelBlock.mEocdCentralOffset);
            } else {
                // 使用渠道块V1升级方式
                resultCap = applyPatchToOldApkForChannelV1(oldApkPath, newApkPath, patchApkFile, mV1ChannelComment.mCommentAreaOffset,
                        mV1ChannelComment.mOriginCommentLen);
            }
        } catch (Throwable e) {
            // A Throwable from the native call or from reading the channel fields is printed here,
            // and the method still returns -1.
            e.printStackTrace();
        }
        return resultCap;
    }

    /**
     * These are bound to native code by JNI name mangling, so renaming the class, package or
     * method breaks the link at call time.
     */
    private native int applyPatchToOldApkForChannelV1(String oldApkFileName, String newApkFileName, String patchFileName,
                                                      long centralDirOffset, int originCommentLen);

    /**
     * Arguments must keep this order to match the native side; the int centralDirOffset receives
     * mCentralDirOffsetFix.
     */
    private native int applyPatchToOldApkForChannelV2(String oldApkFileName, String newApkFileName, String patchFileName,
                                                      long channelBlockOffset, long channelBlockLen, long v2SchemeOffset,
                                                      long v2BlockLen, int centralDirOffset, long eocdCommentOffset);
}
