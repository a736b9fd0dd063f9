package com.vivo.game.account

object ItemDiffCallback : DiffUtil.ItemCallback<Feedback>() {

    override fun areItemsTheSame(oldItem: Feedback, newItem: Feedback): Boolean {
        return oldItem.getIdValue() == newItem.getIdValue()
    }

    override fun areContentsTheSame(oldItem: Feedback, newItem: Feedback): Boolean {
        // Uses Feedback.equals, so content changes show only if equals compares fields.
        return oldItem == newItem
    }
}
