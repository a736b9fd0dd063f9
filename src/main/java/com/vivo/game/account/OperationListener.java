/*
 * Deprecated callback interface with one hook at an operation's start and one at its finish.
 */
package com.vivo.game.account;

@Deprecated
public interface OperationListener {
    /**
     * 回调开始阶段
     */
    void onStart();

    /**
     * 回调结束阶段
     */
    void onFinish();

}
