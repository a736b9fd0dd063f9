/*
 * Backs an app source with a fragment, taking context and package name from its activity.
 */
package com.vivo.game.account

import android.app.Fragment
import android.content.Context
import android.content.Intent

class FragmentContext(val fragment: Fragment) : AppSource() {

    override fun getContext(): Context {
        return fragment.activity
    }

    override fun getTargetPackage(): String {
        // Gives an empty string while the fragment has no activity.
        return fragment.activity?.packageName ?: ""
    }

    override fun startActivity(intent: Intent) {
        fragment.startActivity(intent)
    }
}
