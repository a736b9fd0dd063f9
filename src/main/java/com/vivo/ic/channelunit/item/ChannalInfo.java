package com.vivo.ic.channelunit.item;

/**
 * The channel block read from a package file: mode 1 is the zip comment ({@link V1ChannelComment}),
 * mode 2 an entry of the APK signing block ({@link V2ChannelBlock}).
 */
public abstract class ChannalInfo {
    public String mPkgName;
    public String mChannel;

    public abstract int getMode();

    /**
     * Only the channel is checked. An empty package name still passes.
     */
    public boolean isRight() {
        return mChannel != null && mChannel.length() > 0;
    }
}
