package com.vivo.game.account;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import androidx.annotation.RestrictTo;

import java.util.List;

/**
 * Restricted to library scope, so code in other libraries should neither call nor implement this
 * interface.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ResolverCallback {

    /**
     * Adds a value callback for the given property.
     */
    <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback);

    /**
     * Resolves the key path at the given position.
     */
    void resolveKeyPath(KeyPath keyPath, int currentPosition, List<KeyPath> allKeys,
            KeyPath emptiedResult);
}
