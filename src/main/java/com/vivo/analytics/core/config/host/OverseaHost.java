package com.vivo.analytics.core.config.host;


/**
 * A host set of the SDK. Its encrypted hosts are not part of this build: every host is empty, so
 * without an app url (Config or manifest meta-data) there is no server to send to.
 */
public final class OverseaHost extends EmptyHost {}
