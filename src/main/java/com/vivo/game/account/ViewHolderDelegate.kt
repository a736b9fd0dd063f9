package com.vivo.game.account

import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Makes the holders of one view type: the holder class's (parent, layoutId) constructor. */
class ViewHolderDelegate(
    private val holderClass: Class<out BaseViewHolder<*>>,
    @LayoutRes private val layoutId: Int
) {
    fun create(parent: ViewGroup): BaseViewHolder<*> {
        // The holder class must have a (ViewGroup, int) constructor with a primitive int, or
        // NoSuchMethodException is thrown. It is looked up on every create.
        val constructor = holderClass.getDeclaredConstructor(ViewGroup::class.java, Int::class.javaPrimitiveType)
        // Lets a private or package-private constructor be called.
        constructor.isAccessible = true
        return constructor.newInstance(parent, layoutId)
    }
}
