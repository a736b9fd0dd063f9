package com.vivo.analytics.core.pipeline.convert;

/** The converter of an upload protocol and event type (this SDK speaks protocol 1). */
public final class UploadSenderFactory {
    private UploadSenderFactory() {
    }

    public static Converter create(int protocolType, int eventType) {
        // Every call makes a new converter. protocolType does not change what is returned.
        return new EventConverter(eventType);
    }
}
