/*
 * Maps each channel kind to a fixed integer code, kept in mType.
 */
package com.vivo.casualgamecenter.core.pm.channel;

public enum ChannelType {
    TYPE_CPD(1),
    TYPE_OUT(2),
    TYPE_TOP_SCENE(3),
    TYPE_STREAM_INFO(4)
    ;
    public int mType;

    ChannelType(int type) {
        mType = type;
    }
}
