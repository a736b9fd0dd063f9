/*
 * Command that stores a channel info string and an SDK version name as two named parameters; its
 * execute step does nothing with the result.
 */
package com.vivo.game.account;

import android.content.Context;

public class ChannelInfoData extends BaseCommand {
    public static final String CHANNEL_INFO_KEY = "channelInfo";
    public static final String SDK_VERSION_NAME_KEY = "sdkVersionName";

    public ChannelInfoData(){
        super(2);
    }

    /**
     * Each call writes both keys, so a caller cannot set one without the other.
     */
    public void putChannelInfo(String channelInfo, String sdkVersionName){
        putParam(CHANNEL_INFO_KEY, channelInfo);
        putParam(SDK_VERSION_NAME_KEY, sdkVersionName);
    }

    @Override
    public void execute(Context context, String resultData) {

    }
}
