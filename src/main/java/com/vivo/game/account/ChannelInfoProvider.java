package com.vivo.game.account;

import android.content.Context;

import com.vivo.ic.channelreader.ChannelReaderUtil;
import com.vivo.ic.channelunit.item.ChannalInfo;

import java.io.File;

/** The channel written into the app's own package file, read once. */
public class ChannelInfoProvider {
    public static final ChannelInfoProvider INSTANCE = new ChannelInfoProvider();
    public String channelInfo;

    public static ChannelInfoProvider getInstance() {
        return INSTANCE;
    }

    /** Empty when the package has no channel block. */
    public synchronized String getChannelInfo() {
        // The "" of a missing context or channel is cached too, so later calls don't read the file
        // again.
        if (channelInfo == null) {
            Context context = AppContextHolder.getContext();
            ChannalInfo info = context == null ? null
                    : ChannelReaderUtil.readChannel(new File(context.getApplicationInfo().sourceDir), context.getPackageName());
            channelInfo = info == null || info.mChannel == null ? "" : info.mChannel;
        }
        return channelInfo;
    }
}
