/*
 * Receives a launch aimed at a stub activity, unpacks the real target intent and user id carried
 * inside it, and starts that target through ApfActivityManager. The stub finishes itself at once,
 * so it never stays on screen. For NFC launches, the data, type, categories and action are copied
 * onto the target, and the launch extras are merged in. When IntentOptions carry a token, the
 * target is filled in, its flags are adjusted, and its ActivityInfo is resolved before starting; a
 * failed start reports back to resultTo.
 */
package com.vivo.game.account

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.nfc.NfcAdapter
import android.os.Bundle

class StubPendingActivity : Activity() {
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() runs before any other work, so every return path below leaves the stub closed.
        finish()
        val intent: Intent = getIntent()
        // This class loader lets the IntentOptions parcelable extra be read back from the extras.
        intent.setExtrasClassLoader(IntentOptions::class.java.getClassLoader())
        val targetIntent: Intent? = ComponentUtils.getStubTarget(intent)
        val targetUserId: Int = ComponentUtils.getStubUserId(intent)
        // A missing target or a user id of -1 ends the launch without starting anything.
        if (targetIntent == null || targetUserId == -1) {
            return
        }
        ComponentUtils.checkStubIntent(intent)
        if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.getAction() || NfcAdapter.ACTION_TAG_DISCOVERED == intent.getAction() || NfcAdapter.ACTION_TECH_DISCOVERED == intent.getAction()) {
            if (intent.getData() != null) {
                targetIntent.setDataAndType(intent.getData(), intent.getType())
            }
            val categories: Set<String>? = intent.getCategories()
            if (categories != null) {
                for (category in categories) {
                    targetIntent.addCategory(category)
                }
            }
            if (intent.getAction() != null) {
                targetIntent.setAction(intent.getAction())
            }
        }
        if (intent.getExtras() != null) {
            // Any failure while copying extras is swallowed, and the launch goes on without them.
            try {
                targetIntent.putExtras(intent.getExtras()!!)
            } catch (e: Throwable) {
            }
        }

        val options: IntentOptions? = intent.getParcelableExtra<IntentOptions>("apf_|_ext_")
        // With no options or no token, the target starts directly under targetUserId.
        if (options == null || options.ext == null) {
            //启动apk
            ApfActivityManager.getInstance().resolveAndStartActivity(targetIntent, targetUserId)
            return
        }

        val token = options.ext

        // From here on, the fill-in flags and the user id come from the wrapper for this token,
        // not from targetUserId.
        val type: IntentWrapper = ApfActivityManager.getInstance().getIntentSender2(token)
        val extraIntent: Intent? = options.extraIntent
        if (extraIntent != null) {
            targetIntent.fillIn(extraIntent, type.flags)
        }

        val mask: Int = options.flagsMask
        val values: Int = options.flagsValues
        // the URI permission grant flags (0xc3) are never changed by the caller
        val change: Int = mask and 0xc3.inv()
        // Only bits in change are taken from values. For example, mask 0x10000000 with values 0
        // clears that bit and leaves every other bit as it was.
        targetIntent.setFlags((targetIntent.getFlags() and change.inv()) or (values and change))

        val info: ActivityInfo? = DeviceInfoManager.instance
            .resolveActivityInfo(targetIntent, type.userId)

        // 启动目标Activity
        val result: Int =
            ApfActivityManager.getInstance().startActivity2(
                targetIntent,
                info,
                options.resultTo,
                options.inOptions,
                options.resolvedType,
                options.resultCode,
                type.userId
            )

        // A non-zero result counts as a failed start, and the result is sent back only when
        // resultTo exists and resultCode is positive.
        if (result != 0) {
            if (options.resultTo != null && options.resultCode > 0) {
                ApfActivityManager.getInstance().dispatchResult(
                    options.resultTo,
                    options.resolvedType,
                    options.resultCode
                )
            }
        }
    }
}
