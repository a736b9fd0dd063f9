/*
 * RecyclerView adapter that shows a list of game entries, each with icon, title, recommend label
 * and a delete button. The adapter keeps its own list, mDataList, and every public add, change,
 * remove or replace call edits that list and then sends matching notify calls. Binding attaches
 * long-press handlers that reveal the delete icon and pass to the long-click listener, and a
 * delete-click handler that passes to the child-click listener. mShowCheckBox decides the delete
 * icon's visibility again on each bind. Holders also register exposure and click reporting for
 * their game.
 */
package com.vivo.casualgamecenter.page.top.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureConstraintLayout
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.game.account.BasePreferencesManager
import com.vivo.game.account.ClickParams
import com.vivo.game.account.DrawableHelper
import com.vivo.game.account.GameViewClickManager
import com.vivo.game.account.ReportSender
import com.vivo.game.account.GameReportInfo
import com.vivo.game.account.JsonConvertible
import com.vivo.game.account.ListUtils
import com.vivo.game.account.PanelReportInfo
import com.vivo.game.account.ReportInfo
import com.vivo.game.account.ViewProvider
import com.vivo.ic.VLog

/**
 *
 *  <pre>
 *      历史记录适配器
 *  </pre>
 */
class HistoryAdapter(mContext: Context, mHistories: List<GameBean?>?, private val darkStyle: Boolean = false) : RecyclerView.Adapter<HistoryAdapter.SingleHistoryHolder>() {
    /**
     * Read only in onBindViewHolder; setShowCheckBox sends no notify, so rows change only when
     * they are next bound.
     */
    private var mShowCheckBox = false
    private var mItemLongClickListener: onItemLongClickListener? = null
    private var mChildItemClickListener: onChildItemClickListener? = null
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Entries may be null; a null entry makes onBindViewHolder return without touching the holder.
     */
    private val mDataList = arrayListOf<GameBean?>()

    init {
        if (!ListUtils.isNullOrEmpty(mHistories)) {
            // The entries are copied into the adapter's own list, so later changes to the caller's
            // list do not reach mDataList.
            mDataList.addAll(mHistories!!)
        }
    }

    private fun dispatchRangeInserted(@IntRange(from = 0) start: Int, count: Int) {
        notifyItemRangeInserted(start, count)
    }

    private fun catchOutOfIndexError(index: Int) {
        VLog.e(javaClass.name, "outOfIndex error, ListSize:" + mDataList.size + "  Index:" + index)
    }

    // The list was empty before this change (or is empty now), so refresh everything
    private fun fixDataSizeChanged(lastSize: Int) {
        // Sends a full refresh when the current size equals the given size. removeData passes 0,
        // so this fires when the last row was removed; the add methods pass the added count, so it
        // fires when the list was empty before the insert.
        if (mDataList.size == lastSize) {
            notifyDataSetChanged()
        }
    }

