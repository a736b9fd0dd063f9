/*
 * Receives UpGradeState values through a single callback method.
 */
package com.vivo.upgradelibrary.upmode;

/**
 * 升级状态回调
 */
public interface UpgradeStateCallBack {
    void onUpgradeCallBack(UpGradeState state);
}
