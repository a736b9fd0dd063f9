/*
 * Picks an IntentResolver for a context, a platform fragment or a support fragment; the overload
 * is chosen by the argument's type.
 */
package com.vivo.game.account

import android.app.Fragment
import android.content.Context

internal object AppSourceFactory {

    fun createForContext(context: Context): IntentResolver {
        return ContextProvider(context)
    }

    fun createForFragment(fragment: Fragment): IntentResolver {
        return FragmentContext(fragment)
    }

    fun createForFragment(fragment: androidx.fragment.app.Fragment): IntentResolver {
        return SupportFragmentContext(fragment)
    }
}
