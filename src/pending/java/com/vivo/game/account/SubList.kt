/*
 * Read-only list over a slice of another list, where get adds offset to the index.
 */
package com.vivo.game.account

import java.util.RandomAccess

/**
 * A read-only view of a movable range of a backing list.
 */
class SubList<E>(@JvmField val backingList: List<E>) : BaseList<E>(), RandomAccess {

  @JvmField var offset = 0
  @JvmField var length = 0

  /**
   * The second argument acts as an end index: setRange(2, 5) stores offset 2 and length 3, so
   * get(0) reads backingList[2].
   */
  fun setRange(offset: Int, length: Int) {
    BaseList.checkRangeIndexes(offset, length, backingList.size)
    this.offset = offset
    this.length = length - offset
  }

  public override val size: Int
    get() = length

  public override operator fun get(index: Int): E {
    BaseList.checkElementIndex(index, length)
    return backingList[offset + index]
  }
}
