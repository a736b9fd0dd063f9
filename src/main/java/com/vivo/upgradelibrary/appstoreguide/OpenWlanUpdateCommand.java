package com.vivo.upgradelibrary.appstoreguide;

import com.vivo.upgradelibrary.utils.ContentProviderAppStoreCommand;

/** Opens the WLAN update in the app store for {@link AppStoreGuide}. */
public final class OpenWlanUpdateCommand extends ContentProviderAppStoreCommand {
    public final AppStoreGuide guide;

    public OpenWlanUpdateCommand(AppStoreGuide guide) {
        this.guide = guide;
    }

    @Override
    public final Object compute() {
        AppStoreGuide.doAppStoreGuide(guide);
        return false;
    }
}
