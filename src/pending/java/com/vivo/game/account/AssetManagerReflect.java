/*
 * Creates an AssetManager through its no-argument constructor and adds an asset path by invoking
 * addAssetPath by name, returning that call's Integer result.
 */
package com.vivo.game.account;

import android.content.res.AssetManager;

public class AssetManagerReflect {

    public static Class<?> assetManagerClass = AssetManager.class;

    public static AssetManager newAssetManager() {
        try {
            return (AssetManager) assetManagerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            // fall through and return null
        }
        // Reached only when the constructor access or instantiation fails, so callers must handle
        // null.
        return null;
    }

    public static Integer addAssetPath(AssetManager manager, String path) {
        return (Integer)ReflectionUtils.invokeMethod(manager, "addAssetPath", path);
    }
}
