/*
 * Contract for a verifier: a support check, and a verify call that returns an int result.
 */
package com.vivo.game.account;

/**
 * 密码验证接口
 */
public interface PwdVerifier {
    boolean isSupported();

    int verify(String packageName, String secondaryOpenId, String hexSha256, boolean keepResult);
}
