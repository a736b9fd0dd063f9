package com.vivo.game.account

/**
 * Records whether the user agreed to the privacy policy (the key GlobalSettings reads as
 * isAgreePrivatePolicy).
 */
object PrivacyHelper {
    /**
     * GlobalSettings reads this same key, so renaming it loses every saved agreement.
     */
    private const val KEY_AGREE_PRIVATE_POLICY = "c_agree_private_policy"

    @JvmStatic
    fun setAgreed(agreed: Boolean) {
        MmkvStore.putBoolean(KEY_AGREE_PRIVATE_POLICY, agreed)
    }

    @JvmStatic
    fun isAgreed(): Boolean {
        // When nothing has been saved yet, the policy reads as not agreed.
        return MmkvStore.getBoolean(KEY_AGREE_PRIVATE_POLICY, false)
    }
}
