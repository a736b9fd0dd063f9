/*
 * Declares a source supplying a package name and its configuration entry.
 */
package com.vivo.game.account;

public interface PackageInfoSource {
    ConfigEntry getConfig();
    String getPackageName();
}
