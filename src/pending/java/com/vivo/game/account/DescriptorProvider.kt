/*
 * Supplies a collection of descriptors of any type argument.
 */
package com.vivo.game.account

interface DescriptorProvider {
    fun getDescriptors(): Collection<Descriptor<*>>
}