    /**
     * Rows from the insert point to the end are rebound so click listeners capture their new
     * positions; with 5 items and an insert at 2, the size becomes 6 and rows 2 to 5 (count 4) are
     * rebound.
     */
    private fun dispatchInsert(@IntRange(from = 0) position: Int) {
        notifyItemInserted(position)
        notifyItemRangeChanged(position, itemCount - position)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun removeData(@IntRange(from = 0) position: Int) {
        if (position >= mDataList.size) {
            catchOutOfIndexError(position)
            return
        }
        // With 4 items, removing position 1 leaves 3, and rows 1 to 2 (count 2) are rebound so
        // their captured positions shift down.
        mDataList.removeAt(position)
        notifyItemRemoved(position)
        fixDataSizeChanged(0)
        notifyItemRangeChanged(position, mDataList.size - position)
    }

    /**
     * Returns the live internal list, not a copy; edits made through it send no notify.
     */
    fun getDataList(): ArrayList<out GameBean?>? {
        return mDataList
    }

    override fun onBindViewHolder(holder: SingleHistoryHolder, position: Int) {
        if (ListUtils.isNullOrEmpty(mDataList)) {
            return
        }
        val gameData = mDataList[position] ?: return
        holder.bindData(gameData, position)
        //长按展开删除的监听
        holder.itemView.setOnLongClickListener { v ->
            holder.deleteGame.visibility = View.VISIBLE
            // position is fixed when the row is bound, which is why the insert and remove methods
            // rebind later rows. With no listener this returns false, so the press is not
            // consumed, though the delete icon is already shown.
            mItemLongClickListener?.onItemLongClick(v, position) ?: false
        }
        //long click gameIcon to trigger edit->delete
        holder.gameIconView.setOnLongClickListener { v ->
            holder.deleteGame.visibility = View.VISIBLE
            mItemLongClickListener?.onItemLongClick(v, position) ?: false
        }
        holder.deleteGame.setOnClickListener { v -> mChildItemClickListener?.onChildItemClick(v, position, gameData) }

        // Set on every bind so a recycled holder does not keep a delete icon revealed by an
        // earlier long press.
        if(mShowCheckBox){
            holder.deleteGame.visibility = View.VISIBLE
        }else{
            holder.deleteGame.visibility = View.GONE
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleHistoryHolder {

        // With a null parent, the layout params on the XML root are not applied, and
        // RecyclerView's layout manager supplies default ones.
        val view = mInflater.inflate(R.layout.casual_item_top_history, null)
        return SingleHistoryHolder(view, darkStyle)

    }

    fun setShowCheckBox(showCheckBox: Boolean) {
        this.mShowCheckBox = showCheckBox
    }

    /**
     * A null bean is ignored, and an index past the end is only logged.
     */
    fun changeData(data: GameBean?, @IntRange(from = 0) position: Int) {
        if (data == null) {
            return
        }

        if (position >= mDataList.size) {
            catchOutOfIndexError(position)
            return
        }
        mDataList[position] = data
        notifyItemChanged(position)
    }

    /**
     * Releases the icon view's binding when the holder goes back to the pool.
     */
    override fun onViewRecycled(holder: SingleHistoryHolder) {
        super.onViewRecycled(holder)
        holder.unBind()
    }

    fun setOnItemLongClickListener(itemLongClickListener: onItemLongClickListener) {
        mItemLongClickListener = itemLongClickListener
    }

    fun setChildItemClickListener(childItemClickListener: onChildItemClickListener) {
        mChildItemClickListener = childItemClickListener
    }

    fun addData(data: List<GameBean?>?) {
        if (ListUtils.isNullOrEmpty(data)) {
            return
        }
        mDataList.addAll(data!!)
        // The block starts at the old size; with 3 items and 2 added, rows 3 and 4 are inserted,
        // and fixDataSizeChanged(2) refreshes everything only if the list had been empty.
        dispatchRangeInserted(mDataList.size - data.size, data.size)
        fixDataSizeChanged(data.size)
    }

    fun addData(data: List<GameBean?>?, @IntRange(from = 0) position: Int) {
        if (ListUtils.isNullOrEmpty(data)) {
            return
        }
        // ArrayList.addAll throws IndexOutOfBoundsException when position is greater than the
        // current size.
        mDataList.addAll(position, data!!)
        dispatchRangeInserted(position, data.size)
        // Rows after the inserted block are rebound so their captured positions move up.
        notifyItemRangeChanged(position + data.size, mDataList.size - position - data.size)
        fixDataSizeChanged(data.size)
    }

    fun addData(data: GameBean?) {
        if (data == null) {
            return
        }
        mDataList.add(data)
        // The new last row gets an insert notify and a change notify of count 1.
        dispatchInsert(mDataList.size - 1)
    }

    fun addData(data: GameBean?, @IntRange(from = 0) position: Int) {
        if (data == null) {
            return
        }
        mDataList.add(position, data)
        dispatchInsert(position)
        fixDataSizeChanged(1)
    }

    /**
     * Null empties the list after notifying removal of all rows. Otherwise the old rows are copied
     * before clearing, so the diff compares the old and new contents and sends only the changes it
     * finds.
     */
    fun setDataList(data: ArrayList<out GameBean?>?) {
        if (data == null) {
            notifyItemRangeRemoved(0, mDataList.size)
            mDataList.clear()
        } else {
            val oldList = ArrayList(mDataList)
            mDataList.clear()
            mDataList.addAll(data)
            DiffUtil.calculateDiff(HistoryDiffCallback(oldList, data)).dispatchUpdatesTo(this)
        }
    }

    /**
     * Looks up its child views once. darkStyle only picks the title color:
     * casual_widgets_color_333333 when true, white when false.
     */
    class SingleHistoryHolder(itemView: View, darkStyle: Boolean = false) : RecyclerView.ViewHolder(itemView) {
        val recommendLabel: ImageView = itemView.findViewById(R.id.iv_game_recommend_label)!!
        val gameTitle: TextView = itemView.findViewById(R.id.tv_game_title)!!
        val gameIconView: GameIconView = itemView.findViewById(R.id.giv_game_icon)!!
        val deleteGame: ImageView = itemView.findViewById(R.id.iv_delete_game)!!

        init {
            if (darkStyle) {
                gameTitle.setTextColor(DrawableHelper.getColor(itemView.context, R.color.casual_widgets_color_333333))
            } else {
                gameTitle.setTextColor(DrawableHelper.getColor(itemView.context, R.color.casual_widgets_color_white))
            }
        }

        fun bindData(gameData: GameBean, position: Int) {
            // Exposure reporting is set up only when the inflated root is an
            // ExposureConstraintLayout.
            if (itemView is ExposureConstraintLayout) {
                (itemView as ExposureConstraintLayout).bindDataProvider(object : ViewProvider {
                    override fun getLabel(position: Int): String? {
                        return gameData?.pkgName
                    }

                    override fun getPanel(): ReportInfo? {
                        // mode is "1" in game mode and "0" otherwise.
                        val mode = if (BasePreferencesManager.isGameMode()) "1" else "0"
                        return if (gameData == null) null else PanelReportInfo(mode)
                    }

                    override fun getItems(position: Int): List<JsonConvertible>? {
                        if (gameData == null) {
                            return null
                        }
                        // gameType 3 reports "0", and any other type reports "1". The position
                        // comes from adapterPosition when the report is built, not from the
                        // position bound earlier.
                        val type = if (gameData.gameType != 3) "1" else "0"
                        return arrayListOf(
                            GameReportInfo(
                                gameData.pkgName,
                                adapterPosition.toString(),
                                gameData.gameps ?: "",
                                type
                            )
                        ) as List<JsonConvertible>
                    }

                    override fun getContainer(): ViewGroup? {
                        return null
                    }
                }, true)
            }
            //游戏点击监听
            GameViewClickManager.bindClickListener(
                itemView.context, true, ClickParams.Builder()
                    .setPosition(position)
                    .setGameBean(gameData)
                    .callbacks { onItemClick { pos, bean -> ReportSender.report("001|003|01|198", 2, buildParams(pos, bean)) } }
                    .build(), itemView, gameIconView
            )
            //辅助功能
            itemView.contentDescription = gameData.pkgName
            //bind
            gameIconView.bind(position, gameData)
            // The label shows only when recommendFlag is exactly 1.
            if (gameData.recommendFlag == 1) {
                recommendLabel.visibility = View.VISIBLE
            } else {
                recommendLabel.visibility = View.GONE
            }
            gameTitle.text = gameData.gameName
        }

        fun unBind() {
            gameIconView.unBind()
        }

        /**
         * Builds the click report parameters. For example, position 2, gameType 3, recommendFlag 1
         * and game mode off give position "2", app_type "0", is_rec "1" and mode "0". is_rec is
         * null when the bean or its flag is null.
         */
        private fun buildParams(position: Int, gameBean: GameBean?): HashMap<String, String?> {
            val params = HashMap<String, String?>()
            params["package"] = gameBean?.pkgName
            params["position"] = position.toString()
            val type = if (gameBean?.gameType != 3) "1" else "0"
            params["app_type"] = type
            params["is_rec"] = gameBean?.recommendFlag?.toString()
            val mode = if (BasePreferencesManager.isGameMode()) "1" else "0"
            params["mode"] = mode
            return params
        }
    }

    /**
     * The Boolean that onItemLongClick returns is handed back to the view's long-click callback,
     * so true consumes the press.
     */
    interface onItemLongClickListener {
        /**
         * 单击回调
         */
        fun onItemClick(view: View?, pos: Int)

        /**
         * 长按回调
         */
        fun onItemLongClick(view: View?, pos: Int): Boolean
    }

    /**
     * Called by the delete icon with the row's bound position and the non-null bean that was bound
     * to it.
     */
    interface onChildItemClickListener {
        /**
         * 子控件的点击事件
         */
        fun onChildItemClick(view: View?, pos: Int, gameBean: GameBean)
    }
}
