/*
 * installNow returns a boolean result, while installOnAppExit returns nothing.
 */
package com.vivo.upgradelibrary.upmode;

/**
 * 下载完成后交给宿主的安装工具：立即安装或退出应用时安装
 */
public interface InstallTools {
    boolean installNow();

    void installOnAppExit();
}
