/*
 * A one-method callback that supplies an extra-params string on request.
 */
package com.vivo.ic.crashcollector.utils;

public interface InitExtraParams {
    String getExtraParams();
}
