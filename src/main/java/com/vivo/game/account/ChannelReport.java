/*
 * Passes 17 to the base command and has one setter, which stores a channel string through putParam
 * under the "channelInfo" key.
 */
package com.vivo.game.account;

import android.content.Context;

public class ChannelReport extends BaseCommand {
    public static final String CHANNEL_INFO = "channelInfo";

    public ChannelReport() {
        super(17);
    }

    public void setChannelInfo(String channelInfo) {
        putParam(CHANNEL_INFO, channelInfo);
    }

    @Override
    public void execute(Context context, String appId) {

    }
}
