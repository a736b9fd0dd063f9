/*
 * Lets DiffUtil match Feedback items by id and detect changed content through equals.
 */
package com.vivo.game.account

import androidx.recyclerview.widget.DiffUtil

object ItemDiffCallback : DiffUtil.ItemCallback<Feedback>() {

    override fun areItemsTheSame(oldItem: Feedback, newItem: Feedback): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Feedback, newItem: Feedback): Boolean {
        // DiffUtil calls this only for pairs already matched by id.
        return oldItem == newItem
    }
}
