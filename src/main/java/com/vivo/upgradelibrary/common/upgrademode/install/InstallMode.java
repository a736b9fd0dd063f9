/*
 * Connects to and unbinds from an app store, and holds a read/write usable flag.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

/**
 * 借助应用商店安装的模式
 */
public interface InstallMode {
    boolean connectAppStore();

    void unbindAppStore();

    boolean isCanUseAppStore();

    void setCanUseAppStore(boolean isCanUse);
}
