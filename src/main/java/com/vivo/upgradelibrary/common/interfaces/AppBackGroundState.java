/*
 * Passed to a lifecycle bridge's setBackGroundState; it reports background state as a boolean.
 */
package com.vivo.upgradelibrary.common.interfaces;

/**
 * 应用前后台状态
 */
public interface AppBackGroundState {
    boolean isBackGround();
}
