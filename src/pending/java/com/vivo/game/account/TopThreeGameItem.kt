/*
 * Wraps a TopThreeGameBean as a list entry with fixed view type 103.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.page.top.data.TopThreeGameBean

class TopThreeGameItem(val topThreeGameBean: TopThreeGameBean) : ViewTypeProvider {
    override fun getItemViewType(): Int {
        return 103
    }
}
