package com.vivo.ic.channelunit.item;

/**
 * Channel kept as an id-value entry of the APK signing block. Offsets are file offsets; the central
 * directory moved by mCentralDirOffsetFix bytes when the entry was added, and mEocdCentralOffset is
 * where the end record keeps the central directory offset.
 */
public class V2ChannelBlock extends ChannalInfo {
    public long mChannelBlockOffset;
    public long mChannelBlockLen;
    public long mV2SchemeOffset;
    public long mV2BlockLen;
    public int mCentralDirOffsetFix;
    public long mEocdCentralOffset;

    @Override
    public int getMode() {
        return 2;
    }

    @Override
    public boolean isRight() {
        // The entry must start after the block's leading size field and be smaller than the whole
        // block.
        return super.isRight() && mChannelBlockOffset > mV2SchemeOffset && mV2BlockLen > mChannelBlockLen;
    }
}
