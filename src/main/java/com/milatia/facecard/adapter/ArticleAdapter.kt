/*
 * Day list of ScheduleKtActivity: the worker's own schedules (group "我的日程") followed by the
 * schedules others share with them (group "分享日程"). Empty groups are left out. Positions are
 * plain row positions; GroupItemDecoration draws each group's title above its first row.
 */
package com.milatia.facecard.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.milatia.facecard.R
import com.milatia.facecard.entity.Schedule
import com.milatia.facecard.entity.ScheduleAll

/**
 * scheduleAll is read once at construction; the adapter keeps its own flat lists, so later changes
 * to scheduleAll's lists are not seen.
 */
class ArticleAdapter(private val context: Context, scheduleAll: ScheduleAll) : RecyclerView.Adapter<ArticleAdapter.ScheduleHolder>() {

    /**
     * Holds titles only for groups that have rows, so group indexes count non-empty groups only.
     */
    private val groupTitles = ArrayList<String>()
    private val items = ArrayList<Schedule>()
    /** group index of each row */
    private val itemGroups = ArrayList<Int>()
    private var onItemClickListener: OnItemClickListener? = null

    init {
        addGroup("我的日程", scheduleAll.scheduleList)
        addGroup("分享日程", scheduleAll.shareScheduleList)
    }

    private fun addGroup(title: String, list: List<Schedule>?) {
        if (list == null || list.isEmpty()) return
        groupTitles.add(title)
        list.forEach {
            items.add(it)
            // Example: 2 own and 3 shared schedules give 5 rows with itemGroups [0,0,1,1,1]; with
            // no own schedules, the shared group becomes index 0.
            itemGroups.add(groupTitles.size - 1)
        }
    }

    fun getItem(position: Int): Schedule = items[position]

    /**
     * Lets GroupItemDecoration find a row's group; a position outside 0 until getItemCount throws.
     */
    fun getmGroupIndex(position: Int): Int = itemGroups[position]

    fun getGroupTitles(groupIndex: Int): String = groupTitles[groupIndex]

    fun setOnItemClickListener_(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleHolder {
        return ScheduleHolder(LayoutInflater.from(context).inflate(R.layout.view_schedule_item, parent, false))
    }

    override fun onBindViewHolder(holder: ScheduleHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.time.text = "${item.beginTime}-${item.endTime}"
        holder.type.text = item.scheduleTypeName
        // The handlers read holder.adapterPosition at click time rather than capturing position,
        // so they follow moved rows; during layout changes it can be NO_POSITION (-1).
        holder.itemView.setOnClickListener { onItemClickListener?.onClick(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            onItemClickListener?.onLongClick(holder.adapterPosition)
            // Returning true consumes the long press, so no normal click follows it.
            true
        }
    }

    class ScheduleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.schedule_item_title)
        val time: TextView = itemView.findViewById(R.id.schedule_item_time)
        val type: TextView = itemView.findViewById(R.id.schedule_item_type)
    }

    interface OnItemClickListener {
        fun onClick(position: Int)

        fun onLongClick(position: Int)
    }
}
