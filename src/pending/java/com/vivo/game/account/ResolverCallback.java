package com.vivo.game.account;

import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ResolverCallback {

    /**
     * Adds a value callback for the given property.
     */
    <T> void addValueCallback(T property, @Nullable KeyframeValueCallback<T> callback);

    /**
     * Resolves the key path at the given position.
     */
    void resolveKeyPath(KeyPathMatcher keyPath, int currentPosition, List<KeyPathMatcher> allKeys,
            KeyPathMatcher emptiedResult);
}
