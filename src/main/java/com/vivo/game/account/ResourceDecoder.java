/*
 * Decoder contract: handles reports whether a T source with the given Glide Options can be
 * decoded, and decode builds a Resource of Z that may be null.
 */
package com.vivo.game.account;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options) throws IOException;
}
