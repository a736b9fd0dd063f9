/*
 * Keeps its own copy of the reasons that setData replaces. Each bound cell shows its reason's name
 * and checked state, and a click flips the checked flag on that same Feedback object.
 * getSelectedReasons then reads the choices back from those objects, so no separate selection set
 * has to be kept in step.
 */
package com.vivo.game.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The grid of feedback reasons: each cell ([layoutId], a checkable text view) toggles its reason
 * and then runs [onSelectionChanged].
 */
class FeedbackAdapter(
    private val layoutId: Int,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<FeedbackAdapter.Holder>() {

    private val reasons = ArrayList<Feedback>()

    fun setData(data: List<Feedback>) {
        reasons.clear()
        reasons.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Filters on every call, so it reflects clicks made since the last setData; returns an empty
     * list when nothing is checked.
     */
    fun getSelectedReasons(): List<Feedback> = reasons.filter { it.checked }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val reason = reasons[position]
        (holder.itemView as TextView).text = reason.name
        (holder.itemView as Checkable).isChecked = reason.checked
        // The listener captures this position's reason. Rebinding replaces the listener, so a
        // recycled view toggles only the reason it currently shows.
        holder.itemView.setOnClickListener {
            reason.checked = !reason.checked
            (it as Checkable).isChecked = reason.checked
            onSelectionChanged()
        }
    }

    override fun getItemCount(): Int = reasons.size

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
