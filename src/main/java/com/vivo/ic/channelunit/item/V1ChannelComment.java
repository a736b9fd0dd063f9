package com.vivo.ic.channelunit.item;

/**
 * Channel kept at the end of the zip comment. mCommentAreaOffset is where the comment starts in the
 * file, mOriginCommentLen the length of the comment without the channel.
 */
public class V1ChannelComment extends ChannalInfo {
    public long mCommentAreaOffset;
    public int mOriginCommentLen;

    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public boolean isRight() {
        // The comment always follows the end record, so an offset of 0 cannot be a real comment.
        return super.isRight() && mCommentAreaOffset > 0 && mOriginCommentLen >= 0;
    }
}
