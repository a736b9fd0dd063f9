/*
 * A one-method callback that supplies a package-name string on request.
 */
package com.vivo.ic.crashcollector.utils;

public interface RpkPkgNameInter {
    String getRpkPkgName();
}
