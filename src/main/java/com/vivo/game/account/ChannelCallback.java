package com.vivo.game.account;

/**
 * Receives the channel number. The failure paths in NetChannelReader pass an empty string.
 */
public interface ChannelCallback {
    /**
     * 返回渠道号信息，渠道信息可能为空
     *
     * @param channel 渠道号
     */
    void onResult(String channel);
}
