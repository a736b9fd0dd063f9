/*
 * Maps adapter positions to view types: data rows take the item's own type, the slot just after
 * the data is 2 when a welfare item exists, and later slots are 4.
 */
package com.vivo.game.account

object ViewTypeResolver{

    /**
     * Position 0 is type 1, so item i sits at position i+1; with 3 items and a welfare item,
     * position 4 gives 2 and position 5 gives 4.
     */
    fun <T : ViewTypeProvider> resolveViewTypeOneBased(position: Int, dataList: List<T>,
                                                       isHasWelfareItem : Boolean): Int {
        var viewType = -1
        viewType = if (position == 0) {
            1
        }else if (position <= dataList.size) {
            if (dataList[position - 1] == null) {
                -1
            } else dataList[position - 1]!!.getItemViewType()
        }else if (position - dataList.size == 1 && isHasWelfareItem) {
            2
        }else {
            4
        }
        return viewType
    }

    /**
     * Zero-based: with 3 items, position 3 is the welfare slot.
     */
    fun <T : ViewTypeProvider> resolveViewType(position: Int, dataList: List<T>, isHasWelfareItem : Boolean): Int {
        var viewType = -1
        viewType = if (position < dataList.size) {
            if (dataList[position] == null) {
                -1
            } else dataList[position]!!.getItemViewType()
        }else if (position - dataList.size == 0 && isHasWelfareItem) {
            2
        }else {
            4
        }
        return viewType
    }

    /**
     * Any count of 3 or more gives 3.
     */
    fun resolveLoadMoreType(elementSize: Int, isHasWelfareItem: Boolean): Int {
        return when(elementSize){
            0 -> {
                if(isHasWelfareItem){
                    1
                }else {
                    3
                }
            }
            1 -> {
                if(isHasWelfareItem){
                    3
                }else {
                    2
                }
            }
            2->{
                2
            }
            else->{
                3
            }
        }
    }
}
